/*
 * Builds a form's field views from a TemplateVO and keeps the BodyLineVOs that hold their values.
 * initContent builds the header groups and the body cells; initContentBody builds one body line
 * for editing. The views write straight into the lines' ElementDataVOs, so the data calls work on
 * those lines. resCompute and getValueByKeyandPosition serve the host's formulas by position,
 * getSubmitData gathers the values to save, and refreshAll redraws after any change. The context
 * must be a CommonFormActivity.
 */
package wa.android.libs.commonform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ComputeVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.ReferGroupListVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * The fields of a form. initContent shows the header groups and, when the template has a body,
 * the body lines as cells (a tap opens the line, a button deletes it) and a button to add lines;
 * initContentBody shows one body line to edit. The values live in the lines' ElementDataVOs: the
 * header groups are the head lines (position "1"), the body lines follow (position "2n").
 */
public class CommonFormLayout extends LinearLayout {
	/** The host's flag; the body follows the template. */
	public boolean ishavesub;
	/**
	 * This is read inside initContent, so it must be set before that call to hide the add button.
	 */
	public boolean hasAddButton = true;
	/**
	 * When set, it is asked first for each field, before the factory. It must be set before the
	 * views are built.
	 */
	private CommonFormSpecialViewCreater creater;
	/**
	 * Set by initContent, or created on first use in fields when initContentBody runs without
	 * initContent.
	 */
	private ElementViewFactory factory;
	/**
	 * This is the first body group of the template. It gives only the body section's title; it is
	 * not itself a line.
	 */
	private ElementGroupVO4Body bodyGroupVO;
	private CommonFormGroupView headerBoundGroupView;
	/**
	 * Holds the header groups in template order. The headerbound group is not in this list.
	 */
	private final List<CommonFormGroupView> headerGroupList = new ArrayList<CommonFormGroupView>();
	/**
	 * Holds every group that addGroup added: header groups and an edited body line. Read-only
	 * cells are not here; refreshBody rebuilds those.
	 */
	private final List<CommonFormGroupView> groups = new ArrayList<CommonFormGroupView>();
	/**
	 * Holds one line per header group, each at position "1" and wrapping the same element list as
	 * its view.
	 */
	private ArrayList<BodyLineVO> headLineList = new ArrayList<BodyLineVO>();
	private ArrayList<BodyLineVO> bodyLineList = new ArrayList<BodyLineVO>();
	/**
	 * Stays null when the template has no body, which is why refreshAll checks it.
	 */
	private LinearLayout bodyPanel;

	public CommonFormLayout(Context context) {
		this(context, null);
	}

	public CommonFormLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * If the context is not a CommonFormActivity, this throws ClassCastException.
	 */
	private CommonFormActivity host() {
		return (CommonFormActivity) getContext();
	}

	/**
	 * The host's edit flag; each field's own edit flag decides whether it can be changed.
	 */
	public void setEdit(boolean edit) {
	}

	public void setCreater(CommonFormSpecialViewCreater creater) {
		this.creater = creater;
	}

