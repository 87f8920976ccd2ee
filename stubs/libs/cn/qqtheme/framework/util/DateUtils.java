// Stand-in for WheelPicker (cn.qqtheme.framework): util.DateUtils, two-digit date parts.
package cn.qqtheme.framework.util;

public class DateUtils {

    /** 7 -> "07" */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
