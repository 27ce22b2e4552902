/*
 * Base for jsprit TourActivity types whose index is set by subclasses, zero by default.
 */
package app.model2;

import com.graphhopper.jsprit.core.problem.solution.route.activity.TourActivity;

public abstract class AbstractValue implements TourActivity {
    private int value;

    @Override
    public int getIndex() {
        return value;
    }

    protected void setValue(int value) {
        this.value = value;
    }

}
