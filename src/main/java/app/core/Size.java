/*
 * Holds a width and height pair with field-by-field equality, a hash that mixes both fields, and a
 * text form such as 3x4.
 */
package app.core;

public final class Size {
    private int width;
    private int height;

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Size) {
            Size s = (Size)obj;
            return width == s.width && height == s.height;
        }
        return false;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Scaling width keeps swapped pairs apart: 2x3 hashes to 65429 but 3x2 hashes to 98141,
        // and large widths wrap on int overflow.
        int scaled = width * 32713;
        int hash = scaled + height;
        return hash;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
