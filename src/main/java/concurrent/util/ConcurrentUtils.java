package concurrent.util;

/**
 * Each method passes its arguments unchanged and in the same order to a static method of
 * ConcurrentUtilsBase and returns its result.
 */
public final class ConcurrentUtils extends ConcurrentUtilsBase {
    public static int minInt(int left, int right) {
        return ConcurrentUtilsBase.b(left, right);
    }

    public static long minLong(long left, long right) {
        return ConcurrentUtilsBase.c(left, right);
    }

    public static int maxInt(int left, int right) {
        return ConcurrentUtilsBase.d(left, right);
    }

    public static long maxLong(long left, long right) {
        return ConcurrentUtilsBase.e(left, right);
    }

    public static int clampInt(int min, int max, int value) {
        return ConcurrentUtilsBase.f(min, max, value);
    }

    public static IntSequence newQueue(int min, int max) {
        return ConcurrentUtilsBase.g(min, max);
    }

    public static IntSequence withCapacity(IntSequence queue, int maxProducerLookAhead) {
        return ConcurrentUtilsBase.h(queue, maxProducerLookAhead);
    }

    public static IntSpan newChannel(int min, int max) {
        return ConcurrentUtilsBase.i(min, max);
    }
}
