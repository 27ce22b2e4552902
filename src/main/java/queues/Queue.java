package queues;

/**
 * A queue that offers and polls single elements; null means empty.
 */
public interface Queue<E> {

    boolean offer(E e);

    E poll();

    boolean isEmpty();

    void clear();
}
