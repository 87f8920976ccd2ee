/*
 * Gson target listing selectable book covers; each cover can serve directly as a multi-type
 * adapter row.
 */
package com.fentevel.jnwtv.diary.common.bean.bookcoverimgs;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * diary/bookcoverimgs 的返回：可选的日记本封面。
 */
public class BookCoverImgsModel {
    public List<DiaryBookCovers> diaryBookCoverImgs;

    public static class DiaryBookCovers implements MultiItemEntity {
        public String dbciId;
        public String coverImgKey;
        public String coverImgUrl;
        public String backgroundImgKey;
        public String backgroundImgUrl;
        public String dftCheck; //"Y" 默认选中
        public int type; //本地：1 封面 2 上传

        @Override
        public int getItemType() {
            return type;
        }
    }
}
