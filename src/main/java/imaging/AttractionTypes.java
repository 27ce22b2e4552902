package imaging;

import android.graphics.Bitmap;
import android.view.View;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that crops an image to the aspect ratio of the place it is shown in.
 * The horizontal alignment picks which part of a too-wide image is kept, the vertical alignment
 * which part of a too-tall one.
 */
public class AttractionTypes implements Transformation {

    public enum AttractionCategory {
        LEFT, CENTER, RIGHT
    }

    public enum VerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    private final View target;
    private final float aspectRatio;
    private final AttractionCategory horizontal;
    private final VerticalAlignment vertical;

    /** Crops to the width / height of target as laid out when the image arrives. */
    public AttractionTypes(View target, AttractionCategory horizontal, VerticalAlignment vertical) {
        this.target = target;
        this.aspectRatio = 0;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /** Crops to a fixed width / height ratio. */
    public AttractionTypes(float aspectRatio, AttractionCategory horizontal, VerticalAlignment vertical) {
        this.target = null;
        this.aspectRatio = aspectRatio;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    private float ratio() {
        if (target == null) return aspectRatio;
        if (target.getWidth() <= 0 || target.getHeight() <= 0) return 0;
        return (float) target.getWidth() / target.getHeight();
    }

    /** An image already of the ratio, or a target not laid out yet, is returned as it is. */
    @Override
    public Bitmap transform(Bitmap source) {
        float ratio = ratio();
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratio <= 0 || width == 0 || height == 0) return source;
        int x = 0;
        int y = 0;
        if ((float) width / height > ratio) {
            int cropWidth = Math.max(1, Math.round(height * ratio));
            int spare = width - cropWidth;
            if (horizontal == AttractionCategory.CENTER) x = spare / 2;
            else if (horizontal == AttractionCategory.RIGHT) x = spare;
            width = cropWidth;
        } else {
            int cropHeight = Math.max(1, Math.round(width / ratio));
            int spare = height - cropHeight;
            if (vertical == VerticalAlignment.CENTER) y = spare / 2;
            else if (vertical == VerticalAlignment.BOTTOM) y = spare;
            height = cropHeight;
        }
        if (width == source.getWidth() && height == source.getHeight()) return source;
        Bitmap result = Bitmap.createBitmap(source, x, y, width, height);
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "crop(" + ratio() + "," + horizontal + "," + vertical + ")";
    }
}
