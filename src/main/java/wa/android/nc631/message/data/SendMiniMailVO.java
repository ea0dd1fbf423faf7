/*
 * Carries the fields of one mini mail, filled through its setters before the mail goes to a send
 * request. The setters keep the references they get, so a list set here is the caller's own list,
 * and later changes to it show through.
 */
package wa.android.nc631.message.data;

import java.util.List;

/**
 * A mini mail to send; a message detail keeps its attachments here for a reply or forward.
 */
public class SendMiniMailVO {
	private String content;
	/**
	 * NewTransactionActivity sets this to the current time in milliseconds followed by the user
	 * id, joined as text.
	 */
	private String maclientid;
	private String messageid;
	/**
	 * NewTransactionActivity sets "0" for a new mail and "1" when messageid holds the message
	 * being answered.
	 */
	private String messagetype;
	/**
	 * One string of recipient ids separated by commas, not a list.
	 */
	private String recipients;
	private String sendtype;
	private List<AttachmentVO> attachmentlist;
	private List<GpsInfoVO> gpsinfolist;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMaclientid() {
		return maclientid;
	}

	public void setMaclientid(String maclientid) {
		this.maclientid = maclientid;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}

	public List<GpsInfoVO> getGpsinfolist() {
		return gpsinfolist;
	}

	public void setGpsinfolist(List<GpsInfoVO> gpsinfolist) {
		this.gpsinfolist = gpsinfolist;
	}
}
