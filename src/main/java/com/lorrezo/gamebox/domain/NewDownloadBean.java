package com.lorrezo.gamebox.domain;

/**
 * 下载地址: c is the URL when a is 0 or above, else b says why not
 */
public class NewDownloadBean {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
