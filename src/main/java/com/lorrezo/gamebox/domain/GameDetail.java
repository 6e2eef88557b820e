/*
 * Holds one game's details as Gson fills them from a JSON reply. There are no setters, so Gson
 * writes the private fields directly, and the reply's "c" object becomes the nested CBean.
 */
package com.lorrezo.gamebox.domain;

import java.util.List;

/**
 * 游戏详情
 */
public class GameDetail {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String gamename;
        private String downloadnum;
        private String gamesize;
        private String pic1;
        /**
         * Labels for the game, in reply order; Gson leaves this null when the reply has no such
         * array.
         */
        private List<String> fuli;
        private String apkname;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getDownloadnum() {
            return downloadnum;
        }

        public String getGamesize() {
            return gamesize;
        }

        public String getPic1() {
            return pic1;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public String getApkname() {
            return apkname;
        }
    }
}
