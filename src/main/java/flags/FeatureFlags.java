/*
 * Turns a long bitmask of feature flags into a readable list of names joined by "|", using a fixed
 * table of single-bit values. The class is a singleton with a private constructor, but its one
 * method is static and needs no instance.
 */
package flags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

public final class FeatureFlags {
    /**
     * Each entry after NONE is a distinct power of two from 1 to 134217728 (bits 0 to 27). The
     * loop never matches NONE, because a zero mask fails the masked != 0 test.
     */
    private static final List<Pair<Long, String>> FLAG_NAMES =
            CollectionsKt.listOf(new Pair[]{TuplesKt.to(0L, "NONE"), TuplesKt.to(1L, "REST"), TuplesKt.to(2L, "LAYOUT"),
                    TuplesKt.to(4L, "API_CALLS"), TuplesKt.to(8L, "VIDEO_CAPTURE"), TuplesKt.to(16L, "LIFECYCLE"),
                    TuplesKt.to(32L, "AUTOMATIC_EVENT_DETECTION"), TuplesKt.to(64L, "VIDEO_ENCODING"),
                    TuplesKt.to(128L, "NETWORK_INTERCEPTING"), TuplesKt.to(256L, "AUTO_INTEGRATION"),
                    TuplesKt.to(512L, "ORIENTATION_CHANGES"), TuplesKt.to(1024L, "RENDERING_HISTOGRAM"),
                    TuplesKt.to(2048L, "SESSION"), TuplesKt.to(4096L, "VISITOR"), TuplesKt.to(8192L, "IDENTIFICATION"),
                    TuplesKt.to(16384L, "RECORD"), TuplesKt.to(32768L, "STORAGE"), TuplesKt.to(65536L, "CRASH_TRACKING"),
                    TuplesKt.to(131072L, "CUSTOM_EVENTS"), TuplesKt.to(262144L, "SCREEN_CAPTURE"), TuplesKt.to(524288L, "BLACKLISTING"),
                    TuplesKt.to(1048576L, "JSON"), TuplesKt.to(2097152L, "CONSISTENCY"), TuplesKt.to(4194304L, "RECORD_STORAGE"),
                    TuplesKt.to(8388608L, "INTERNAL_ERROR_LOG"), TuplesKt.to(16777216L, "JOB"), TuplesKt.to(33554432L, "THREAD"),
                    TuplesKt.to(67108864L, "BRIDGE_WIREFRAME"), TuplesKt.to(134217728L, "API")});

    public static final String toFlagNames(long flags) {
        // 268435455 is 2^28 - 1, every table bit set at once, so this exact mask is shortened to
        // "ALL" instead of 28 names.
        if (flags == 268435455L) {
            return "ALL";
        }
        if (flags == 0L) {
            return "NONE";
        }

        Collection result = new ArrayList<>();
        Iterable<Pair<Long, String>> flagNames = FLAG_NAMES;
        Iterator iterator = flagNames.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            Pair<Long, String> flag = (Pair<Long, String>) element;
            long flagValue = ((Number) flag.getFirst()).longValue();
            // A flag matches when all of its bits are present. For flags = 5, REST (1) and
            // API_CALLS (4) match, giving "REST|API_CALLS". Bits above 2^27 match nothing, so
            // flags = 268435456 yields an empty string. Flags = -1 has every bit set but is not
            // equal to the ALL mask, so it lists all 28 names.
            long masked = flags & flagValue;
            boolean matches;
            if (masked == flagValue && masked != 0L) {
                matches = true;
            } else {
                matches = false;
            }

            if (matches) {
                result.add(flag.getSecond());
            }
        }

        // Joins the names in table order with "|" and no prefix or postfix. A limit of -1 means no
        // truncation, so the "..." marker is never used, and the identity transform leaves each
        // name unchanged.
        return CollectionsKt.joinToString(result, "|", "", "", -1, "...", IdentityCharSequence.IDENTITY);
    }

    public static final FeatureFlags INSTANCE;

    private FeatureFlags() {
    }

    static {
        FeatureFlags instance = new FeatureFlags();
        INSTANCE = instance;
    }
}
