/*
 * Builds a form's field views from a TemplateVO and gathers their values back. initContent adds
 * the fixed header group, the header groups and the body lines in that order, each view made by
 * the ElementViewFactory with its position. The group lists then drive getSubmitData,
 * getReferGroupList and getValueByKeyandPosition, which walk header groups before body lines.
 * Values with no field are kept in headerreferSaveItems and sent with the header.
 */
package wa.android.crm.commonform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.data.ElementGroupVO4Header;
import wa.android.crm.commonform.data.ReferGroupListVO;
import wa.android.crm.commonform.data.ReferGroupVO;
import wa.android.crm.commonform.data.RelateFomula;
import wa.android.crm.commonform.data.TemplateVO;
import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.refer.CFReferView;
import wa.android.libs.commonform.data.ArchiveVO;

/**
 * The fields of a form: the fixed header group, the header groups (position "1") and the body
 * lines (position "2n"), each under its title. The host adds its buttons below them.
 */
public class CommonFormLayout extends LinearLayout {
	/** the host's flags: the object has body lines, the form has a delete button */
	public boolean ishavesub;
	public boolean ishavedel;
	/**
	 * Null when the template has no fixed header.
	 */
	private CommonFormGroupView headerBoundGroupView;
	private final List<CommonFormGroupView> headerGroupList = new ArrayList<CommonFormGroupView>();
	private final List<CommonFormGroupView> bodyGroupViewList = new ArrayList<CommonFormGroupView>();
	/** header values that no field shows (related values of refers) */
	private final List<AbsFieldValue> headerreferSaveItems = new ArrayList<AbsFieldValue>();

	public CommonFormLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * The host's edit flag; each field's own edit flag decides whether it can be changed.
	 */
	public void setEdit(boolean edit) {
	}

	/**
	 * Views are appended, so this runs once, before the host adds its buttons; a second call would
	 * add every group again.
	 */
	public void initContent(TemplateVO template, ElementViewFactory factory) {
		if (template.getHeaderbound() != null) {
			headerBoundGroupView = addGroup(template.getHeaderbound(), "1", factory);
		}
		for (ElementGroupVO4Header header : template.getHeaderList()) {
			headerGroupList.add(addGroup(header, "1", factory));
		}
		for (int i = 0; i < template.getBodyList().size(); i++) {
			// A body line's position is "2" plus its 1-based index: the first line is "21", the
			// third "23".
			bodyGroupViewList.add(addGroup(template.getBodyList().get(i), "2" + (i + 1), factory));
		}
	}

	private CommonFormGroupView addGroup(ElementGroupVO4Header elements, String position, ElementViewFactory factory) {
		if (elements.getGroupname() != null) {
			// A title row is added only when the group has a name.
			TextView title = (TextView) inflate(getContext(), R.layout.cf_group_title, null);
			title.setText(elements.getGroupname());
			addView(title);
		}
		// Only position "1" makes a header group; body positions such as "21" do not.
		CommonFormGroupView group = new CommonFormGroupView(getContext(), "1".equals(position));
		for (ElementDataVO e : elements.getElements()) {
			group.addView(factory.createView(e, position));
		}
		addView(group);
		return group;
	}

	/**
	 * The first header group (the one computed values go to).
	 */
	public ViewGroup getHeaderGroupView() {
		// Falls back to the fixed header group when there are no header groups, and gives null
		// when there are neither.
		return headerGroupList.isEmpty() ? headerBoundGroupView : headerGroupList.get(0);
	}

	public CommonFormGroupView getHeaderBoundGroupView() {
		return headerBoundGroupView;
	}

	public List<CommonFormGroupView> getHeaderGroupList() {
		return headerGroupList;
	}

	public List<CommonFormGroupView> getBodyGroupViewList() {
		return bodyGroupViewList;
	}

	public void setHeaderreferSaveItem(AbsFieldValue item) {
		// Every add goes through here, so at most one item per key is kept and this loop removes
		// at most one.
		for (int i = 0; i < headerreferSaveItems.size(); i++) {
			if (headerreferSaveItems.get(i).key.equals(item.key)) {
				headerreferSaveItems.remove(i);
			}
		}
		headerreferSaveItems.add(item);
	}

