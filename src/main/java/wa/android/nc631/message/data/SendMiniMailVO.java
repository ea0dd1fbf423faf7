package wa.android.nc631.message.data;

import java.util.List;

/**
 * A mini mail to send; a message detail keeps its attachments here for a reply or forward.
 */
public class SendMiniMailVO {
	private List<AttachmentVO> attachmentlist;

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}
}
