/*
 * Builds the function info by filling a new instance from a crm function; the libs FuncVO overload
 * unwraps its inner func.
 */
package wa.android.libs.commonform.data;

import android.content.Context;

/**
 * The function a form serves, as the libs screens take it.
 */
public class FunInfoVO extends wa.android.crm.commonform.data.FunInfoVO {
	public static FunInfoVO getFunInfoVO(wa.android.crm.data.FuncVO func, Context context) {
		return (FunInfoVO) new FunInfoVO().fill(func, context);
	}

	public static FunInfoVO getFunInfoVO(FuncVO func, Context context) {
		return getFunInfoVO(func.func, context);
	}
}
