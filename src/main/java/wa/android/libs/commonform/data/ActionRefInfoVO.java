/*
 * Marks a refer-to row as an ArchiveVO.
 */
package wa.android.libs.commonform.data;

/**
 * A row of a refer-to list: an archive of the related type.
 */
public class ActionRefInfoVO extends ArchiveVO {
	private static final long serialVersionUID = 1L;
}
