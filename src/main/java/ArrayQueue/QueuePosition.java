/*
 * Singly linked node: a null element marks the root, and a null successor marks the end.
 */
package ArrayQueue;

public class QueuePosition<E> {
	private E element;
	private QueuePosition<E> next;

	@SuppressWarnings("unchecked")
	public QueuePosition(E element, QueuePosition next) {
		this.element = element;
		this.next = next;
	}

	public boolean isRoot() {
		return (element == null);
	}

	public boolean isLast() {
		return (next == null);
	}

	/**
	 * Replaces the successor, so passing null makes this node the last.
	 */
	public void reLink(QueuePosition<E> next) {
		this.next = next;
	}

	public QueuePosition<E> getNext() {
		return next;
	}

	public E getElement() {
		return element;
	}
}
