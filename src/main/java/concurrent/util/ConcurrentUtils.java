package concurrent.util;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Each method passes its arguments unchanged to a static method of Kotlin's RangesKt and returns
 * its result. All but clampInt keep their order; clampInt passes the value first.
 */
public final class ConcurrentUtils {
    public static int minInt(int left, int right) {
        return RangesKt.coerceAtMost(left, right);
    }

    public static long minLong(long left, long right) {
        return RangesKt.coerceAtMost(left, right);
    }

    public static int maxInt(int left, int right) {
        return RangesKt.coerceAtLeast(left, right);
    }

    public static long maxLong(long left, long right) {
        return RangesKt.coerceAtLeast(left, right);
    }

    public static int clampInt(int min, int max, int value) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static IntProgression newQueue(int min, int max) {
        return RangesKt.downTo(min, max);
    }

    public static IntProgression withCapacity(IntProgression queue, int maxProducerLookAhead) {
        return RangesKt.step(queue, maxProducerLookAhead);
    }

    public static IntRange newChannel(int min, int max) {
        return RangesKt.until(min, max);
    }
}
