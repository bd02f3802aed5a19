package hwanglab.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Yields every element of its sources, one source after another in the order they were added.
 */
public class MergeIterator<T> implements Iterator<T> {

	private final LinkedList<Iterator<T>> sources = new LinkedList<Iterator<T>>();

	public void add(Iterator<T> source) {
		sources.add(source);
	}

	@Override
	public boolean hasNext() {
		// Drops the used-up sources at the front.
		while (!sources.isEmpty() && !sources.getFirst().hasNext())
			sources.removeFirst();
		return !sources.isEmpty();
	}

	@Override
	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return sources.getFirst().next();
	}
}
