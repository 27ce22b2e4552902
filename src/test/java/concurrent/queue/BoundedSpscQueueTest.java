/*
 * Checks that the bounded queue hands items back in the order they were offered. It also checks
 * what happens when it is full: offer returns false once every slot is taken, and a single poll
 * frees one slot for the next offer.
 */
package concurrent.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoundedSpscQueueTest {

    @Test
    public void pollsInOfferOrder() {
        BoundedSpscQueue<String> queue = new BoundedSpscQueue<>(8);
        queue.offer("a");
        queue.offer("b");

        assertEquals("a", queue.poll());
        assertEquals("b", queue.poll());
        assertNull(queue.poll());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void refusesWhenFullAndTakesAgainAfterAPoll() {
        // A capacity of 3 is rounded up to 4 slots.
        BoundedSpscQueue<Integer> queue = new BoundedSpscQueue<>(3);
        // The four offers of 0 to 3 take every slot, so the offer of 4 that follows is refused.
        for (int i = 0; i < 4; i++) {
            assertTrue(queue.offer(i));
        }
        assertFalse(queue.offer(4));

        assertEquals(Integer.valueOf(0), queue.poll());
        assertTrue(queue.offer(4));
    }
}
