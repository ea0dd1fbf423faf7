/*
 * Adds name and type setters to the base attachment and builds the upload parameter for a file.
 */
package wa.android.crm.commonform.data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.utils.Base64;

/**
 * An attachment of a detail: file name, id, size and type.
 */
public class AttachmentVO extends wa.android.nc631.message.data.AttachmentVO {
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	/**
	 * The file to upload as a parameter group of one row: name, type (extension), size in bytes
	 * and the content in Base64.
	 */
	public static WAParameterExt getUploadParams(String groupName, File file) throws IOException {
		String name = file.getName();
		WAParValueVO row = new WAParValueVO();
		row.addField("filename", name);
		// The text after the last dot: "report.pdf" gives "pdf", and a name with no dot gives the
		// whole name.
		row.addField("filetype", name.substring(name.lastIndexOf('.') + 1));
		row.addField("filesize", "" + file.length());
		// The whole file is read into memory before it is encoded.
		row.addField("attachmentcontent", Base64.encodeBase64(Files.readAllBytes(file.toPath())));
		WAParValueList list = new WAParValueList();
		list.addItem(row);
		// A group named by the caller, holding that single row.
		return WAParameterExt.newWAParameterGroup(groupName, list);
	}
}
