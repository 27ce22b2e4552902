/*
 * Holds a label and an optional icon for a spinner row; toString returns the label, which
 * ArrayAdapter's default views display.
 */
package ui;

import android.graphics.drawable.Drawable;

/**
 * Describes an item in Spinner.
 */
public class SpinnerItem {
    public String text;
    public Drawable icon;

    public SpinnerItem(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;

    }

    public SpinnerItem(String text) {
        this.text = text;
        this.icon = null;
    }

    @Override
    public String toString() {
        return text;
    }
}