	public void initContent(TemplateVO template, ElementViewFactory factory) {
		this.factory = factory;
		// The headerbound group is added first, so it appears above the other header groups; it is
		// also recorded in headLineList.
		if (template.getHeaderbound() != null) {
			headerBoundGroupView = addHeader(template.getHeaderbound());
		}
		for (ElementGroupVO4Header header : template.getHeaderList()) {
			headerGroupList.add(addHeader(header));
		}
		List<ElementGroupVO4Body> bodys = template.getBodyList();
		if (!bodys.isEmpty()) {
			// Each group after the first becomes a line at position "2" + i. For example, three
			// body groups give lines "21" and "22".
			bodyGroupVO = bodys.get(0);
			for (int i = 1; i < bodys.size(); i++) {
				bodyLineList.add(BodyLineVO.createBodyLineVO(bodys.get(i), "2" + i));
			}
			addTitle(bodyGroupVO.getName());
			bodyPanel = new LinearLayout(getContext());
			bodyPanel.setOrientation(VERTICAL);
			addView(bodyPanel);
			if (hasAddButton) {
				Button add = new Button(getContext());
				add.setText(R.string.cf_add_line);
				add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The host decides whether a line may be added now; only then is a new
						// line requested.
						if (host().canInitBodyLine()) {
							host().requestAddChilds();
						}
					}
				});
				addView(add);
			}
			// Draws cells for the lines just created.
			refreshBody();
		}
	}

	/**
	 * Shows body line number position (from 0) to edit.
	 */
	public void initContentBody(int position) {
		// The views are built on the line's own elements, so edits go straight into that line. A
		// position past the end throws IndexOutOfBoundsException.
		addGroup(bodyLineList.get(position).getListElements(), false);
	}

	private CommonFormGroupView addHeader(ElementGroupVO4Header header) {
		addTitle(header.getName());
		// The line shares the header's element list. Constructing it sets every element's position
		// to "1".
		headLineList.add(new BodyLineVO(header.getElements(), "1"));
		return addGroup(header.getElements(), true);
	}

	private void addTitle(String name) {
		if (name != null) {
			TextView title = (TextView) inflate(getContext(), R.layout.cf_group_title, null);
			title.setText(name);
			addView(title);
		}
	}

	private CommonFormGroupView addGroup(List<ElementDataVO> elements, boolean header) {
		// Registering the group in groups lets refreshAll reach it; fields alone does not do this.
		CommonFormGroupView group = fields(elements, header);
		addView(group);
		groups.add(group);
		return group;
	}

	private CommonFormGroupView fields(List<ElementDataVO> elements, boolean header) {
		if (factory == null) {
			factory = new ElementViewFactory(host());
		}
		CommonFormGroupView group = new CommonFormGroupView(getContext(), header);
		for (ElementDataVO e : elements) {
			// A field goes to the creater only when the creater exists and claims it; otherwise
			// the factory builds it.
			group.addView(creater != null && creater.needSpecialViewCreater(e) ? creater.createView(e) : factory.createView(e));
		}
		return group;
	}

	/**
	 * Adds the cell of a body line: its fields to read, a tap opens it, a button deletes it.
	 */
	public void initSummerBody(final BodyLineVO line) {
		final RelativeLayout cell = (RelativeLayout) inflate(getContext(), R.layout.cf_body_line, null);
		final CommonFormGroupView group = fields(line.getListElements(), false);
		// Every child is cast to AbsCommonFormView and disabled, so a cell is read-only.
		for (int i = 0; i < group.getChildCount(); i++) {
			((AbsCommonFormView) group.getChildAt(i)).setCommonViewEnable(false);
		}
		((ViewGroup) cell.findViewById(R.id.cf_line_fields)).addView(group);
		((TextView) cell.findViewById(R.id.cf_line_title)).setText(getContext().getString(R.string.cf_line, bodyLineList.indexOf(line) + 1));
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at tap time, not captured when the cell was built. It
				// therefore stays right after earlier lines are deleted.
				host().clickToChilds(bodyLineList.indexOf(line));
			}
		});
		cell.findViewById(R.id.cf_line_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete goes through the host, not straight to deleteLine.
				host().deleteLine(cell, group, line);
			}
		});
		bodyPanel.addView(cell);
	}

	private void refreshBody() {
		// Every cell is rebuilt from bodyLineList, so numbers and tap targets match the list after
		// any add or delete.
		bodyPanel.removeAllViews();
		for (BodyLineVO line : bodyLineList) {
			initSummerBody(line);
		}
	}

	/**
	 * Shows again the values the lines hold.
	 */
	public void refreshAll() {
		// Each field view reloads what its element holds; every child must be an
		// AbsCommonFormView.
		for (CommonFormGroupView group : groups) {
			for (int i = 0; i < group.getChildCount(); i++) {
				((AbsCommonFormView) group.getChildAt(i)).refresh();
			}
		}
		if (bodyPanel != null) {
			refreshBody();
		}
	}

	/**
	 * Computes the line's formula once more, as deleted, while the line still stands.
	 */
	public void beforDeleteLine(CommonFormGroupView group) {
		// Only the first field that has a result formula is recomputed, passing true for deletion.
		// Lines without such a field trigger nothing.
		for (int i = 0; i < group.getChildCount(); i++) {
			ElementDataVO e = ((AbsCommonFormView) group.getChildAt(i)).getViewAttribute();
			if (e.getResFomula() != null) {
				host().handleEditTextChange(e.getValue().getValue(), e.getResFomula(), e.getPosition(), true);
				return;
			}
		}
	}

	/**
	 * Removes the line; the lines after it move up a position.
	 */
	public void deleteLine(RelativeLayout cell, CommonFormGroupView group, BodyLineVO line) {
		bodyLineList.remove(line);
		for (int i = 0; i < bodyLineList.size(); i++) {
			// The remaining lines are renumbered from "21" onward; for example, deleting "22" of
			// three lines turns "23" into "22". setPosition also updates each element's position.
			bodyLineList.get(i).setPosition("2" + (i + 1));
		}
		refreshBody();
	}

	/**
	 * Writes the computed values into the fields at their positions and shows them.
	 */
	public void resCompute(ResComputeList list) {
		for (ComputeVO c : list.getComputeList()) {
			// Position "1" searches the header lines; any other position searches the body lines.
			for (BodyLineVO line : "1".equals(c.getPosition()) ? headLineList : bodyLineList) {
				// Only an exact position string matches. A computed value whose position has no
				// line is dropped.
				if (line.getPosition().equals(c.getPosition())) {
					for (ElementDataVO e : line.findElementDatasByKey(c.getKey())) {
						e.setDefaultValue(c.getValue());
						// A null realvalue leaves the field's existing refer PK as it was.
						if (c.getRealvalue() != null) {
							e.setDefaultReferPK(c.getRealvalue());
						}
					}
				}
			}
		}
		// One redraw covers every change above.
		refreshAll();
	}

	/**
	 * The values of the field a formula reads: in the header ("1") or in every body line.
	 */
	public List<RelateFomula> getValueByKeyandPosition(String itemkey, String editPosition, String itemPosition) {
		List<RelateFomula> list = new ArrayList<RelateFomula>();
		// For the header, every header line with the key adds an entry. For the body, every line
		// with the key adds one, each tagged with its own position, such as "21" and "22".
		for (BodyLineVO line : "1".equals(itemPosition) ? headLineList : bodyLineList) {
			for (ElementDataVO e : line.findElementDatasByKey(itemkey)) {
				RelateFomula r = new RelateFomula();
				r.setRfkey(itemkey);
				r.setRfvalue(e.getValue().getValue());
				r.setPosition(line.getPosition());
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * The values to save, or null (after telling the host) when a required field is empty.
	 */
	public CFSaveDataVO getSubmitData(String childdocid) {
		// All header lines go into one head map, so a later header field overwrites an earlier one
		// with the same key. Each body line gets its own map. The header is checked before the
		// body.
		CFSaveDataVO data = new CFSaveDataVO(childdocid);
		for (BodyLineVO line : headLineList) {
			if (!collect(line, data.getHead())) {
				return null;
			}
		}
		for (BodyLineVO line : bodyLineList) {
			Map<String, String> values = new LinkedHashMap<String, String>();
			// Stops at the first required field found empty, so only that field's name reaches the
			// host.
			if (!collect(line, values)) {
				return null;
			}
			data.getBody().add(values);
		}
		return data;
	}

	private boolean collect(BodyLineVO line, Map<String, String> values) {
		for (ElementDataVO e : line.getListElements()) {
			// Emptiness is judged by the real value, not the displayed text.
			if (e.isRequired() && e.getValue().getRealValueEmpty()) {
				host().alertNull(e.getItemName());
				return false;
			}
			String value = e.getValue().getValue();
			// A null value is saved as an empty string, so every field's key is present in the
			// map.
			values.put(e.getItemKey(), value == null ? "" : value);
		}
		return true;
	}

	/**
	 * The records picked for the body lines, by refer type.
	 */
	public ReferGroupListVO getReferGroupList() {
		ReferGroupListVO list = new ReferGroupListVO();
		for (BodyLineVO line : bodyLineList) {
			// Lines without a picked record are skipped.
			if (line.getArchive() != null) {
				list.add(line.getArchive());
			}
		}
		return list;
	}

	public CommonFormGroupView getHeaderBoundGroupView() {
		return headerBoundGroupView;
	}

	public List<CommonFormGroupView> getHeaderGroupList() {
		return headerGroupList;
	}

	public ElementGroupVO4Body getBodyGroupVO() {
		return bodyGroupVO;
	}

	public ArrayList<BodyLineVO> getBodyLineList() {
		return bodyLineList;
	}

	/**
	 * This replaces the list without redrawing; the cells change only on refreshAll or a later
	 * refreshBody.
	 */
	public void setBodyLineList(ArrayList<BodyLineVO> bodyLineList) {
		this.bodyLineList = bodyLineList;
	}

	public ArrayList<BodyLineVO> getHeadLineList() {
		return headLineList;
	}

	public void setHeadLineList(ArrayList<BodyLineVO> headLineList) {
		this.headLineList = headLineList;
	}
}
