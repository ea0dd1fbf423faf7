package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The attachments of a message, under the key "attachmentlist".
 */
public class MessageAttachmentListVO {
	private List<AttachmentVO> attachmentlist = new ArrayList<AttachmentVO>();

	public void setAttributes(Map map) {
		List<Map> list = (List<Map>) map.get("attachmentlist");
		if (list != null) {
			for (Map m : list) {
				AttachmentVO vo = new AttachmentVO();
				vo.setAttributes(m);
				attachmentlist.add(vo);
			}
		}
	}

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}
}
