/*
 * Filled by WARequestVO.addWAActionVO; readReply pairs the reply's actions with actionList by
 * position.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one component of a request, in the order they were added.
 */
public class WAReqComponentVO {
	public String componentId;
	public List<WAReqActionVO> actionList = new ArrayList<WAReqActionVO>();
}
