package app.model2;

import entries.Handle;
import entries.OwnedValue;

public abstract class AbstractOwnedValue implements OwnedValue {
    private Object payload;
    private Handle handle;
    private int value;

    protected void setPayload(Object payload) {
        this.payload = payload;
    }

    protected void setHandle(Handle handle) {
        this.handle = handle;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Null until a subclass calls setHandle.
     */
    @Override
    public Handle getHandle() {
        return handle;
    }

    protected void setValue(int value) {
        this.value = value;
    }

    /**
     * Keeps its own count, separate from the outer value; unlike the outer class, its setter is
     * public.
     */
    public static abstract class Counter implements Counted {
        private int value;

        @Override
        public int count() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
