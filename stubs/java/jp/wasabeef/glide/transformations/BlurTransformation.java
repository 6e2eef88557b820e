/* Stand-in for glide-transformations' BlurTransformation, whose Glide 3 version no registry here serves: a box blur of the pixels. */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    private final BitmapPool pool;
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blur(blur(pixels, width, 1, width), width, width, height);
        // The library takes its output bitmap of this size from Glide's bitmap pool; this one
        // makes a new bitmap and uses the pool only to wrap the result.
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return BitmapResource.obtain(blurred, pool);
    }

    /** Averages each pixel with its neighbours along one axis: step 1 for rows, width for columns. */
    private int[] blur(int[] pixels, int width, int step, int length) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int position = step == 1 ? i % width : i / width;
            int[] sum = new int[4];
            int count = 0;
            for (int k = Math.max(-radius, -position); k <= radius && position + k < length; k++, count++) {
                int color = pixels[i + k * step];
                for (int c = 0; c < 4; c++) {
                    sum[c] += (color >>> (c * 8)) & 0xff;
                }
            }
            for (int c = 0; c < 4; c++) {
                out[i] |= (sum[c] / count) << (c * 8);
            }
        }
        return out;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
