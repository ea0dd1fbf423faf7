/*
 * Sends one mini-mail to the server and reports the outcome on the handler. sendMiniMail copies
 * the mail's scalar fields into a single sendMiniMail action, adds its attachments and GPS points
 * as parameter groups, and submits it under "WA00041". onRequested then checks each action's flag.
 * It posts either a success code with the server's description or the collected failure texts.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.crm.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.GpsInfoVO;
import wa.android.nc631.message.data.SendMiniMailVO;

public class SendMailProvider extends WAVORequester{
	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * Handler codes: 6 when the send succeeded, and 5 when the server flagged the reply or sent
	 * none.
	 */
	public final int MSG_CHANNEL_OK = 6;
	private final int FLAG_PART_ACTION_FAILED = 5;
	public SendMailProvider(BaseActivity context,Handler handler) {
		super(context,handler, 100);
	}

	public SendMailProvider(BaseActivity context,Handler handler, int msgId) {
		super(context,handler, msgId);
	}
	
	public void sendMiniMail(String url,SendMiniMailVO mail) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("sendMiniMail");
		actionVO.addPar("content",mail.getContent());
		actionVO.addPar("maclientid", mail.getMaclientid());
		actionVO.addPar("messageid",mail.getMessageid());
		actionVO.addPar("messagetype", mail.getMessagetype());
		actionVO.addPar("recipients", mail.getRecipients());
		actionVO.addPar("sendtype", mail.getSendtype());
		
		// The group is added even when the mail has no attachments, so the server always gets an
		// "attachmentlist" parameter, empty in that case. Each item carries name, id (taken from
		// the file id) and the attachment content.
		WAParValueList attachmentList = new WAParValueList();
		if(mail.getAttachmentlist()!=null){
			
			for (AttachmentVO attvo : mail.getAttachmentlist()) {
				WAParValueVO attachment = new WAParValueVO();
				attachment.addField("name", attvo.getName());
				attachment.addField("id", attvo.getFileid());
				attachment.addField("content", attvo.getAttachmentcontent());
				attachmentList.addItem(attachment);
			}
		}
		WAParameterExt waExt = WAParameterExt.newWAParameterGroup("attachmentlist",
				attachmentList);
		actionVO.addPar(waExt);
		
		// Location follows the same pattern: one item per GpsInfoVO with jlongitude, wlatitude and
		// helevation fields, and an empty "gpsinfo" group when the list is null.
		WAParValueList gpsList = new WAParValueList();
		if(mail.getGpsinfolist()!=null){
			
			for (GpsInfoVO gpsvo : mail.getGpsinfolist()) {
				WAParValueVO gpsinfoVO = new WAParValueVO();
				gpsinfoVO.addField("jlongitude", gpsvo.getJlongitude());
				gpsinfoVO.addField("wlatitude", gpsvo.getWlatitude());
				gpsinfoVO.addField("helevation", gpsvo.getHelevation());
				gpsList.addItem(gpsinfoVO);
			}
		}
		WAParameterExt waParaGPS = WAParameterExt.newWAParameterGroup("gpsinfo",
				gpsList);
		actionVO.addPar(waParaGPS);
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO flagpartExceptionvo=new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType=action.getActiontype();
			if (resVO == null || resVO.flag != 0) {
				String errorDesc;
				if(resVO!=null)
					errorDesc=resVO.desc;
				else errorDesc=actionType+context.getResources().getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
			else{
				// A successful reply has no object to parse. Its desc is stored under the key
				// "sucess", and repeated successes overwrite that same key.
				dataMap.put("sucess", resVO.desc);
			}
		}
		// Size 1 means at least one action succeeded, which takes priority over any flag failures.
		// Only sendMiniMail is sent, so this reflects that one action's result.
		if (dataMap.size() ==1)
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		else if(flagpartExceptionvo.getFlagmessageList().size()!=0){
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(this.makeMessage(FLAG_PART_ACTION_FAILED,dataMap));
		}
	}

	@Override
	public void onRequestFailed(int statusCode) {
		// Transport failure: code -10 with no data and the status code in arg1.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = statusCode;
		handler.sendMessage(msg);
	}


}
