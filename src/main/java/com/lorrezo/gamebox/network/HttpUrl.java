package com.lorrezo.gamebox.network;

public class HttpUrl {
    /**
     * The game-box server, ending in '/'; the system property gamebox.server points it at another.
     */
    public static String URL_RELEASE = System.getProperty("gamebox.server", "http://127.0.0.1:8787/");
}
