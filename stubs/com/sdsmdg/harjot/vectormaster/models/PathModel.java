// Stand-in for VectorMaster's com.sdsmdg.harjot.vectormaster.models.PathModel (VectorMaster is not
// served): one named path of a vector drawable, with the colours it is filled and stroked with.
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Paint;
import android.graphics.Path;

public class PathModel {
    public final String name;
    public final Path path;
    public final float strokeWidth;
    private int fillColor;
    private int strokeColor;

    public PathModel(String name, Path path, int fillColor, int strokeColor, float strokeWidth) {
        this.name = name;
        this.path = path;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** A paint for the fill (or, when stroke is set, the stroke) of this path. */
    public Paint paint(boolean stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setColor(stroke ? strokeColor : fillColor);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }
}
