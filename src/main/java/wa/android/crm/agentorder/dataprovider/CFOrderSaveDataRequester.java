/*
 * request builds one saveOrder action from plain values, a gpsinfo group, a head group and a body
 * list of lines, then sends it. read turns the reply into the message map and prefers a confirm
 * question over saveformdata. post routes that question to 102 instead of the success code.
 */
package wa.android.crm.agentorder.dataprovider;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Saves an order: 2 with "saveformdata"; 102 with the server's question when it wants the save
 * confirmed (sent again with confirm "Y"); 8 when refused, 11 when the reply could not be read.
 * A failed connection also closes the progress dialog.
 */
public class CFOrderSaveDataRequester extends CFRequester {
	/**
	 * Dismissed here only on a failed connection; other outcomes leave it to the handler.
	 */
	private final ProgressDialog progress;

	public CFOrderSaveDataRequester(BaseActivity context, Handler handler, ProgressDialog progress) {
		// 2, 11 and 8 are the what codes listed above for success, an unreadable reply and
		// refusal.
		super(context, handler, ORDER, 2, 11, 8);
		this.progress = progress;
	}

	public void request(String clientId, String confirm, String orgid, String objid, String workid, String mainid,
			String ordertypeid, GpsInfoVO gps, CFSaveDataVO data, String eventtheme, String workname) {
		WAReqActionVO action = action("saveOrder");
		action.addPar("clientid", clientId);
		// According to the class comment, a re-send after a 102 question passes "Y" here.
		action.addPar("confirm", confirm);
		action.addPar("orgid", orgid);
		action.addPar("objid", objid);
		action.addPar("workid", workid);
		action.addPar("mainid", mainid);
		action.addPar("ordertypeid", ordertypeid);
		// gps must not be null; its three coordinates go as strings in one group.
		WAParValueVO position = new WAParValueVO();
		position.addField("jlongitude", gps.getJlongitude());
		position.addField("wlatitude", gps.getWlatitude());
		position.addField("helevation", gps.getHelevation());
		action.addPar(WAParameterExt.newWAParameterGroup("gpsinfo", position));
		action.addPar("childdocid", data.getChilddocid());
		action.addPar(WAParameterExt.newWAParameterGroup("head", item(data.getHead())));
		// One item per line map, in the order getBody yields them.
		WAParValueList body = new WAParValueList();
		for (Map<String, String> line : data.getBody()) {
			body.addItem(item(line));
		}
		action.addPar(WAParameterExt.newWAParameterGroup("body", body));
		action.addPar("eventtheme", eventtheme);
		action.addPar("workname", workname);
		send();
	}

	private static WAParValueVO item(Map<String, String> values) {
		WAParValueVO item = new WAParValueVO();
		// Every entry becomes a field with the same key and value.
		for (Map.Entry<String, String> e : values.entrySet()) {
			item.addField(e.getKey(), e.getValue());
		}
		return item;
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// When confirm is present, saveformdata is not read at all.
		if (reply.containsKey("confirm")) {
			map.put("confirm", reply.get("confirm"));
		} else {
			map.put("saveformdata", MapVO.of(reply.get("saveformdata"), SaveCFVOSuc.class));
		}
	}

	@Override
	protected void post(int what, Map<String, Object> map) {
		if (map.containsKey("confirm")) {
			// The question goes as the message object under 102, whatever value what carried.
			handler.sendMessage(makeMessage(102, map.get("confirm")));
		} else {
			super.post(what, map);
		}
	}

	@Override
	public void onRequestFailed(int code) {
		progress.dismiss();
		super.onRequestFailed(code);
	}
}
