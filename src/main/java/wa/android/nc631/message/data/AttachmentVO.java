/*
 * Reads an attachment from a reply map by fixed keys. Absent keys leave their fields null, and
 * nothing is converted or checked, so filesize stays the server's text.
 */
package wa.android.nc631.message.data;

import java.util.Map;

/**
 * An attachment of a message: file name, id, size (e.g. "120KB") and type (extension); a mail to
 * send also carries its name and content (Base64).
 */
public class AttachmentVO {
	/**
	 * Protected, so subclasses can reach the four list fields; name and content stay private.
	 */
	protected String filename;
	protected String fileid;
	protected String filesize;
	protected String filetype;
	private String name;
	private String attachmentcontent;

	/**
	 * Every call overwrites all six fields.
	 */
	public void setAttributes(Map map) {
		filename = (String) map.get("filename");
		fileid = (String) map.get("fileid");
		filesize = (String) map.get("filesize");
		filetype = (String) map.get("filetype");
		name = (String) map.get("name");
		attachmentcontent = (String) map.get("attachmentcontent");
	}

	public String getFilename() {
		return filename;
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getName() {
		return name;
	}

	public String getAttachmentcontent() {
		return attachmentcontent;
	}
}
