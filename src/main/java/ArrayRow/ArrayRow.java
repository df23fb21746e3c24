package ArrayRow;

public class ArrayRow<E> {
	private RowPosition<E> root;
	private int size;

	public ArrayRow() {
		root = new RowPosition<E>(null, null, null);
		size = 0;
	}

	/**
	 * puts an element at the end of the row
	 */
	public void rowIn(E element, String id) {
		RowPosition<E> pos = root;
		while (!pos.isLast())
			pos = pos.getNext();
		pos.reLink(new RowPosition<E>(element, null, id));
		size++;
	}

	/**
	 * takes the element at the 0-based index out of the row
	 */
	public E rowOut(int index) {
		RowPosition<E> pos = root;
		for (int i = 0; i < index; i++)
			pos = pos.getNext();
		// pos stops on the node before the one removed; the sentinel root lets index 0 unlink its
		// next with no special case.
		RowPosition<E> out = pos.getNext();
		pos.reLink(out.getNext());
		size--;
		return out.getElement();
	}

	public int size() {
		return size;
	}
}
