/*
 * Models one page of diary entries: size fields kept as strings and a list of Diarys. Each Diarys
 * reports its type as the view type for a multi-item adapter.
 */
package com.fentevel.jnwtv.diary.common.bean.dailycover;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DailyCoverModel {

    public String currentSize;
    public String pageSize;
    public List<Diarys> diarys;

    public static class Diarys implements MultiItemEntity {
        public static final int HAVE_DAILY = 1;    //有日记
        public static final int NO_HAVE_DAILY = 2; //当天无日记
        public static final int ACROSS_YEARS = 3;  //跨年

        public String dbiId;
        public String diId;
        public String praiseCnt;
        public String userSn;
        public String upYear;
        public String distributeCnt;
        public String diaryContext;
        public String createDt;
        public String collectionCnt;
        public String totalGrade;
        public String createTm;
        public String diaryDt;
        public String downYear;
        public String updateDate;
        public String visitUserCnt;
        public String dlpId;
        /**
         * getItemType returns this unchanged. If it is never assigned it stays 0, which matches
         * none of the three constants.
         */
        public int type;

        @Override
        public int getItemType() {
            return type;
        }
    }
}
