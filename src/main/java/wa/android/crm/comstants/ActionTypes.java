package wa.android.crm.comstants;

/**
 * Action names sent to the server.
 */
public class ActionTypes {
	public static final String GET_ORGLIST = "getOrgList";
	public static final String GET_FUNLIST = "getFunList";
	public static final String GET_DEFAULTORG = "getDefaultOrg";
	public static final String MODIFY_PWD = "modifyPwd";
	public static final String GET_BADGE = "getBadge";

	/**
	 * Returns {detail action, related-object list action} for object types 1 to 8. Any other type
	 * gives an array of two nulls, never null itself.
	 */
	public static String[] getObjDetailActionTypeByObjectType(int objectType) {
		String[] objListActionType = new String[] { null, null };
		switch (objectType) {
		case 1:
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;

		case 2:
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:
			objListActionType[0] = "getContactorDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 6:
			objListActionType[0] = "getCFormDetail";
			objListActionType[1] = "getCFormRelateObjectList";
			break;
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:
			objListActionType[0] = "getReceiptObjectDetail";
			objListActionType[1] = "getReceiptRelateObjectList";
			break;
		default:
			break;
		}
		return objListActionType;

	}

}
