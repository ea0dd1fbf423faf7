/*
 * Turns each map under the message key into a MessageVO and returns itself, so creating and
 * parsing chain in one expression.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of messages ("message").
 */
public class MessageListVO {
	private List<MessageVO> messagelist = new ArrayList<MessageVO>();

	public MessageListVO setAttributes(Map map) {
		// Requires the message list to be present in the map.
		for (Map m : (List<Map>) map.get("message")) {
			MessageVO vo = new MessageVO();
			vo.setAttributes(m);
			messagelist.add(vo);
		}
		return this;
	}

	public List<MessageVO> getMessagelist() {
		return messagelist;
	}
}
