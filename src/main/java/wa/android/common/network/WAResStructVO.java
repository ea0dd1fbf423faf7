/*
 * returnValue is a raw List, so readers cast each element themselves.
 */
package wa.android.common.network;

import java.util.List;

/**
 * One struct of an action's answer; returnValue holds maps of the reply keys.
 */
public class WAResStructVO {
	public List returnValue;
}
