/*
 * Stand-in for the message-broker client's DES engine interface (the client is not to be had).
 * Nothing calls DES through it, so it names no members here.
 */
package progress.message.zclient;

public interface IDES {
}
