package app.model2;

import records.PinRecord;

public abstract class AbstractPayloadValue implements PinRecord {
    private Object payload;
    private int value;

    protected void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Zero until a subclass calls setValue.
     */
    @Override
    public int getValue() {
        return value;
    }

    protected void setValue(int value) {
        this.value = value;
    }
}
