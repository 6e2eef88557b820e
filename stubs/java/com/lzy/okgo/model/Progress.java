/* Stand-in for the OkGo library's Progress: the state of a download. */
package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * OkGo's Progress also keeps totalSize, speed and the request; they are absent here.
 */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public volatile int status = NONE;
    public volatile float fraction;
    public long currentSize;
    public String filePath;
    public Serializable extra1;
    public Throwable exception;
}