	/**
	 * The fixed header group comes first, then the header groups, which is the order values are
	 * collected in.
	 */
	private List<CommonFormGroupView> headers() {
		List<CommonFormGroupView> groups = new ArrayList<CommonFormGroupView>();
		if (headerBoundGroupView != null) {
			groups.add(headerBoundGroupView);
		}
		groups.addAll(headerGroupList);
		return groups;
	}

	/**
	 * Only direct children that are field views count; title rows and other views are skipped.
	 */
	private static List<AbsCommonFormView> fields(List<CommonFormGroupView> groups) {
		List<AbsCommonFormView> fields = new ArrayList<AbsCommonFormView>();
		for (CommonFormGroupView group : groups) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View v = group.getChildAt(i);
				if (v instanceof AbsCommonFormView) {
					fields.add((AbsCommonFormView) v);
				}
			}
		}
		return fields;
	}

	/**
	 * The values to save, or null (after the host told the user) when a required field is empty.
	 */
	public CFSaveDataVO getSubmitData(String childid) {
		CFSaveDataVO data = new CFSaveDataVO(childid);
		// Header fields come first, then body fields in line order, so the first empty required
		// field met is the one reported.
		List<AbsCommonFormView> all = fields(headers());
		all.addAll(fields(bodyGroupViewList));
		for (AbsCommonFormView field : all) {
			if (field.getViewAttribute().isRequired() && field.getValue().getRealValueEmpty()) {
				((CommonFormActivity) getContext()).alertNull(field.getViewAttribute().getItemName());
				return null;
			}
			// Position "1" goes to the header; any other position goes to the body under its line
			// position.
			if ("1".equals(field.getPosition())) {
				data.addHead(field.getValue().toWAParameter());
			} else {
				data.addBody(field.getValue().toWAParameter(), field.getPosition());
			}
		}
		// These are added after the fields, so they follow the shown header values.
		for (AbsFieldValue item : headerreferSaveItems) {
			data.addHead(item.toWAParameter());
		}
		return data;
	}

	/**
	 * The records picked in the refer fields, by refer type.
	 */
	public ReferGroupListVO getReferGroupList() {
		ReferGroupListVO list = new ReferGroupListVO();
		List<AbsCommonFormView> all = fields(headers());
		all.addAll(fields(bodyGroupViewList));
		for (AbsCommonFormView field : all) {
			// Only refer fields with a picked record count.
			ArchiveVO archive = field instanceof CFReferView ? ((CFReferView) field).getArchive() : null;
			if (archive != null) {
				ReferGroupVO group = null;
				// Takes the last group whose name equals the record's type.
				for (ReferGroupVO g : list.getListgroup()) {
					group = g.getGroupname().equals(archive.getType()) ? g : group;
				}
				// The first record of a type makes a new group: refer fields of types A, B, A give
				// two groups, with two records under A.
				if (group == null) {
					group = new ReferGroupVO(archive.getType());
					list.getListgroup().add(group);
				}
				group.getReferlist().add(archive);
			}
		}
		return list;
	}

	/**
	 * The values of the field a formula reads where it lies: "1" the header, "3" the line of the
	 * edited field, otherwise every body line.
	 */
	public List<RelateFomula> getValueByKeyandPosition(String itemkey, String editPosition, String itemPosition) {
		List<RelateFomula> list = new ArrayList<RelateFomula>();
		// Position "1" searches the header groups; any other position searches the body lines.
		List<AbsCommonFormView> all = fields("1".equals(itemPosition) ? headers() : bodyGroupViewList);
		for (AbsCommonFormView field : all) {
			// For "3", only the field whose line equals editPosition matches: with editPosition
			// "22", only line "22"'s field is read.
			if (itemkey.equals(field.getItemKey()) && (!"3".equals(itemPosition) || field.getPosition().equals(editPosition))) {
				RelateFomula r = new RelateFomula();
				r.setRfkey(itemkey);
				r.setRfvalue(field.getValue().getValue());
				r.setPosition(field.getPosition());
				list.add(r);
			}
		}
		return list;
	}
}
