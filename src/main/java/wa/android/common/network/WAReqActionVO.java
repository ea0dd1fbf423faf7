/*
 * Built with createCommonActionVO and filled with addPar. Every addPar overload wraps its value in
 * a WAParameterExt through group and appends it, so parameters are sent in call order. resActionVO
 * stays null until WARequestVO.readReply sets it.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * One action of a request: its type, its parameters in order, and, once answered, resActionVO.
 */
public class WAReqActionVO {
	private String actiontype;
	List<WAParameterExt> paramList = new ArrayList<WAParameterExt>();
	public WAResActionVO resActionVO;

	public static WAReqActionVO createCommonActionVO(String actionType) {
		WAReqActionVO vo = new WAReqActionVO();
		vo.actiontype = actionType;
		return vo;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void addPar(String name, String value) {
		addPar(WAParameterExt.group(name, value));
	}

	public void addPar(String name, List<String> values) {
		addPar(WAParameterExt.group(name, values));
	}

	public void addPar(WAParameterExt par) {
		paramList.add(par);
	}
}
