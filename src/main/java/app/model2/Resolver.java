package app.model2;

import java.util.List;

import records.PinRecord;

/**
 * Turns one PinRecord reference into a list of AbstractValue results.
 */
public interface Resolver {
    List<AbstractValue> resolve(PinRecord reference);
}
