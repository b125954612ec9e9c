package R3;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * kotlin.collections.builders.ListBuilder: a list that can be frozen. d is its length, e marks it
 * read-only, h throws once it is; f is the shared empty, frozen list.
 */
public final class c_2<E> extends AbstractList<E> implements RandomAccess {
    public static final c_2 f = new c_2(0);

    static {
        f.e = true;
    }

    private Object[] array;
    public int d;
    public boolean e;

    public c_2(int initialCapacity) {
        array = new Object[Math.max(initialCapacity, 0)];
    }

    public c_2() {
        this(10);
    }

    public void h() {
        if (e) throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return d;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        if (index < 0 || index >= d) throw new IndexOutOfBoundsException("index: " + index + ", size: " + d);
        return (E) array[index];
    }

    @Override
    public E set(int index, E element) {
        h();
        E old = get(index);
        array[index] = element;
        return old;
    }

    @Override
    public void add(int index, E element) {
        h();
        if (index < 0 || index > d) throw new IndexOutOfBoundsException("index: " + index + ", size: " + d);
        if (d == array.length) array = Arrays.copyOf(array, Math.max(8, d * 2));
        System.arraycopy(array, index, array, index + 1, d - index);
        array[index] = element;
        d++;
        modCount++;
    }

    @Override
    public E remove(int index) {
        h();
        E old = get(index);
        System.arraycopy(array, index + 1, array, index, d - index - 1);
        array[--d] = null;
        modCount++;
        return old;
    }
}
