/*
 * Plain reply record: flag and desc give the action's outcome, and responseList holds its structs,
 * empty until filled.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to one action: flag 0 is success, desc the reason otherwise.
 */
public class WAResActionVO {
	public int flag;
	public String desc;
	public List<WAResStructVO> responseList = new ArrayList<WAResStructVO>();
}
