/*
 * Base for jsprit Job types: getIndex returns the number a subclass stores with setValue, zero
 * until set.
 */
package app.model2;

import com.graphhopper.jsprit.core.problem.job.Job;

public abstract class AbstractPayloadValue implements Job {
    private Object payload;
    private int value;

    protected void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public int getIndex() {
        return value;
    }

    protected void setValue(int value) {
        this.value = value;
    }
}
