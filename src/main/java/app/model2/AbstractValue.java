package app.model2;

import values.ValueSource;

public abstract class AbstractValue implements ValueSource {
    private int value;

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Protected so only subclasses change it; the value starts at zero.
     */
    protected void setValue(int value) {
        this.value = value;
    }

}
