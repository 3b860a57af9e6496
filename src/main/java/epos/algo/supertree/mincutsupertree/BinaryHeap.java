package epos.algo.supertree.mincutsupertree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Min-heap of contracted vertices ordered by their weight, which serves as the key.
 */
class BinaryHeap<T extends StoerWagnerMinCut.ContractedVertex> {
	private final List<T> heap;

	public BinaryHeap(T[] items) {
		heap = new ArrayList<T>(Arrays.asList(items));
		// The heap is built bottom-up from the last parent. For example, 7 items start at index 2.
		for (int i = heap.size() / 2 - 1; i >= 0; i--)
			percolateDown(i);
	}

	public T deleteMin() {
		// An empty heap throws UnderflowException instead of returning null.
		if (heap.isEmpty())
			throw new UnderflowException();
		T min = heap.get(0);
		T last = heap.remove(heap.size() - 1);
		if (!heap.isEmpty()) {
			heap.set(0, last);
			percolateDown(0);
		}
		return min;
	}

	/**
	 * Adds delta, a negative amount, to the item's key and moves the item up to its place.
	 */
	public void decreaseKey(T item, double delta) {
		// delta must be zero or negative, because the item is only ever moved up. indexOf makes
		// this linear in the heap size.
		item.setWeight(item.getWeight() + delta);
		for (int i = heap.indexOf(item), p = (i - 1) / 2; i > 0 && heap.get(i).compareTo(heap.get(p)) < 0; i = p, p = (i - 1) / 2)
			swap(i, p);
	}

	private void percolateDown(int i) {
		for (int c = 2 * i + 1; c < heap.size(); i = c, c = 2 * i + 1) {
			if (c + 1 < heap.size() && heap.get(c + 1).compareTo(heap.get(c)) < 0)
				c++;
			if (heap.get(c).compareTo(heap.get(i)) >= 0)
				return;
			swap(i, c);
		}
	}

	private void swap(int i, int j) {
		heap.set(i, heap.set(j, heap.get(i)));
	}
}
