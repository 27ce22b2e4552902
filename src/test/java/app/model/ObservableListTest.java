/*
 * Checks that ObservableList edits the list it wraps and reports each added or removed item to its
 * observer, recorded in events as + or - strings.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ObservableListTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Records events in call order, so the expected list also fixes the order of the reports.
     */
    private final ObservableList.Observer<String> observer = new ObservableList.Observer<String>() {
        @Override
        public void onAdded(String item) {
            events.add("+" + item);
        }

        @Override
        public void onRemoved(String item) {
            events.add("-" + item);
        }
    };

    @Test
    public void insertKeepsOrderAndEveryChangeIsReported() {
        ObservableList<String> list =
                new ObservableList<>(new ArrayList<>(Arrays.asList("a", "d")), observer);

        // Inserting b and c at index 1 reports +c before +b, the reverse of the inserted order.
        list.addAll(1, Arrays.asList("b", "c"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), list.list);

        list.removeAt(0);
        list.clear();
        assertEquals(Arrays.asList("+c", "+b", "-a", "-b", "-c", "-d"), events);
    }
}
