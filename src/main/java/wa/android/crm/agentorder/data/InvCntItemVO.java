package wa.android.crm.agentorder.data;

import wa.android.libs.commonform.data.ItemCollectVO;

/**
 * A looked-up value: quantity (natpnum), unit (salesunit), credit left (creditlast) or currency
 * symbol (csymbol).
 */
public class InvCntItemVO extends ItemCollectVO {
}
