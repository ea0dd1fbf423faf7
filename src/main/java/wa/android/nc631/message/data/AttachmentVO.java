package wa.android.nc631.message.data;

import java.util.Map;

/**
 * An attachment of a message: file name, id, size (e.g. "120KB") and type (extension).
 */
public class AttachmentVO {
	protected String filename;
	protected String fileid;
	protected String filesize;
	protected String filetype;

	public void setAttributes(Map map) {
		filename = (String) map.get("filename");
		fileid = (String) map.get("fileid");
		filesize = (String) map.get("filesize");
		filetype = (String) map.get("filetype");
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
}
