/*
 * Gson target for version data; the outer object only wraps a nested VersionInfo whose fields are
 * all strings.
 */
package com.fentevel.jnwtv.diary.common.bean.version;

/**
 * common/versioninfo 的返回。
 */
public class Version {
    private VersionInfo versionInfo;

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public static class VersionInfo {
        /**
         * Kept as strings exactly as received; no numeric parsing happens in this class.
         */
        private String versionNo;
        private String minNo;
        private String androidUpdateVersions; //需强制更新的版本名，逗号分隔
        private String versionDesc;
        private String versionUrl;

        public String getVersionNo() {
            return versionNo;
        }

        public String getMinNo() {
            return minNo;
        }

        /**
         * Returned raw; splitting on commas is left to the caller.
         */
        public String getAndroidUpdateVersions() {
            return androidUpdateVersions;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getVersionUrl() {
            return versionUrl;
        }
    }
}
