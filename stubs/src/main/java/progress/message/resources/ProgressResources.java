/*
 * Stand-in for the message-broker client's resource bundle base (the client is not to be had):
 * a list bundle whose getTranString looks up a message by key.
 */
package progress.message.resources;

import java.util.ListResourceBundle;

public abstract class ProgressResources extends ListResourceBundle {

	public String getTranString(String key) {
		return getString(key);
	}
}
