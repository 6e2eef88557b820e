/* Stand-in for the JShare share service's Wechat platform name. */
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
