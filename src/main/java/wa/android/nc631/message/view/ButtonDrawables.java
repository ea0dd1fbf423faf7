/*
 * Supplies background drawable ids for a row of segmented buttons, with one array for the selected
 * state and one for the unselected state, both indexed by button position. Only groups of 1, 3 and
 * 4 buttons are covered. The first button gets a left piece, the last a right piece, and those
 * between a middle piece, while a single button uses the middle piece. The shared static arrays
 * are returned themselves, so callers must not change them.
 */
package wa.android.nc631.message.view;

import wa.android.crm.R;

public class ButtonDrawables{

	private static final int[] oneBtnDrawablesPressed = { R.drawable.midforselected, };
	private static final int[] oneBtnDrwablesUnPress = { R.drawable.midforunselected, };
	// 按钮的背景图片
	private static final int[] threeBtnDrawablesPressed = { R.drawable.leftforselected,
			R.drawable.midforselected, R.drawable.rightforselected };

	// 未选中的背景
	private static final int[] threeBtnDrwablesUnPress = { R.drawable.leftforunselected,
			R.drawable.midforunselected, R.drawable.rightforunselected };
	
	private static final int[] fourBtnDrawablesPressed = { R.drawable.leftforselected,
		R.drawable.midforselected, R.drawable.midforselected ,R.drawable.rightforselected};

	// 未选中的背景
	private static final int[] fourBtnDrwablesUnPress = { R.drawable.leftforunselected,
		R.drawable.midforunselected, R.drawable.midforunselected, R.drawable.rightforunselected};
	
	/**
	 * Example: size 4 gives left, middle, middle, right; size 2 reaches the default branch and
	 * returns null.
	 */
	public static int[] getBtnDrawablesPressed(int size){
		int[]currentPressed = null;
		switch (size) {
		case 1:
			currentPressed = oneBtnDrawablesPressed;
			break;
		case 3:
			currentPressed = threeBtnDrawablesPressed;
			break;
		case 4:
			currentPressed = fourBtnDrawablesPressed;
			break;
		default:
			break;
		}
		return currentPressed;
	}
	
	public static int[] getBtnDrawablesUnPress(int size){
		int[] currentUnpress = null;
		switch (size) {
		case 1:
			currentUnpress = oneBtnDrwablesUnPress;
			break;
		case 3:
			currentUnpress = threeBtnDrwablesUnPress;
			break;
		case 4:
			currentUnpress = fourBtnDrwablesUnPress;
			break;
		default:
			break;
		}
		return currentUnpress;
	}
	
}
