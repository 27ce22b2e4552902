/*
 * A one-argument function that returns its string unchanged, used as the transform for
 * joinToString. It is shared through the single IDENTITY instance.
 */
package flags;

import kotlin.jvm.internal.Lambda;

final class IdentityCharSequence extends Lambda<CharSequence> implements kotlin.jvm.functions.Function1<String, CharSequence> {
    public static final IdentityCharSequence IDENTITY;

    IdentityCharSequence() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        return it;
    }

    static {
        IdentityCharSequence instance = new IdentityCharSequence();
        IDENTITY = instance;
    }
}
