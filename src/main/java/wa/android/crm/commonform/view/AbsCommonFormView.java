/*
 * Base of the form field views: builds the name and value row from an ElementDataVO, keeps the
 * submitted and shown values in real and show, and hands them out as an AbsFieldValue. Subclasses
 * change how a value is taken by overriding setDefaultValue and store it through keep, and pickers
 * reach the form through host().
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.content.Intent;

import wa.android.common.network.WAParValueVO;
import wa.android.crm.commonform.CommonFormGroupView;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.filed.AbsFieldValue;

/**
 * A field of a form: its name (with * when required) and its value, the one submitted (real: the
 * key of a refer or choice) and the text shown. Each field has its own id, which its pickers use
 * as the request code; position is "1" in the header, "2n" in body line n.
 */
public abstract class AbsCommonFormView extends NameValueView {
	/**
	 * Counter shared by all fields for newId.
	 */
	private static int ids;
	protected final ElementDataVO attr;
	private final String position;
	protected String real;
	protected String show;
	/** the key of the record a related value came from */
	private String upid;

	protected AbsCommonFormView(Context context, ElementDataVO attr, String position, int layout) {
		super(context, layout);
		this.attr = attr;
		this.position = position;
		// Field ids double as request codes, so each view needs its own.
		setId(newId());
		nameView.setText(attr.isRequired() ? attr.getItemName() + "*" : attr.getItemName());
		valueView.setEnabled(attr.isEditable());
		// Subclass overrides run here, before the subclass's own fields are set, so they may only
		// use what this class holds.
		setDefaultValue(attr.getDefaultReferPK(), attr.getDefaultValue());
	}

	protected static int newId() {
		// Ids run from 1 to 30000 and then start over: with the counter at 29999 the id is 30000,
		// and at 30000 it is 1 again.
		return 1 + ids++ % 30000;
	}

	protected CommonFormActivity host() {
		// Requires the field to be built with a CommonFormActivity as its context.
		return (CommonFormActivity) getContext();
	}

	public String getItemKey() {
		return attr.getItemKey();
	}

	public ElementDataVO getViewAttribute() {
		return attr;
	}

	public String getPosition() {
		return position;
	}

	public CommonFormGroupView getGroupView() {
		// Requires a CommonFormGroupView as the parent.
		return (CommonFormGroupView) getParent();
	}

	/**
	 * A plain field takes the text as its value; real is ignored.
	 */
	public void setDefaultValue(String real, String show) {
		keep(show, show);
	}

	/**
	 * The one place that sets both values together with the shown text.
	 */
	protected void keep(String real, String show) {
		this.real = real;
		this.show = show;
		valueView.setText(show);
	}

	public void setUpid(String upid) {
		this.upid = upid;
	}

	/**
	 * Takes what a picker this field started returned.
	 */
	public void processResultIntent(Intent data, int resultCode) {
	}

	public AbsFieldValue getValue() {
		// Copies the current values, so the returned item does not follow later edits.
		final String value = real;
		final String text = show;
		final String from = upid;
		return new AbsFieldValue(getItemKey()) {
			@Override
			public String getValue() {
				return value;
			}

			@Override
			public WAParValueVO toWAParameter() {
				WAParValueVO item = new WAParValueVO();
				item.addField("itemkey", key);
				// Null values are sent as "", and upid only when one was set.
				item.addField("realvalue", value == null ? "" : value);
				item.addField("showvalue", text == null ? "" : text);
				if (from != null) {
					item.addField("upid", from);
				}
				return item;
			}
		};
	}
}
