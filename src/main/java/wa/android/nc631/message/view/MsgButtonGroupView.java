/*
 * Builds a horizontal row of text buttons that works as a single-choice selector. setData builds
 * the buttons with the first one selected. updateData clears the row and rebuilds it with a chosen
 * button selected. Both store the names, drawable arrays and listener that the click handlers
 * read, and each drawable array needs at least as many entries as there are names. A click asks
 * OnActionListener.doAction first and moves the selection only when it returns true.
 */
package wa.android.nc631.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import wa.android.crm.R;

@SuppressLint("ResourceAsColor")
public class MsgButtonGroupView extends LinearLayout {
	private List<String> btnsName; // 按钮名字
	private int[] currentPressed; // 选中时的背景图片
	private int[] currentUnpress;// 未选中的背景
	private Button[] buttons;
	/**
	 * Kept equal to buttons.length; click handlers read it to reset every button.
	 */
	private int buttonCount;
	private OnActionListener onActionListener;

	private Context context;

	public MsgButtonGroupView(Context context) {
		super(context);

		this.context = context;
	}

	public MsgButtonGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	/**
	 * Renames in place without rebuilding. It must follow setData or updateData, which create the
	 * buttons, and the list needs at least one entry per button; any extra entries are ignored.
	 */
	public void updateButtosName(List<String> btnsName) {
		for (int i=0;i<buttons.length;i++) {
			buttons[i].setText(btnsName.get(i));
		}
	}

	public void setData(List<String> btnsName, int[] currentPressed,
			int[] currentUnpress, OnActionListener onActionListener) {
		this.btnsName = btnsName;
		this.onActionListener = onActionListener;
		this.currentPressed = currentPressed;
		this.currentUnpress = currentUnpress;
		initViews();
	}

	public void updateData(List<String> btnsName, int[] currentPressed,
			int[] currentUnpress, OnActionListener onActionListener, int index) {
		this.btnsName = btnsName;
		this.onActionListener = onActionListener;
		this.currentPressed = currentPressed;
		this.currentUnpress = currentUnpress;
		updateViews(index);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);

		// Unlike updateViews, this does not remove existing children first.
		buttonCount = btnsName.size();
		buttons = new Button[buttonCount];
		for (int position = 0; position < buttonCount; position++) {
			final int index = position;
			final String btnName = btnsName.get(index);
			buttons[index] = new Button(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
			);
			buttons[index].setLayoutParams(layoutParams);
			buttons[index].setText(btnName);
			buttons[index].setGravity(Gravity.CENTER);
			// 默认第一个按钮选中
			if(index==0){
				buttons[index].setTextColor(Color.WHITE);
			}else{
				buttons[index].setTextColor(context.getResources().getColor(R.color.ziti));
			}
			if (index == 0){
				
				buttons[index].setBackgroundResource(currentPressed[index]);
			}else{
				buttons[index].setBackgroundResource(currentUnpress[index]);
			}
			
			buttons[index].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener, or when doAction returns false, the visible selection
					// stays where it was. On true, every button is reset to unselected before the
					// clicked one is marked.
					if (onActionListener != null
							&& onActionListener.doAction(btnName, index)) {
						for (int i = 0; i < buttonCount; i++) {
							buttons[i].setBackgroundResource(currentUnpress[i]);
							buttons[i].setTextColor(context.getResources().getColor(R.color.ziti));
						}
						buttons[index].setBackgroundResource(currentPressed[index]);
						buttons[index].setTextColor(Color.WHITE);
					}
				}
			});
			addView(buttons[index]);
		}
	}
	
	private void updateViews(int pressedIndex) {
		// Clearing the children first keeps the row from growing on every update.
		removeAllViews();
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);

		buttonCount = btnsName.size();
		buttons = new Button[buttonCount];
		// 看似不合理，实际是前后交换
		if(pressedIndex==0){
			pressedIndex=1;
		}else if(pressedIndex==1){
			pressedIndex=0;
		}else{
			if(buttonCount==3&&pressedIndex==3){
				pressedIndex=2;
			}
		}
		for (int position = 0; position < buttonCount; position++) {
			final int index = position;
			final String btnName = btnsName.get(index);
			buttons[index] = new Button(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
			);
			buttons[index].setLayoutParams(layoutParams);
			buttons[index].setText(btnName);
			buttons[index].setGravity(Gravity.CENTER);
			
			// 设置按钮选中状态
			if (pressedIndex == index){
				
				buttons[index].setBackgroundResource(currentPressed[index]);
				buttons[index].setTextColor(Color.WHITE);
			}else{
				buttons[index].setBackgroundResource(currentUnpress[index]);
				buttons[index].setTextColor(context.getResources().getColor(R.color.ziti));
			}
			
			buttons[index].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onActionListener != null
							&& onActionListener.doAction(btnName, index)) {
						for (int i = 0; i < buttonCount; i++) {
							buttons[i].setBackgroundResource(currentUnpress[i]);
							buttons[i].setTextColor(context.getResources().getColor(R.color.ziti));
						}
						buttons[index].setBackgroundResource(currentPressed[index]);
						buttons[index].setTextColor(Color.WHITE);
					}
				}
			});
			addView(buttons[index]);
		}
	}
	
	

	/**
	 * doAction gets the clicked button's name and position and returns whether that click becomes
	 * the visible selection.
	 */
	public interface OnActionListener {
		boolean doAction(String name, int index);
	}
}
