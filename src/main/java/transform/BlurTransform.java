package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs an image: it is scaled down by the sampling factor, then each
 * pixel becomes the mean of the square of the given radius around it.
 */
public class BlurTransform implements Transformation {
    private final int radius;
    private final int sampling;

    public BlurTransform(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.max(1, radius / sampling);
        int[] rows = blur(pixels, width, height, r, 1, width);
        int[] blurred = blur(rows, height, width, r, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(blurred, 0, width, 0, 0, width, height);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return result;
    }

    /** One pass of a box blur along lines of the given length; step walks a line, lineStep the lines. */
    private static int[] blur(int[] in, int length, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                long a = 0, red = 0, green = 0, blue = 0;
                int from = Math.max(0, i - r), to = Math.min(length - 1, i + r);
                for (int k = from; k <= to; k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                }
                int n = to - from + 1;
                out[base + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
            }
        }
        return out;
    }

    @Override
    public String key() {
        return "blur(" + radius + "," + sampling + ")";
    }
}
