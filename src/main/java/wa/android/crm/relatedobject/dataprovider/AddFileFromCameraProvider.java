/*
 * Uploads one file as an attachment of an object through the "uploadFile" action of component
 * WA00041, sending the org id, the object id, the GPS location and a client id. Success sends OK
 * (31). A server refusal sends FAILED_SERVER_REFUSED (32) with a message string as obj. A network
 * failure also sends 32, but with the fail code in arg1 and a null obj, so receivers can tell the
 * two apart only by obj.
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

public class AddFileFromCameraProvider extends WAVORequester {

	/**
	 * 添加附件
	 */
	public static final int OK = 31;
	
	/**
	 * 添加附件失败
	 */
	public static final int FAILED_SERVER_REFUSED = 32;
	
	public AddFileFromCameraProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public AddFileFromCameraProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	/**
	 * Declares IOException, so callers must handle it. If building the parameters throws, request
	 * is never reached and nothing is sent.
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
		// Each action in the response yields its own message: 31 when flag is 0, otherwise 32 with
		// desc or a fallback text.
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
		// Reuses code 32, with failCode in arg1 and no obj.
		handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, failCode, 0));
	}
	}
