/* Stand-in for the JShare share service's QQ platform name. */
package cn.jiguang.share.qqmodel;

public class QQ {
    public static final String Name = "QQ";
}
