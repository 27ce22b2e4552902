// Stand-in for VectorMaster's com.sdsmdg.harjot.vectormaster.VectorMasterDrawable (VectorMaster is not
// served): reads a <vector> drawable resource (its size, viewport and named paths) and draws its
// paths with the colours set on their PathModels.
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorMasterDrawable extends Drawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final List<PathModel> paths = new ArrayList<>();
    private final float density;
    private float width;
    private float height;
    private float viewportWidth;
    private float viewportHeight;

    public VectorMasterDrawable(Context context, int resId) {
        density = context.getResources().getDisplayMetrics().density;
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("vector")) {
                    width = number(parser.getAttributeValue(ANDROID, "width"), 24);
                    height = number(parser.getAttributeValue(ANDROID, "height"), 24);
                    viewportWidth = number(parser.getAttributeValue(ANDROID, "viewportWidth"), width);
                    viewportHeight = number(parser.getAttributeValue(ANDROID, "viewportHeight"), height);
                } else if (parser.getName().equals("path")) {
                    paths.add(new PathModel(parser.getAttributeValue(ANDROID, "name"),
                            PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")),
                            color(parser.getAttributeValue(ANDROID, "fillColor")),
                            color(parser.getAttributeValue(ANDROID, "strokeColor")),
                            number(parser.getAttributeValue(ANDROID, "strokeWidth"), 0)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a vector drawable: " + resId, e);
        }
    }

    /** The leading number of a value such as "24.0dip" or "48". */
    private static float number(String value, float otherwise) {
        if (value == null) {
            return otherwise;
        }
        String n = value.replaceAll("^([-0-9.]+).*$", "$1");
        return n.isEmpty() ? otherwise : Float.parseFloat(n);
    }

    private static int color(String value) {
        return value == null || !value.startsWith("#") ? Color.TRANSPARENT : Color.parseColor(value);
    }

    public PathModel getPathModelByName(String name) {
        for (PathModel path : paths) {
            if (name.equals(path.name)) {
                return path;
            }
        }
        return null;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(width * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(height * density);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        for (PathModel path : paths) {
            canvas.drawPath(path.path, path.paint(false));
            if (path.strokeWidth > 0) {
                canvas.drawPath(path.path, path.paint(true));
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
