package flags;

import ag.l_2;

final class IdentityCharSequence extends l_2<CharSequence> implements zf.l_2<String, CharSequence> {
    public static final IdentityCharSequence IDENTITY;

    IdentityCharSequence() {
        super(1);
    }

    @Override
    public final CharSequence m(String it) {
        // Returns the name unchanged; the one shared instance serves every caller.
        return it;
    }

    static {
        IdentityCharSequence instance = new IdentityCharSequence();
        IDENTITY = instance;
    }
}
