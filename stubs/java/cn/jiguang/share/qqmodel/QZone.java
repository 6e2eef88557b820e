/* Stand-in for the JShare share service's QZone platform name. */
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
