/*
 * Holds two lists of failure messages, both created empty. The getters return the lists
 * themselves, so callers add messages to them directly.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the failures of a reply: messageList for replies that could not be read,
 * flagmessageList for actions the server refused.
 */
public class ExceptionEncapsulationVO {
	private final List<String> messageList = new ArrayList<String>();
	private final List<String> flagmessageList = new ArrayList<String>();

	public List<String> getMessageList() {
		return messageList;
	}

	public List<String> getFlagmessageList() {
		return flagmessageList;
	}
}
