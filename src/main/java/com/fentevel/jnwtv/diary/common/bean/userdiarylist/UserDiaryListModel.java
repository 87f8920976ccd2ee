/*
 * Models a user's list of diary books together with the last visited book id. Each
 * DiaryBooksEntity doubles as an adapter item whose type separates real books from an add entry.
 * An entity can be copied with clone or passed around as Serializable.
 */
package com.fentevel.jnwtv.diary.common.bean.userdiarylist;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class UserDiaryListModel {

    /**
     * Id of the last visited book, held as a string.
     */
    public String lastVisitDbiId;
    public List<DiaryBooksEntity> diaryBooks;

    public static class DiaryBooksEntity implements MultiItemEntity,Serializable {
        public static final int HAVE_DAILY = 1;
        public static final int ADD_DAILY = 2;

        public String dbciId;
        public String dbiId;
        public String userSn;
        public String userNick;
        public String diaryBookCoverImgKey;
        public String diaryBookBackgroundImgKey;
        public String userHeadImgUrl;
        public String diaryBookCoverImgUrl;
        public String diaryBookBackgroundImgUrl;
        public String diaryBookName;
        public String accessRight;
        public String diaryCnt;
        public String updateDt;
        public String haveUpdate;
        public String collectCnt;
        public String visitCnt;
        public String createDt;
        public String createTm;

        public int type  = HAVE_DAILY; //1 有日记 2 本地标识 添加一本日记

        @Override
        public int getItemType() {
            return type;
        }

        /**
         * Builds a new entity and copies all 18 string fields one by one instead of calling
         * super.clone, so neither Cloneable nor CloneNotSupportedException is involved. type is
         * not copied: the copy takes HAVE_DAILY from the initializer, so cloning an ADD_DAILY
         * entry (2) yields type 1. Sharing the string references is harmless because strings are
         * immutable.
         */
        @Override
        public DiaryBooksEntity clone() {
            DiaryBooksEntity entity = new DiaryBooksEntity();
            entity.dbciId=dbciId;
            entity.dbiId=dbiId;
            entity.userSn=userSn;
            entity.userNick=userNick;
            entity.diaryBookCoverImgKey=diaryBookCoverImgKey;
            entity.diaryBookBackgroundImgKey=diaryBookBackgroundImgKey;
            entity.userHeadImgUrl=userHeadImgUrl;
            entity.diaryBookCoverImgUrl=diaryBookCoverImgUrl;
            entity.diaryBookBackgroundImgUrl=diaryBookBackgroundImgUrl;
            entity.diaryBookName=diaryBookName;
            entity.accessRight=accessRight;
            entity.diaryCnt=diaryCnt;
            entity.updateDt=updateDt;
            entity.haveUpdate=haveUpdate;
            entity.collectCnt=collectCnt;
            entity.visitCnt=visitCnt;
            entity.createDt=createDt;
            entity.createTm=createTm;
            return entity;
        }
    }
}
