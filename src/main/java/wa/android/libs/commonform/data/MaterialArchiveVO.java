/*
 * Pairs a picked ArchiveVO with its quantity text; both are fixed at construction, and the
 * quantity stays the string entered, unparsed.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A material picked for an order line, with the quantity entered for it.
 */
public class MaterialArchiveVO implements Serializable {
	private final ArchiveVO archive;
	private final String str_num;

	public MaterialArchiveVO(ArchiveVO archive, String str_num) {
		this.archive = archive;
		this.str_num = str_num;
	}

	public ArchiveVO getArchive() {
		return archive;
	}

	public String getStr_num() {
		return str_num;
	}
}
