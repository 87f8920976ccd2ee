/*
 * Turns a server time string into a relative display label chosen by age. Times from earlier years
 * get a full date; times in the current year get just now, minutes, hours, yesterday, or
 * month-day.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */

public class TimeUtils {
    public static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将给定字符串时间转换成用户友好的显示时间
     *
     * @param serverTime 时间字符串
     * @param pattern    时间字符串的格式
     * @return 显示时间，解析失败时为空字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDisplayTime(String serverTime, String pattern) {

        String displayTime = "";
        if (serverTime != null) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                Date server = formatter.parse(serverTime);
                Date now = new Date();
                SimpleDateFormat formatterY = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatterD = new SimpleDateFormat("yyyy-MM-dd");
                // 判断是不是今年以前发的分享
                Date nowY = new Date(formatterY.parse(formatterY.format(now)).getTime());
                // 判断是不是昨天以前发的分享
                Date nowD = new Date(formatterD.parse(formatterD.format(now)).getTime());
                long MIN = 1000 * 60;
                long HOUR = MIN * 60;
                long DAY = HOUR * 24;
                // nowY and nowD are midnight on January 1 and midnight today, built by formatting
                // now and parsing it back; yestDay is midnight yesterday.
                Date yestDay = new Date(nowD.getTime() - DAY);

                long diffValue = 0;
                if (server != null) {
                    formatter = new SimpleDateFormat("MM-dd");
                    // A time in the future gives a negative difference and so reads as 刚刚.
                    diffValue = now.getTime() - server.getTime();
                    if (server.before(nowY)) {
                        formatter = new SimpleDateFormat("yyyy年MM月dd日");
                        displayTime = formatter.format(server);
                    } else {
                        if (diffValue < MIN) {
                            displayTime = "刚刚";
                        } else if (diffValue < HOUR) {
                            // diffValue / MIN is long division, which truncates before Math.ceil:
                            // 150000 ms gives 2, shown as 2分钟前.
                            displayTime = (int) Math.ceil(diffValue / MIN) + "分钟前";
                        } else if (diffValue < DAY && server.after(nowD)) {
                            displayTime = (int) Math.ceil(diffValue / HOUR) + "小时前";
                        } else if (server.after(yestDay) && server.before(nowD)) {
                            displayTime = "昨天";
                        } else {
                            displayTime = formatter.format(server);
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed pattern or unparsable text ends here and leaves the empty string as
                // the result.
                e.printStackTrace();
            }
        }
        return displayTime;
    }
}
