/*
 * Wraps each crm function in a libs FuncVO so libs code can list functions and hand them to
 * FunInfoVO, which reads the package-private func field.
 */
package wa.android.libs.commonform.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * A function of the board (the app's FuncVO), as the libs code lists them.
 */
public class FuncVO {
	final wa.android.crm.data.FuncVO func;

	private FuncVO(wa.android.crm.data.FuncVO func) {
		this.func = func;
	}

	public static ArrayList<FuncVO> getFuncList(String type, Context context) {
		ArrayList<FuncVO> list = new ArrayList<FuncVO>();
		for (wa.android.crm.data.FuncVO func : wa.android.crm.data.FuncVO.getFuncList(type, context)) {
			list.add(new FuncVO(func));
		}
		return list;
	}

	public String getCode() {
		return func.getCode();
	}
}
