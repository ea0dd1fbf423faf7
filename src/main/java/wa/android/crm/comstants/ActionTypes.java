/*
 * Holds request action names for global calls and maps a numeric object type to the pair of action
 * names used to load that object's detail and its related-object list.
 */
package wa.android.crm.comstants;

public class ActionTypes {
	public static final String GET_ORGLIST = "getOrgList";
	public static final String GET_FUNLIST = "getFunList";
	public static final String GET_DEFAULTORG = "getDefaultOrg";
	public static final String MODIFY_PWD = "modifyPwd";
	public static final String GET_BADGE = "getBadge";

	/**
	 * Index 0 holds the detail action and index 1 the related-list action; for example, 3 gives
	 * getContactorDetail and getContactorROList. Any type outside 1 to 8 returns an array whose
	 * two slots are null.
	 */
	public static String[] getObjDetailActionTypeByObjectType(int objectType) {
		String[] actionTypes = new String[] { null, null };
		switch (objectType) {
		case 1:
			actionTypes[0] = "getCustomerObjectDetail";
			actionTypes[1] = "getCustomerRelateObjectList";
			break;

		case 2:
			actionTypes[0] = "getLeadObjectDetail";
			actionTypes[1] = "getLeadRelateObjectList";
			break;
		case 3:
			actionTypes[0] = "getContactorDetail";
			actionTypes[1] = "getContactorROList";
			break;
		case 4:
			actionTypes[0] = "getBOObjectDetail";
			actionTypes[1] = "getBORelateObjectList";
			break;
		case 5:
			actionTypes[0] = "getActionObjectDetail";
			actionTypes[1] = "getActionRelateObjectList";
			break;
		case 6:
			actionTypes[0] = "getCFormDetail";
			actionTypes[1] = "getCFormRelateObjectList";
			break;
		case 7:
			actionTypes[0] = "getSeviceOrderDetail";
			actionTypes[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:
			actionTypes[0] = "getReceiptObjectDetail";
			actionTypes[1] = "getReceiptRelateObjectList";
			break;
		default:
			break;
		}
		return actionTypes;

	}

}
