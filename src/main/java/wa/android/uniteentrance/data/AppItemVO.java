/*
 * A holder of an app's package name, name, start address and first-page text, filled only through
 * setters; nothing here reads the values back.
 */
package wa.android.uniteentrance.data;

/**
 * An app that a function opens: its package, name, start page and first-page text.
 */
public class AppItemVO {
	private String pakagename;
	private String name;
	private String loadurl;
	private String firstPageDesc;

	public void setPakagename(String pakagename) {
		this.pakagename = pakagename;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLoadurl(String loadurl) {
		this.loadurl = loadurl;
	}

	public void setFirstPageDesc(String firstPageDesc) {
		this.firstPageDesc = firstPageDesc;
	}
}
