/*
 * Integer vectors of any length, created through Builder and combined by component-wise add, max
 * and negate plus a bounds check. Reads past a vector's last component yield zero, so vectors of
 * different lengths combine as if padded with zeros. Each operation fills a fresh Builder index by
 * index and builds the result. Equality compares the whole arrays, so [5] and [5,0] are unequal
 * even though their components read alike.
 */
package app.model2;

import java.util.Arrays;
import java.util.Objects;

public class IntVector {
    private int[] components;

    /**
     * The result has the longer length: [1,2] plus [10] reads the missing component as 0 and gives
     * [11,2].
     */
    public static IntVector add(IntVector arg1, IntVector arg2) {
        if (arg1 != null && arg2 != null) {
            Builder b = Builder.create();
            for (int i = 0; i < Math.max(arg1.getDimensions(), arg2.getDimensions()); ++i) {
                b.setComponent(i, arg1.getComponent(i) + arg2.getComponent(i));
            }
            return b.build();
        } else {
            throw new NullPointerException("arguments must not be null");
        }
    }

    /**
     * Multiplying by -1 wraps for Integer.MIN_VALUE, which negates to itself.
     */
    public static IntVector negate(IntVector arg1) {
        Objects.requireNonNull(arg1, "arguments must not be null");
        Builder b = Builder.create();
        for (int i = 0; i < arg1.getDimensions(); ++i) {
            b.setComponent(i, arg1.getComponent(i) * -1);
        }
        return b.build();
    }

    /**
     * Missing components count as 0, so max of [3,-1] and [2] gives [3,0].
     */
    public static IntVector max(IntVector arg1, IntVector arg2) {
        if (arg1 != null && arg2 != null) {
            Builder b = Builder.create();
            for (int i = 0; i < Math.max(arg1.getDimensions(), arg2.getDimensions()); ++i) {
                b.setComponent(i, Math.max(arg1.getComponent(i), arg2.getComponent(i)));
            }
            return b.build();
        } else {
            throw new IllegalArgumentException("arg must not be null");
        }
    }

    /**
     * Only this vector's dimensions are checked, and absent bound components count as 0: [2,3]
     * within [5] fails because 3 exceeds 0, while extra bound dimensions are ignored.
     */
    public boolean fitsWithin(IntVector bounds) {
        Objects.requireNonNull(bounds);

        for (int i = 0; i < getDimensions(); ++i) {
            if (getComponent(i) > bounds.getComponent(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IntVector)) return false;
        IntVector that = (IntVector) o;
        return Arrays.equals(components, that.components);
    }

    @Override
    public String toString() {
        // For [4,7] this prints
        // [noDimensions=2][[dimIndex=0][dimValue=4]][[dimIndex=1][dimValue=7]].
        final StringBuilder s = new StringBuilder("[noDimensions=" + getDimensions() + "]");
        for (int i = 0; i < getDimensions(); ++i) {
            s.append("[[dimIndex=").append(i).append("][dimValue=").append(components[i])
                    .append("]]");
        }
        return s.toString();
    }

    /**
     * Takes the builder's array as is, without copying it.
     */
    private IntVector(Builder builder) {
        components = builder.values;
    }

    public int getComponent(int index) {
        // Any index at or past the length reads as 0, and a negative index throws
        // ArrayIndexOutOfBoundsException.
        return (index < components.length) ? components[index] : 0;
    }

    public int getDimensions() {
        return components.length;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(components);
    }

    //builder class
    public static class Builder {
        /**
         * Starts with one zero component, so every built vector has at least one dimension.
         */
        private int[] values = new int[1];

        Builder() {
        }

        /**
         * Grows the array to index+1 when needed, keeping earlier values and zero-filling the gap:
         * setting index 3 on a length-1 builder gives length 4, with indices 1 and 2 at zero.
         */
        public Builder setComponent(int index, int value) {
            if (index < values.length) {
                values[index] = value;
            } else {
                int[] newArr = new int[index + 1];
                copyInto(values, newArr);
                newArr[index] = value;
                values = newArr;
            }
            return this;
        }

        private void copyInto(int[] src, int[] dest) {
            System.arraycopy(src, 0, dest, 0, this.values.length);
        }

        //create a fresh builder
        public static Builder create() {
            return new Builder();
        }

        //delegates to the class's constructor with args
        public IntVector build() {
            return new IntVector(this);
        }
    }
}
