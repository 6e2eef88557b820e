/* Stand-in for the JShare share service's WechatMoments platform name. */
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
