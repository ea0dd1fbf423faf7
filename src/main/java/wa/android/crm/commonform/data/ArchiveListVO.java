/*
 * Plain holder of a refer's records and the type they are of; both fields stay null until set.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.ArchiveVO;

/**
 * A page of the records a refer offers, and the refer type they are of.
 */
public class ArchiveListVO {
	private String type;
	private List<ArchiveVO> archivelist;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ArchiveVO> getArchivelist() {
		return archivelist;
	}

	public void setArchivelist(List<ArchiveVO> archivelist) {
		this.archivelist = archivelist;
	}
}
