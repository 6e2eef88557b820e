/*
 * Gson fills these private fields from the update check's JSON reply, and callers only read them,
 * since there are no setters.
 */
package com.lorrezo.gamebox.domain;

/**
 * 版本更新: a "1" when c holds the newest version, else b says why not
 */
public class UpdateResult {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String version;
        private String text;
        /**
         * The underscore lets Gson's default field naming match the reply's download_url key.
         */
        private String download_url;

        public String getVersion() {
            return version;
        }

        public String getText() {
            return text;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
