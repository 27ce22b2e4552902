/*
 * Wraps a backing list and reports element changes to an Observer. Every add path ends in onAdded
 * for each inserted element, and every remove path (remove, removeAt, clear, removeAll, retainAll
 * and the iterator's remove) ends in onRemoved, while set reports both. Reads such as get,
 * contains and indexOf go straight to the backing list. Each notification is sent after the
 * backing list has changed, so an observer already sees the new state. listIterator and subList
 * hand out the backing list's own objects, so changes made through them reach the list without any
 * notification.
 */
package app.model;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.markers.KMutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ObservableList<E>
implements List<E>, KMutableList
{
    /**
     * Observer of a list.
     */
    public abstract static class Observer<E>
    {
        public abstract void onAdded(E item);

        public void onRemoved(E item)
        {
        }
    }

    /**
     * The backing list is exposed directly, so changes made on it bypass the observer.
     */
    public final List<E> list;
    public final Observer<E> observer;

    /**
     * Kotlin's Intrinsics throw a NullPointerException naming the parameter when either argument
     * is null. The list is wrapped as given, not copied.
     */
    public ObservableList(List<E> list, Observer<E> observer)
    {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.list = list;
        this.observer = observer;
    }

    public int count()
    {
        return list.size();
    }

    @Override
    public void add(int index, E element)
    {
        list.add(index, element);
        observer.onAdded(element);
    }

    @Override
    public boolean add(E element)
    {
        // The observer is notified whatever the backing add returns.
        boolean result = list.add(element);
        observer.onAdded(element);
        return result;
    }

    /**
     * Example: inserting [a, b] at index 1 of [x, y] adds b and then a at index 1, giving [x, a,
     * b, y], so the observer sees onAdded(b) before onAdded(a). Returns true for any non-empty
     * input.
     */
    @Override
    public boolean addAll(
        int index,
        Collection<? extends E> elements
    )
    {
        Intrinsics.checkNotNullParameter(elements, "elements");

        // Inserted in reverse so that the elements end up in their original order at the index
        for (var element : kotlin.collections.CollectionsKt.reversed(elements))
            add(index, element);

        return !elements.isEmpty();
    }

    /**
     * Appends in iteration order with one onAdded per element, and returns true whenever elements
     * is non-empty.
     */
    @Override
    public boolean addAll(Collection<? extends E> elements)
    {
        Intrinsics.checkNotNullParameter(elements, "elements");
        for (var e : elements)
            add(e);
        return !elements.isEmpty();
    }

    @Override
    public void clear()
    {
        // The snapshot is taken before clearing because the backing list is empty afterwards. Each
        // former element then gets one onRemoved, in list order.
        var previousElements = new ArrayList<>(this);
        list.clear();
        for (var element : previousElements)
            observer.onRemoved(element);
    }

    @Override
    public boolean contains(Object element)
    {
        return list.contains(element);
    }

    @Override
    public boolean containsAll(Collection<?> elements)
    {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return list.containsAll(elements);
    }

    /**
     * Kotlin-style removal by position. remove(int) and the iterator's remove both come through
     * here, so every positional removal is reported.
     */
    public E removeAt(int index)
    {
        E result = list.remove(index);
        observer.onRemoved(result);
        return result;
    }

    @Override
    public E get(int index)
    {
        return list.get(index);
    }

    @Override
    public int indexOf(Object element)
    {
        return list.indexOf(element);
    }

    @Override
    public boolean isEmpty()
    {
        return list.isEmpty();
    }

    @Override
    public Iterator<E> iterator()
    {
        // An index-based iterator that calls size() and get() on each step, so it follows the live
        // list rather than a snapshot.
        return new Iterator<E>()
        {
            int index = 0;

            @Override
            public final boolean hasNext()
            {
                return index != size();
            }

            @Override
            public final E next()
            {
                return get(index++);
            }

            @Override
            public final void remove()
            {
                // Steps index back to the element just returned and removes it through the
                // notifying remove(int). Without the decrement, the next call to next() would skip
                // the element that shifted into that slot.
                ObservableList.this.remove(--index);
            }
        };
    }

    @Override
    public int lastIndexOf(Object element)
    {
        return list.lastIndexOf(element);
    }

    @Override
    public ListIterator<E> listIterator()
    {
        return list.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int index)
    {
        return list.listIterator(index);
    }

    @Override
    public final E remove(int index)
    {
        return removeAt(index);
    }

    /**
     * Only the first equal element is removed. The observer receives the argument, which equals
     * the removed element but may be a different instance.
     */
    @Override
    public boolean remove(Object element)
    {
        if (!list.remove(element))
            return false;

        var removedItem = (E)element;
        observer.onRemoved(removedItem);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> elements)
    {
        Intrinsics.checkNotNullParameter(elements, "elements");

        boolean mutated = false;

        // Each element of the argument is removed repeatedly until none is left. Example:
        // removeAll([a]) on [a, b, a] removes both copies, sends onRemoved(a) twice and returns
        // true.
        for (var e : elements)
        {
            while (remove(e))
            {
                mutated = true;
            }
        }

        return mutated;
    }

    @Override
    public boolean retainAll(Collection<?> elements)
    {
        Intrinsics.checkNotNullParameter(elements, "elements");

        boolean mutated = false;
        // Uses this class's own iterator, so each removal goes through remove(int) and is
        // reported. Example: retainAll([b]) on [a, b, c] removes a and c and returns true.
        var iterator = iterator();
        while (iterator.hasNext())
        {
            var e = iterator.next();
            if (!elements.contains(e))
            {
                iterator.remove();
                mutated = true;
            }
        }
        return mutated;
    }

    @Override
    public E set(int index, E element)
    {
        // The old element is reported as removed before the new one is reported as added.
        E previousElement = list.set(index, element);
        observer.onRemoved(previousElement);
        observer.onAdded(element);
        return previousElement;
    }

    @Override
    public final int size()
    {
        return count();
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex)
    {
        // A view of the backing list, so changes made through it are not reported.
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray()
    {
        return CollectionToArray.toArray(this);
    }

    @Override
    public <T> T[] toArray(T[] array)
    {
        Intrinsics.checkNotNullParameter(array, "array");
        return (T[]) CollectionToArray.toArray(this, array);
    }
}
