/*
 * Collects what one form save sends: the header and body field values, the ids, the GPS place and
 * the function, which the form sets in any order. addParams then copies everything that was set
 * into the save action in one step. CFSaveDataRequester.request calls it just before sending, and
 * nothing is sent from this class itself.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * A form to save: its field values (header items and body items with their line's position),
 * the save action and what goes with it.
 */
public class CFSaveDataVO {
	private final String childdocid;
	private final WAParValueList head = new WAParValueList();
	private final WAParValueList body = new WAParValueList();
	private String actionType;
	private String clientid;
	private String submittype;
	private String mainid;
	private String nextId;
	private GpsInfoVO gps;
	private List<FunInfoVO> mainfuninfo;

	public CFSaveDataVO(String childdocid) {
		this.childdocid = childdocid;
	}

	public void addHead(WAParValueVO item) {
		head.addItem(item);
	}

	public void addBody(WAParValueVO item, String position) {
		// Each body item is tagged with its line's position before it is stored, so the item
		// passed in is changed in place.
		item.addField("position", position);
		body.addItem(item);
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	/** the id of the related object saved with the main one */
	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public void addGPSInfo(GpsInfoVO gps) {
		this.gps = gps;
	}

	public void setMainfuninfo(List<FunInfoVO> mainfuninfo) {
		this.mainfuninfo = mainfuninfo;
	}

	/**
	 * Adds what is set to the save action: ids, the position, the function, the fields.
	 */
	public void addParams(WAReqActionVO action) {
		// v and k are parallel arrays: the value at index i goes under the key at index i, so the
		// two must change together. Note that nextId is sent as "nextid".
		String[] v = { clientid, submittype, mainid, nextId, childdocid };
		String[] k = { "clientid", "submittype", "mainid", "nextid", "childdocid" };
		for (int i = 0; i < k.length; i++) {
			// An unset value is left out rather than sent empty; with only clientid "c1" and
			// childdocid "d1" set, just those two parameters are added.
			if (v[i] != null) {
				action.addPar(k[i], v[i]);
			}
		}
		if (gps != null) {
			action.addPar(gps.getParams("gpslocation"));
		}
		// Only the first function of the list is sent, and a null or empty list sends none.
		if (mainfuninfo != null && !mainfuninfo.isEmpty()) {
			action.addPar(mainfuninfo.get(0).getParams("mainfuninfo"));
		}
		// Both field groups are always added, even when no item was added to them.
		action.addPar(WAParameterExt.newWAParameterGroup("headitemlist", head));
		action.addPar(WAParameterExt.newWAParameterGroup("bodyitemlist", body));
	}
}
