/*
 * Requests attachment data through CFDetailProvider's one-action path, so its onRequested reads
 * "attment" or "attachmentlist" from the reply and posts it with the ok code this class sets.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;

/**
 * Fetches the attachments of a detail: a file's content (the handler gets 2 with "attment") or the
 * list of a record's files (1 with "attachmentlist"); failures as in CFDetailProvider.
 */
public class CFAttachProvider extends CFDetailProvider {
	public CFAttachProvider(BaseActivity context, Handler handler) {
		// 2 is the code posted for a file's content.
		super(context, handler, 2);
	}

	/**
	 * type "1": the file itself; filetype: what it is ("pic" for a picture).
	 */
	public void getCFAttachment(String fileid, String type, String filetype) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getCFAttachment");
		action.addPar("fileid", fileid);
		action.addPar("type", type);
		action.addPar("filetype", filetype);
		request(action);
	}

	/**
	 * The files of a record; attachitemkey names a file field, "" the record's own attachments.
	 */
	public void getAttachmentList(String billid, String attachitemkey) {
		// From here on this provider posts 1, the list code, because ok is one field shared by
		// both requests.
		ok = 1;
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getCFAttachmentList");
		action.addPar("billid", billid);
		action.addPar("attachitemkey", attachitemkey);
		request(action);
	}
}
