package flags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import of.o_2;
import of.t_2;

import pf.k_2;

public final class FeatureFlags {
    /**
     * Each entry pairs a single bit, 1 through 2^27, with its name. The 0 entry never matches in
     * the loop, so "NONE" comes only from the early return.
     */
    private static final List<o_2<Long, String>> FLAG_NAMES =
            k_2.i(new o_2[]{t_2.a(0L, "NONE"), t_2.a(1L, "REST"), t_2.a(2L, "LAYOUT"),
                    t_2.a(4L, "API_CALLS"), t_2.a(8L, "VIDEO_CAPTURE"), t_2.a(16L, "LIFECYCLE"),
                    t_2.a(32L, "AUTOMATIC_EVENT_DETECTION"), t_2.a(64L, "VIDEO_ENCODING"),
                    t_2.a(128L, "NETWORK_INTERCEPTING"), t_2.a(256L, "AUTO_INTEGRATION"),
                    t_2.a(512L, "ORIENTATION_CHANGES"), t_2.a(1024L, "RENDERING_HISTOGRAM"),
                    t_2.a(2048L, "SESSION"), t_2.a(4096L, "VISITOR"), t_2.a(8192L, "IDENTIFICATION"),
                    t_2.a(16384L, "RECORD"), t_2.a(32768L, "STORAGE"), t_2.a(65536L, "CRASH_TRACKING"),
                    t_2.a(131072L, "CUSTOM_EVENTS"), t_2.a(262144L, "SCREEN_CAPTURE"), t_2.a(524288L, "BLACKLISTING"),
                    t_2.a(1048576L, "JSON"), t_2.a(2097152L, "CONSISTENCY"), t_2.a(4194304L, "RECORD_STORAGE"),
                    t_2.a(8388608L, "INTERNAL_ERROR_LOG"), t_2.a(16777216L, "JOB"), t_2.a(33554432L, "THREAD"),
                    t_2.a(67108864L, "BRIDGE_WIREFRAME"), t_2.a(134217728L, "API")});

    /**
     * Lists the names of the set bits, in table order; for example 5 gives REST and API_CALLS.
     * Bits above 2^27 have no entry and are dropped.
     */
    public static final String toFlagNames(long flags) {
        // 268435455 is 2^28 − 1, every bit in the table set. Only that exact value gives "ALL", so
        // extra high bits give the full name list instead.
        if (flags == 268435455L) {
            return "ALL";
        }
        if (flags == 0L) {
            return "NONE";
        }

        Collection result = new ArrayList<>();
        Iterable<o_2<Long, String>> flagNames = FLAG_NAMES;
        Iterator iterator = flagNames.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            o_2<Long, String> flag = (o_2<Long, String>) element;
            long flagValue = ((Number) flag.a()).longValue();
            long masked = flags & flagValue;
            boolean matches;
            // Requiring a nonzero mask keeps the 0 entry from matching every input.
            if (masked == flagValue && masked != 0L) {
                matches = true;
            } else {
                matches = false;
            }

            if (matches) {
                result.add(flag.b());
            }
        }

        return k_2.J(result, "|", null, null, 0, null, IdentityCharSequence.IDENTITY, 30, null);
    }

    public static final FeatureFlags INSTANCE;

    private FeatureFlags() {
    }

    static {
        FeatureFlags instance = new FeatureFlags();
        INSTANCE = instance;
    }
}
