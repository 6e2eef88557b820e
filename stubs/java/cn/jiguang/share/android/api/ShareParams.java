/* Stand-in for the JShare share service's ShareParams: what a share hands on. */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Setters fill package-private fields that JShareInterface.share reads directly to build its send
 * intent.
 */
public class ShareParams {
    String title;
    String text;
    int shareType;
    String url;
    String imageUrl;
    Bitmap imageData;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
