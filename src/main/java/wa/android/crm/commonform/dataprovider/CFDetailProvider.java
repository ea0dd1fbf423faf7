/*
 * Builds requests of component "WA00041" and turns each reply into a map of VOs for the handler.
 * getCFDetail sends one action per configured type in a single request, while subclasses send one
 * action through request(action). onRequested reads every action's reply the same way: refused
 * actions feed flagexception, unreadable ones feed exception, and readable keys listed in KEYS
 * become VOs. The message code comes from ok unless nothing was read.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.nc631.message.data.MessageAttachmentListVO;

/**
 * Fetches the detail of an object: its form, its related grid and its actions, by the detail and
 * related-list actions of its type (component "WA00041"). The handler gets ok (0 here) with a map
 * of the VOs read, along with the failures of other actions ("flagexception", "exception"); 5
 * with "flagexception" when the server refused every action, 4 with "exception" when no reply
 * could be read; -10 when the request failed.
 */
public class CFDetailProvider extends WAVORequester {
	/** reply keys and the VOs they are read into */
	private static final Object[] KEYS = { "showformdata", ShowFormDataVO.class, "rod", ROListDataVO.class, "actionlist", BOActionList.class,
			"location", Location.class, "attment", Attachment.class, "attachmentlist", MessageAttachmentListVO.class };
	/**
	 * The action types getCFDetail sends, one action each; only the public constructor sets it.
	 */
	private String[] actionType;
	/**
	 * Code posted when at least one VO was read; each subclass chooses its own.
	 */
	protected int ok;

	public CFDetailProvider(BaseActivity context, Handler handler, String[] actionType, String objectType) {
		this(context, handler, 0);
		this.actionType = actionType;
	}

	protected CFDetailProvider(BaseActivity context, Handler handler, int ok) {
		super(context, handler, 100);
		this.ok = ok;
	}

	/**
	 * isFunl: the object is seen from a funnel link, read only.
	 */
	public void getCFDetail(String objectid, List<FunInfoVO> listf, boolean isFunl) {
		WARequestVO vo = new WARequestVO(this);
		for (String type : actionType) {
			WAReqActionVO action = WAReqActionVO.createCommonActionVO(type);
			action.addPar("id", objectid);
			action.addPar("isfunl", isFunl ? "Y" : "N");
			action.addPar(funinfo(listf));
			vo.addWAActionVO("WA00041", action);
		}
		// All actions travel in one request, so onRequested later finds them together in the
		// component's action list.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	/**
	 * The function infos as the group "funinfo", a row each.
	 */
	protected static WAParameterExt funinfo(List<FunInfoVO> listf) {
		WAParValueList list = new WAParValueList();
		for (FunInfoVO info : listf) {
			WAParValueVO row = new WAParValueVO();
			// Missing values go as "", so every row carries the same four fields.
			row.addField("orgid", info.getOrgid() == null ? "" : info.getOrgid());
			row.addField("funcode", info.getFuncode() == null ? "" : info.getFuncode());
			row.addField("bnstype", info.getBnstype() == null ? "" : info.getBnstype());
			row.addField("winid", info.getWinid() == null ? "" : info.getWinid());
			list.addItem(row);
		}
		return WAParameterExt.newWAParameterGroup("funinfo", list);
	}

	/**
	 * Sends one action of the component, answered to this provider.
	 */
	protected void request(WAReqActionVO action) {
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO exception = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagexception = new ExceptionEncapsulationVO();
		// Each action's reply is checked on its own; one failing action does not drop what the
		// others returned.
		for (WAReqActionVO action : vo.getReqComponentVO("WA00041").actionList) {
			WAResActionVO res = action.resActionVO;
			// A missing reply or a non-zero flag counts as refused; the server's desc is kept, or
			// the action type followed by the no-data text.
			if (res == null || res.flag != 0) {
				flagexception.getFlagmessageList().add(res != null ? res.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
				continue;
			}
			try {
				// The VOs sit in the first return value of the first response; any other shape
				// throws and is recorded as unreadable.
				Map<?, ?> data = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
				// KEYS holds pairs, a key at each even index and its class at the next; keys
				// absent from the reply are skipped, and a key read again in a later action
				// replaces the earlier VO.
				for (int i = 0; i < KEYS.length; i += 2) {
					if (data.get(KEYS[i]) != null) {
						dataMap.put((String) KEYS[i], ShowFormDataVO.vo(data.get(KEYS[i]), (Class<?>) KEYS[i + 1]));
					}
				}
			} catch (Exception e) {
				exception.getMessageList().add(action.getActiontype() + " ");
			}
		}
		// Example: of two actions, one refused and one giving "showformdata", the map holds
		// showformdata and flagexception and goes out with ok. If both are refused, nothing is
		// read and the code is 5. If none is refused but none could be read, it is 4. A refusal
		// wins over an unreadable reply when both occur.
		int what = ok;
		if (dataMap.isEmpty()) {
			what = flagexception.getFlagmessageList().isEmpty() ? 4 : 5;
			// An empty read with no refusal and no caught error still gets the no-data message, so
			// a 4 never arrives without text.
			if (what == 4 && exception.getMessageList().isEmpty()) {
				exception.getMessageList().add(context.getString(R.string.noDataReturn));
			}
		}
		// The failures are attached even when data was read, so a screen can tell that the result
		// is partial.
		if (!flagexception.getFlagmessageList().isEmpty()) {
			dataMap.put("flagexception", flagexception);
		}
		if (!exception.getMessageList().isEmpty()) {
			dataMap.put("exception", exception);
		}
		handler.sendMessage(makeMessage(what, dataMap));
	}
}
