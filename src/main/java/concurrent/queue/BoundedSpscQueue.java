/*
 * A bounded ring buffer built on its own AtomicReferenceArray: offer() writes at the producer
 * index and poll() reads at the consumer index, both masked into a power-of-two array, where a
 * null slot means free. The producer does not check every slot. It probes one lookAheadStep ahead
 * and remembers a producerLimit below which slots are known empty. Indices and slots are published
 * with lazySet, and poll() nulling a slot is what hands it back to offer().
 */
package concurrent.queue;

import queues.Queue;

import io.reactivex.rxjava3.internal.util.Pow2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class BoundedSpscQueue<E> extends AtomicReferenceArray<E> implements Queue<E> {
    private static final Integer maxLookaheadStep =
            Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    final int mask;
    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;
    long producerLimit;
    final int lookAheadStep;

    /**
     * 2048
     * 2048 / 4 = 512
     * 512 > 4096, false
     * lookAheadStep = 512
     *
     * 16384
     * 16384 / 4 = 4096
     * 4096 > 4096, false
     * lookAheadStep = 4096
     *
     * 32768 / 4 = 8192
     * 8192 > 4096, true
     * lookAheadStep = 4096
     */
    public BoundedSpscQueue(int capacity) {
        // Length is capacity rounded up to a power of two, so mask = length - 1 maps an index to a
        // slot with a bitwise AND: capacity 10 gives length 16 and mask 15, and index 17 maps to
        // slot 1.
        super(Pow2.roundToPowerOfTwo(capacity));
        mask = length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        lookAheadStep = Math.min(capacity / 4, maxLookaheadStep);
    }

    @Override
    public boolean offer(E e) {
        Objects.requireNonNull(e, "Null is not a valid element");
        // local load of field to avoid repeated loads after volatile reads
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        int offset = maskIndex(producerIndex, mask);
        // Below producerLimit the slot is known free and is written without a check; at the limit,
        // the slot lookAheadStep ahead is probed.
        if (producerIndex >= producerLimit) {
            final long lookAheadElementOffset = producerIndex + lookAheadStep;
            int lookAheadOffset = maskIndex(lookAheadElementOffset, mask);
            if (elementAt(lookAheadOffset) == null) { // LoadLoad
                // With 16 slots and lookAheadStep 4, producer index 0 probes slot 4; if it is
                // empty, indices 0 to 3 are written without further probing.
                producerLimit = lookAheadElementOffset;
            } else {
                // we have to test we are inside the queue bounds or we risk to spray
                // some elements
                // out of order
                if (elementAt(offset) != null) {
                    // overlapping with an unread element
                    return false;
                }
            }
        }
        // The element is stored before the index advances, so isEmpty() does not count an element
        // whose slot is not yet written.
        setElement(offset, e);
        setProducerIndex(producerIndex + 1);
        return true;
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        int index = arrayIndex(consumerIndex);
        final E e = elementAt(index);
        // An empty slot at the consumer index means nothing to read, so null is returned and the
        // index stays put.
        if (e == null) {
            return null;
        }
        setConsumerIndex(consumerIndex + 1);
        setElement(index, null);
        return e;
    }

    int arrayIndex(long index) {
        return (int) index & mask;
    }

    int maskIndex(long index, int mask) {
        return (int) index & mask;
    }

    E elementAt(int offset) {
        return get(offset);
    }

    @Override
    public void clear() {
        // Keeps polling until a poll finds nothing and the two indices match.
        while (poll() != null || !isEmpty()) {
        }
    }

    void setConsumerIndex(long consumerIndex) {
        this.consumerIndex.lazySet(consumerIndex);
    }

    void setElement(int offset, E e) {
        lazySet(offset, e);
    }

    void setProducerIndex(long producerIndex) {
        this.producerIndex.lazySet(producerIndex);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }
}
