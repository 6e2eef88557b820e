/*
 * A Serializable record of one game in a download task, with fields set directly.
 */
package com.lorrezo.gamebox.domain;

import java.io.Serializable;

/**
 * 下载任务里的游戏
 */
public class ApkModel implements Serializable {
    public String id;
    public String name;
    public String packagename;
    public String iconUrl;
    public String url;
    public int priority;
}
