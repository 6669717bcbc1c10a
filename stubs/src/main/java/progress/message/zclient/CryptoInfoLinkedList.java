/*
 * Stand-in for the message-broker client's list of CryptoInfo buffers (the client is not to be
 * had). removeFirst gives null when the list is empty.
 */
package progress.message.zclient;

import java.util.LinkedList;

public class CryptoInfoLinkedList extends LinkedList<CryptoInfo> {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike java.util.LinkedList, which throws NoSuchElementException on an empty list.
	 */
	public CryptoInfo removeFirst() {
		return isEmpty() ? null : super.removeFirst();
	}
}
