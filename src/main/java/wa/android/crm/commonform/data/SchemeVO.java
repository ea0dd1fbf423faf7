package wa.android.crm.commonform.data;

/**
 * A query scheme of a list; isdefault "Y" marks the one a list opens with.
 */
public class SchemeVO {
	String id;
	String name;
	String isdefault;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsdefault() {
		return isdefault;
	}
}
