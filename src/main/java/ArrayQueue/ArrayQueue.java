/*
 * FIFO queue built as a singly linked chain after an empty root node; last tracks the tail, so
 * enqueue appends without walking the chain.
 */
package ArrayQueue;

public class ArrayQueue<E> {
	private QueuePosition<E> root;
	private QueuePosition<E> last;

	public ArrayQueue() {
		root = new QueuePosition<E>(null, null);
		last = root;
	}

	public void enqueue(E element) {
		QueuePosition<E> pos = new QueuePosition<E>(element, null);
		last.reLink(pos);
		last = pos;
	}

	public E dequeue() {
		if (isEmpty())
			return null;
		QueuePosition<E> first = root.getNext();
		root.reLink(first.getNext());
		// Removing the only element resets last to root; otherwise the next enqueue would link
		// after the detached node.
		if (first.isLast())
			last = root;
		return first.getElement();
	}

	public boolean isEmpty() {
		return root.isLast();
	}
}
