/*
 * Base for jsprit Vehicle types whose index and type key are set by subclasses through protected
 * setters, while the remaining Vehicle methods are left to subclasses; the nested Counter class
 * separately backs Counted.
 */
package app.model2;

import com.graphhopper.jsprit.core.problem.vehicle.Vehicle;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleTypeKey;

public abstract class AbstractOwnedValue implements Vehicle {
    private Object payload;
    private VehicleTypeKey handle;
    private int value;

    protected void setPayload(Object payload) {
        this.payload = payload;
    }

    protected void setHandle(VehicleTypeKey handle) {
        this.handle = handle;
    }

    /**
     * Returns the number a subclass stored with setValue, or zero if none was set.
     */
    @Override
    public int getIndex() {
        return value;
    }

    @Override
    public VehicleTypeKey getVehicleTypeIdentifier() {
        return handle;
    }

    protected void setValue(int value) {
        this.value = value;
    }

    /**
     * Keeps its own value field apart from the outer class, so count() reports only what this
     * Counter's public setValue stored.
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
