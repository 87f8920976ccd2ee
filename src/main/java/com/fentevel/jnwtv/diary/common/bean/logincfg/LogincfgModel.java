/*
 * Models a login configuration response as nested plain holders: version info, qiniuDomain and a
 * thumbnail path, diary limits, a start page, and lists of letter papers, emoji packages and
 * element packages, where each package nests its own item list. Every value, including counts,
 * sizes and coordinates, is a string, so readers parse numbers themselves. The inner classes are
 * non-static, so creating one directly needs an enclosing LogincfgModel instance.
 */
package com.fentevel.jnwtv.diary.common.bean.logincfg;

import java.util.List;

public class LogincfgModel {

    public VersionInfo versionInfo;
    public String qiniuDomain;
    public String diaryImgThumbPath;
    public String serverName;
    /**
     * Limits on words and images per diary, stored as strings and not checked here.
     */
    public String diaryLimitWords;
    public String diaryLimitImgs;
    public String hotPageIndex;
    public StartPage startPage;
    public List<DiaryLetterPapers> diaryLetterPapers;
    public List<EmojPackages> emojPackages;
    public List<ElementPackages> elementPackages;

    public class VersionInfo {
        public String versionNo;
        public String minNo;
        public String isMust;
        public String packageSize;
        public String versionUrl;
        public String versionDesc;
        public String versionType;
        public String androidUpdateVersions;
    }

    public class DiaryLetterPapers {
        /**
         * Width and height strings pair with the top and bottom background URLs for the read and
         * preview layouts. The body entries have URLs only.
         */
        public String readTopBackgroundW;
        public String calenderBackgroundUrl;
        public String readBottomBackgroundW;
        public String previewTopBackgroundUrl;
        public String previewBottomBackgroundW;
        public String readBottomBackgroundUrl;
        public String epId;
        public String dftDownload;
        public String readBodyBackgroundUrl;
        public String previewBottomBackgroundUrl;
        public String previewTopBackgroundH;
        public String readBottomBackgroundH;
        public String readTopBackgroundH;
        public String diaryLetterName;
        public String previewBottomBackgroundH;
        public String status;
        public String backgroundCoverUrl;
        public String previewBodyBackgroundUrl;
        public String previewTopBackgroundW;
        public String dlpId;
        public String readTopBackgroundUrl;
    }

    public class EmojPackages {
        public String packageName;
        public String packageCode;
        public String depId;
        public String packageTag;
        public List<Emojs> emojs;

        public class Emojs {
            public String emojName;
            /**
             * Carries a depId, as its enclosing package does.
             */
            public String depId;
            public String emojTag;
            public String emojImgUrl;
            public String eId;
        }
    }

    public class ElementPackages {
        public String epName;
        public String epId;
        public List<Elements> elements;

        public class Elements {
            public String elementCoordinateY;
            public String elementType;
            public String elementCoordinateW;
            public String elementCoordinateH;
            public String elementWordSize;
            public String originalPoint;
            public String elementName;
            public String elementFormat;
            public String elementCoordinateX;
            /**
             * Carries epId and depId alongside its own deId. Position and size are the X, Y, W and
             * H strings.
             */
            public String deId;
            public String depId;
            public String elementWordColor;
            public String epId;
        }
    }
}
