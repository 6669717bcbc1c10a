/*
 * Stand-in for the message-broker client's secure output stream interface (the client is not to
 * be had). Nothing calls the stream through it, so it names no members here.
 */
package progress.message.zclient;

public interface ISecureOutputStream {
}
