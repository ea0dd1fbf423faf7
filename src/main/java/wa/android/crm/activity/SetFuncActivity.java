/*
 * Lets the user pick which home-screen functions are shown. Each resume reloads the saved
 * "show_list" and "remove_list" and lists hidden functions first, then shown ones, each parent
 * followed by its children; the checkboxes only flip each FuncVO's removed flag. onPause
 * reconciles those flags with the stored show list: slots of newly hidden entries are blanked and
 * trailing slots are filled with re-enabled ones. It then saves both lists and sets
 * "sp_key_listchanged" to "1" when an entry changed place.
 */
package wa.android.crm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.data.FuncVO;

/**
 * 设置功能主页界面：添加功能
 * 
 */
public class SetFuncActivity extends BaseActivity {
	private ListView list;
	private ArrayList<FuncVO> removed, show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setfunc);
		initViews();
	}

	@Override
	protected void onResume() {
		initDatas();
		super.onResume();
	}

	@Override
	protected void onPause() {
		boolean changed = false;
		// Finds the end of the used part of show by skipping trailing blanks. With [A, B, blank,
		// blank] the scan stops at B (index 1), so i becomes 2, the first slot new entries may
		// take.
		int i = show.size() - 1;
		while (i >= 0) {
			if (show.get(i).isBlank()) {
				i--;
			} else {
				break;
			}
		}
		i++;
		for (int j = 0; j < i; j++) {
			FuncVO funcShow = show.get(j);
			// A hidden shown entry becomes a blank in place, so the positions of the entries after
			// it do not shift.
			if (funcShow.isRemoved()) {
				changed = true;
				// 从原界面删除，如果不是子节点，加入顶级移除列表
				if (!funcShow.isSon()) {
					removed.add(funcShow);
				}
				// 原界面删除
				removeShowVO(j);
			}
		}
		// The loop also visits parents added to removed just above, so their children's flags are
		// applied in the same pass.
		for (int j = 0; j < removed.size(); j++) {
			FuncVO funcVO = removed.get(j);
			if (funcVO.isRemoved()) {
				ArrayList<FuncVO> childs = funcVO.getChildList();
				if (childs != null && childs.size() > 0) {
					for (FuncVO child : childs) {
						int indexOf = show.indexOf(child);
						if (indexOf >= 0) {
							if (child.isRemoved()) {
								changed = true;
								removeShowVO(indexOf);
							}
						} else {
							// 如果二级节点不在原来的界面，添加进去
							if (!child.isRemoved()) {
								changed = true;
								addShowVO(i, child);
								i++;
							}
						}
					}
				}
			} else {
				changed = true;
				addShowVO(i, funcVO);
				i++;
				// The re-enabled parent leaves the removed list, and j is stepped back so the
				// entry that slides into index j is not skipped.
				removed.remove(j--);
				ArrayList<FuncVO> childs = funcVO.getChildList();
				if (childs != null && childs.size() > 0) {
					for (FuncVO child : childs) {
						int indexOf = show.indexOf(child);
						// 原界面删除子节点
						if (indexOf >= 0) {
							// Each of its children holding its own slot is blanked, whatever that
							// child's checkbox state.
							removeShowVO(indexOf);
						}
					}
				}
			}
		}
		FuncVO.saveFuncList(show, "show_list", this);
		FuncVO.saveFuncList(removed, "remove_list",
				this);
		if (changed)
			PreferencesUtil.writePreference(this,
					"sp_key_listchanged", "1");
		super.onPause();
	}

	private void removeShowVO(int indexOf) {
		show.remove(indexOf);
		FuncVO blank = new FuncVO();
		blank.setBlank(true);
		show.add(indexOf, blank);
	}

	private void addShowVO(int i, FuncVO funcVO) {
		// At the end of the list the entry is appended. Otherwise it overwrites the slot at i,
		// which the trim scan in onPause leaves as a trailing blank.
		if (i == show.size()) {
			show.add(funcVO);
		} else {
			show.remove(i);
			show.add(i, funcVO);
		}
	}

	// 初始化界面
	private void initViews() {
		((TextView) findViewById(R.id.common_title_crm_title))
				.setText(R.string.settings_addFunc);
		View backBtn = findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetFuncActivity.this.finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
	}

	// 初始化列表
	private void initDatas() {
		removed = FuncVO.getFuncList("remove_list",
				this);
		show = FuncVO.getFuncList("show_list", this);
		ArrayList<FuncVO> showWithoutBlank = new ArrayList<FuncVO>();
		ArrayList<FuncVO> removedShow = new ArrayList<FuncVO>();
		// 获取看得见的顶级功能列表
		for (int i = 0; i < show.size(); i++) {
			FuncVO funcVO = show.get(i);
			// Blanks, the entry with code "M03" and entries already marked as children are
			// skipped; children are listed under their parent instead.
			if (funcVO.isBlank() || funcVO.getCode().equals("M03")
					|| funcVO.isSon())
				continue;
			showWithoutBlank.add(funcVO);
			ArrayList<FuncVO> childs = funcVO.getChildList();
			if (childs != null && childs.size() > 0) {
				for (FuncVO son : childs) {
					// The son flag set here drives the deeper indent in the adapter and keeps
					// onPause from adding the child to the removed list.
					son.setSon(true);
					showWithoutBlank.add(son);
				}
			}
		}
		// 获取隐藏的顶级功能列表
		for (int i = 0; i < removed.size(); i++) {
			FuncVO funcVO = removed.get(i);
			removedShow.add(funcVO);
			ArrayList<FuncVO> childs = funcVO.getChildList();
			if (childs != null && childs.size() > 0) {
				for (FuncVO son : childs) {
					son.setSon(true);
					removedShow.add(son);
				}
			}
		}
		AddFuncAdapter adapter = new AddFuncAdapter(this, removedShow,
				showWithoutBlank);
		list.setAdapter(adapter);
	}

	private static class AddFuncAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<FuncVO> removed, show;

		public AddFuncAdapter(Context context, ArrayList<FuncVO> removed,
				ArrayList<FuncVO> show) {
			this.context = context;
			this.removed = removed;
			this.show = show;
		}

		@Override
		public int getCount() {
			return removed.size() + show.size();
		}

		@Override
		public Object getItem(int position) {
			int removedSize = removed.size();
			// Positions below removed.size() map into the hidden list and the rest into the shown
			// list; with three hidden entries, position 5 is show.get(2).
			return position < removedSize ? removed.get(position) : show
					.get(position - removedSize);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_item_settings_addfunc, null);
				Tag tag = new Tag();
				tag.icon = (ImageView) convertView
						.findViewById(R.id.options_icon);
				tag.name = (TextView) convertView
						.findViewById(R.id.options_name);
				tag.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(tag);
			}
			Tag tag = (Tag) convertView.getTag();
			int removedSize = removed.size();
			final FuncVO func = position < removedSize ? removed.get(position)
					: show.get(position - removedSize);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tag.icon.getLayoutParams();
			if (func.isSon()) {
				// Children are indented 24 dp and top-level entries 8 dp, converted to pixels by
				// the screen density, e.g. 48 and 16 px at density 2.0.
				lp.leftMargin = (int) (context.getResources()
						.getDisplayMetrics().density * 24);
			} else {
				lp.leftMargin = (int) (context.getResources()
						.getDisplayMetrics().density * 8);
			}
			tag.icon.setImageDrawable(func.getPic(context));
			tag.name.setText(func.getName());

			// The listener is replaced before setChecked. On a recycled row, the state change
			// setChecked may fire then writes to this row's FuncVO, not to the one the row showed
			// before.
			tag.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							func.setRemoved(!isChecked);
						}
					});
			tag.check.setChecked(!func.isRemoved());
			return convertView;
		}

		private static class Tag {
			public ImageView icon;
			public TextView name;
			public CheckBox check;
		}
	}

}
