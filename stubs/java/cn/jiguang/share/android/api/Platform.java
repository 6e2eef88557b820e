/* Stand-in for the JShare share service's Platform: the platform that a share went to. */
package cn.jiguang.share.android.api;

public class Platform {
    public final String name;

    public Platform(String name) {
        this.name = name;
    }
}
