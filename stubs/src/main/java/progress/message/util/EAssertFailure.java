/*
 * Stand-in for the message-broker client's assertion failure (the client is not to be had):
 * an unchecked error carrying its message.
 */
package progress.message.util;

public class EAssertFailure extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EAssertFailure(String msg) {
		super(msg);
	}
}
