package epos.model.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A list whose elements keep their index: removing one leaves a hole, which iteration skips.
 * Iteration reads the list as it is, so elements may be added or removed meanwhile.
 */
public class FixedIndexList<T> implements Iterable<T> {
	/**
	 * A hole is a null entry.
	 */
	private final ArrayList<T> items = new ArrayList<T>();
	private int size;

	public FixedIndexList() {
	}

	/** The element at index i, or null for a hole or an index past the end. */
	public T get(int i) {
		return i >= 0 && i < items.size() ? items.get(i) : null;
	}

	/** Number of elements, holes not counted. */
	public int size() {
		return size;
	}

	/**
	 * Appends after any holes and returns the new index, which is always the last one.
	 */
	int add(T t) {
		items.add(t);
		size++;
		return items.size() - 1;
	}

	/**
	 * Pads with holes up to i, and size grows only when the place was a hole. Example: set(5, x)
	 * on a list of 2 makes indexes 2 to 4 holes.
	 */
	void set(int i, T t) {
		while (items.size() <= i)
			items.add(null);
		if (items.set(i, t) == null)
			size++;
	}

	/**
	 * Leaves a hole in place. Removing a hole changes nothing, and an index outside the list
	 * throws IndexOutOfBoundsException.
	 */
	void remove(int i) {
		if (items.set(i, null) != null)
			size--;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int next;

			public boolean hasNext() {
				// Holes are skipped here, so next never returns null and hasNext may be called any
				// number of times.
				while (next < items.size() && items.get(next) == null)
					next++;
				return next < items.size();
			}

			public T next() {
				if (!hasNext())
					throw new NoSuchElementException();
				return items.get(next++);
			}
		};
	}
}
