/*
 * Holds only the Base64 content read from the attachmentcontent key of a download reply map; other
 * keys are ignored.
 */
package wa.android.nc631.message.data;

import java.util.Map;

/**
 * A downloaded attachment: its content in Base64.
 */
public class Attachment {
	private String attachmentcontent;

	public void setAttributes(Map map) {
		attachmentcontent = (String) map.get("attachmentcontent");
	}

	public String getAttachmentcontent() {
		return attachmentcontent;
	}
}
