/*
 * Models one diary as read in the editor: its ids and date, praise and collection flags as
 * strings, a list of diary ids, and lists of content images and placed elements.
 */
package com.fentevel.jnwtv.diary.common.bean.readeditor;

import java.util.List;

public class ReadEditorModel {

    public String dbiId;
    public String havePraise;
    public String diId;
    public String diaryDt;
    public String dlpId;
    public String haveCollection;
    public List<String> diaryIds;
    public List<ContextImgs> contextImgs;
    public List<Elements> elements;

    public class ContextImgs {
        public String imgWidth;
        public String imgTag;
        public String imgHeight;
        public String imgUrl;
    }

    public class Elements {
        public String deId;
        public String eId;
        public String elementType;
        public String packageCode;
        public String value;
        public String context;
    }
}
