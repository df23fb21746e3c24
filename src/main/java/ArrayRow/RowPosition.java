/*
 * Singly linked node carrying an element and a string id; a null element marks the root, a null
 * successor the end.
 */
package ArrayRow;

public class RowPosition<E> {
	private E element;
	private RowPosition<E> next;
	private String id;

	/**
	 * Warnings are suppressed because next arrives as a raw type.
	 */
	@SuppressWarnings("unchecked")
	public RowPosition(E element, RowPosition next, String id) {
		this.element = element;
		this.next = next;
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public boolean isRoot() {
		return (element == null);
	}

	public boolean isLast() {
		return (next == null);
	}

	public void reLink(RowPosition<E> next) {
		this.next = next;
	}

	public RowPosition<E> getNext() {
		return next;
	}

	public E getElement() {
		return element;
	}
}
