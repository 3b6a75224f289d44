package com.oblera.pulse.tracker.internal.utils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This iterator is useful when:
 * - iterated items are not pre-loaded in memory and need to be fetched to be iterated.
 * - the total number of iterated items may not fit in memory all at once.
 * <p>
 * This iterator will load items in one or more pages,
 * and will only iterate a page of items at a time.
 * <p>
 * The number of items loaded per page is defined by {@code perPage} parameter.
 * The total number of items to load may be limited using {@code maxItems} parameter.
 * <p>
 * The iterator needs to be subclassed, and {@link #loadItems(int, int)} method overridden.
 */
public abstract class PagedIterator<T> implements Iterator<T> {

	/* package */ static final int NO_LIMIT = -1;

	/* package */ static int computeActualLimit(final int perPage, final int numLoaded, final int maxItems) {
		// Example: perPage 50, maxItems 120, numLoaded 100 gives min(20, 50) = 20. The result is
		// zero or negative once the cap is reached.
		return (maxItems == NO_LIMIT) ? perPage : Math.min(maxItems - numLoaded, perPage);
	}

	private static class Node<T> {
		final T value;
		Node<T> next;

		Node(final T value) {
			this.value = value;
			this.next = null;
		}
	}

	private final int maxItems;
	private final int perPage;
	private Node<T> head;
	private int numLoaded;

	/**
	 * Construct a new item page iterator.
	 * @param perPage the number of items loaded per page.
	 */
	public PagedIterator(final int perPage) {
		this(perPage, NO_LIMIT);
	}

	/**
	 * Construct a new item page iterator.
	 * @param perPage the number of items loaded per page.
	 * @param maxItems the total number of items to be loaded by this iterator.
	 */
	public PagedIterator(final int perPage, final int maxItems) {
		this.maxItems = maxItems;
		this.perPage = perPage;
		// The first page loads here, so loadItems runs before the subclass constructor body and
		// cannot rely on its fields.
		considerLoadingNextPage();
	}

	private void considerLoadingNextPage() {
		// Loads only when the current page is used up and the cap is not reached.
		if ((head == null) && (maxItems == NO_LIMIT || numLoaded < maxItems)) {
			loadMore();
		}
	}

	/**
	 * Override this method to implement your own items loading strategy.
	 * @param limit the maximum number of items to load.
	 * @param offset a zero-based index pointing to the next item to load, for example your backend
	 *        may provide an endpoint where you could ask for 50 items starting index 100 ({@code loadItems(50, 100)}).
	 * @return a list of items.
	 */
	protected abstract List<T> loadItems(final int limit, final int offset);

	private void loadMore() {
		final List<T> loadedValues = loadPageWithOffset();
		// An empty page leaves head null, so hasNext stays false and iteration ends for good.
		if (loadedValues.isEmpty()) return;
		final int numValues = loadedValues.size();
		numLoaded += numValues;

		Node<T> head = null, tail = null;
		for (int i = 0; i < numValues; ++i) {
			final T value = loadedValues.get(i);
			// A null item throws after numLoaded already counts the whole page.
			AssertionUtils.assertNotNull("PagedIterator doesn't allow null values.", value);
			final Node<T> next = new Node<T>(value);
			if (head == null) {
				head = next;
			} else {
				tail.next = next;
			}
			tail = next;
		}

		this.head = head;
	}

	private List<T> loadPageWithOffset() {
		final int limit = computeActualLimit(perPage, numLoaded, maxItems);
		if (limit <= 0) return Collections.emptyList();

		final List<T> loadedValues = loadItems(limit, numLoaded);
		if (loadedValues == null || loadedValues.isEmpty()) return Collections.emptyList();

		// Surplus items are dropped and not counted, so the next offset moves by limit only.
		if (loadedValues.size() > limit) return loadedValues.subList(0, limit);
		return loadedValues;
	}

	@Override
	public boolean hasNext() {
		return (head != null);
	}

	@Override
	public T next() {
		final Node<T> head = this.head;
		if (head == null) throw new NoSuchElementException("This iterator doesn't have any more items.");

		final T value = head.value;
		this.head = head.next;
		// Fetches the next page as the last item of a page is taken, so hasNext already reflects
		// it.
		considerLoadingNextPage();

		return value;
	}
}
