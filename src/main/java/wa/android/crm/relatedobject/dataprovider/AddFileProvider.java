/*
 * Uploads one file as an attachment of an object through the "uploadFile" action of component
 * WA00041. It uses the same parameters as the camera variant but different Handler codes: OK 0,
 * FAILED_SERVER_REFUSED -1 with a message string, and FAILED_CANNOT_CONNECT_SERVER -2 with the
 * fail code in arg1.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.GpsInfoVO;

public class AddFileProvider extends WAVORequester {

	/**
	 * 添加附件
	 */
	public static final int OK = 0;
	
	/**
	 * 添加附件失败
	 */
	public static final int FAILED_SERVER_REFUSED = -1;
	
	/**
	 * 添加附件网络连接失败
	 */
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public AddFileProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public AddFileProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	/**
	 * clientid comes from timestamp, objectid from id, and the file goes under "filelist". Because
	 * IOException is declared, a failure while building the parameters stops the method before
	 * request.
	 */
	public void postFile(String id,String orgid,GpsInfoVO gpsInfo,File file,String timestamp) throws IOException{
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("uploadFile");
		actionVO.addPar("clientid", timestamp);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("objectid", id);
		actionVO.addPar(gpsInfo.getParams("gpslocation"));
		actionVO.addPar(AttachmentVO.getUploadParams("filelist", file));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
}
	@Override
	public void onRequested(WARequestVO vo) {
		// Sends one message per action. When desc is null, the text is the action type followed by
		// the no-data string.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		
		for (WAReqActionVO aVO : listAction) {
			WAResActionVO resVO = aVO.resActionVO;
			String actiontype = aVO.getActiontype();
			if (resVO.flag == 0) {
				handler.sendEmptyMessage(OK);
			} else {
				if (resVO.desc != null) {
					String msg = resVO.desc;
					handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, msg));
				} else {
					String msg = actiontype + context.getResources().getString(R.string.noDataReturn);
					handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, msg));
				}
			}
		}
	}
	@Override
	public void onRequestFailed(int failCode) {
		// A network failure gets its own code, -2, with failCode in arg1 and a null obj.
		handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, failCode, 0));
	}
	}
