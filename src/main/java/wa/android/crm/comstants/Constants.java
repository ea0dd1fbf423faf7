/*
 * Gathers module codes, servlet paths and helpers that read the current server, user and
 * organization. It builds per-module function info from two stored function lists, show_list and
 * remove_list. The org id and name are cached in static fields backed by preferences. Function
 * infos are cached lazily in static fields and in getFormList's list, and setOrgId clears them so
 * they are built again for the new org. A static block collects by reflection the CODE_ constants
 * that getFormList matches against.
 */
package wa.android.crm.comstants;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import wa.android.common.App;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.data.FuncVO;

public class Constants {

	// 模块代码

	public static final String CODE_CUSTOMER = "CA330002";
	public static final String CODE_CONTACT = "CA330200";

	public static final String CODE_OPPORTUNITY = "CA211010";
	public static final String CODE_LEAD = "CA210002";
	public static final String CODE_FUNL = "CA211040";
	public static final String CODE_ACTION = "CA010008";
	public static final String CODE_FORECAST = "CA2120";
	public static final String CODE_FORECAST_TRANS = "CA212020";
	public static final String CODE_FORECAST_SECUSS = "CA212010";
	public static final String CODE_FORECAST_NUM = "CA212030";
	public static final String CODE_SCHEDULE = "CA010018";
	public static final String CODE_RECEIPT = "CA213000";
	public static final String CODE_SERVICE = "CA402000";
	public static final String CODE_AGENT_ORDER = "M06";
	
	public static final String CODE_NOTIFICATION = "M01";
	public static final String CODE_ATTCHMENT = "M02";
	public static final String CODE_SETTINGS = "M03";
	public static final String CODE_ACTION_TRACK = "M04";
	public static final String CODE_SURROUND = "M05";
	public static final String CODE_MINIMAIL="M08";
	public static final String CODE_PHONE_BOOK="M16";
	
	public static final String CODE_INQUIRE = "M07";
	public static final String CODE_SHENPI = "M10";

	public static final String SERVER_SERVLET_LOGOUT = "/servlet/walogoutservlet";
	public static final String SERVER_SERVLET_LOOP = "/servlet/waloop";
	public static final String SERVER_SERVLET_LOGIN = "/servlet/waloginservlet";
	public static final String SERVER_SERVLET_GETACCOUNTSET = "/servlet/waunneededloginservlet";
	public static final String SERVER_SERVLET_WA = "/servlet/waservlet";
	public static final String SERVER_SERVLET_DOWNLOAD = "/servlet/wadownloadservlet";
	public static final String SERVER_SERVLET_PRELOGIN = "/servlet/wapreloginservlet";
	/**
	 * Lazily filled caches for the modules that have their own getters; null means not built yet
	 * or not found.
	 */
	private static FunInfoVO opportunity;
	private static FunInfoVO customer;
	private static FunInfoVO lead;
	private static FunInfoVO contact;
	private static FunInfoVO action;
	private static FunInfoVO receipt;
	private static FunInfoVO serviceOrder;
	private static ArrayList<FunInfoVO> commonform;

	/**
	 * In-memory copies of the stored org id and name; null means the next get reads the
	 * preferences.
	 */
	private static String ORG_ID = null;
	private static String ORG_NAME = null;

	public static String getServerAddress(Context context) {
		// The application object must be an App, or this cast throws.
		App app = (App) context.getApplicationContext();
		return app.getNetworkInstance().getLoginManager()
				.getServerUrl();
	}

	/**
	 * 设置当前界面组织Id
	 */
	public static void setOrgId(Context context, String orgId) {
		Constants.ORG_ID = orgId;
		// The cached function infos carry the org id: build them again for the new org.
		opportunity = customer = lead = contact = action = receipt = serviceOrder = null;
		commonform = null;
		// The preference keeps the org id across restarts; getOrgId reads it back when the static
		// field is empty.
		PreferencesUtil.writePreference(context, "ORGID",
				orgId);
	}

	/**
	 * 获取当前界面组织id
	 */
	public static String getOrgId(Context context) {
		if (Constants.ORG_ID != null) {
			return Constants.ORG_ID;
		}
		Constants.ORG_ID = PreferencesUtil.readPreference(context,
				"ORGID");
		// When nothing is stored this returns an empty string but leaves ORG_ID null, so later
		// calls read the preference again.
		if (ORG_ID == null) {
			return "";
		}
		return Constants.ORG_ID;
	}

	/**
	 * 设置当前界面组织Name
	 */
	public static void setOrgName(Context context, String orgName) {
		Constants.ORG_NAME = orgName;
		PreferencesUtil.writePreference(context, "ORGNAME", orgName);
	}

	/**
	 * 获取当前界面组织Name
	 */
	public static String getOrgName(Context context) {
		if (Constants.ORG_NAME != null) {
			return Constants.ORG_NAME;
		}
		// Unlike getOrgId, this returns null when no name is stored.
		Constants.ORG_NAME = PreferencesUtil.readPreference(context, "ORGNAME");
		return Constants.ORG_NAME;
	}

	/**
	 * 获得客户可见性
	 */
	public static FunInfoVO getCustomerInfo(Context context) {
		// These getters cache only a non-null result, so a missing module is looked up again on
		// every call. A cached entry keeps the org id it had when first built, until setOrgId.
		if (customer == null) {
			customer = Constants.getInfoInstance(context, CODE_CUSTOMER);
		}
		return customer;
	}

	/**
	 * 获得意向可见性
	 */
	public static FunInfoVO getOpportunityInfo(Context context) {
		if (opportunity == null) {
			opportunity = Constants.getInfoInstance(context, CODE_OPPORTUNITY);
		}
		return opportunity;
	}

	/**
	 * 获得活动可见性
	 */
	public static FunInfoVO getActionInfo(Context context) {
		if (action == null) {
			action = Constants.getInfoInstance(context, CODE_ACTION);
		}
		return action;
	}

	/**
	 * 获得潜在客户可见性
	 */
	public static FunInfoVO getLeadInfo(Context context) {
		if (lead == null) {
			lead = Constants.getInfoInstance(context, CODE_LEAD);
		}
		return lead;
	}

	/**
	 * 获得联系人可见性
	 */
	public static FunInfoVO getContactInfo(Context context) {
		if (contact == null) {
			contact = Constants.getInfoInstance(context, CODE_CONTACT);
		}
		return contact;
	}

	/**
	 * 获得回款可见性
	 */
	public static FunInfoVO getReceiptInfo(Context context) {
		if (receipt == null) {
			receipt = Constants.getInfoInstance(context, CODE_RECEIPT);
		}
		return receipt;
	}

	/**
	 * 获得服务订单可见性
	 */
	public static FunInfoVO getServiceOrderInfo(Context context) {
		if (serviceOrder == null) {
			serviceOrder = Constants.getInfoInstance(context, CODE_SERVICE);
		}
		return serviceOrder;
	}

	/**
	 * Looks the code up in both stored function lists and sets the current org id on the result,
	 * returning null when the code is in neither. The remove-list search runs second, so a code in
	 * both lists yields the info built from its remove-list entry. Both lists are read again on
	 * each call.
	 */
	public static FunInfoVO getInfoInstance(Context context, String code) {
		FunInfoVO info = null;
		ArrayList<FuncVO> listvoForShow = FuncVO.getFuncList("show_list",
				context);
		ArrayList<FuncVO> listvoForHide = FuncVO.getFuncList("remove_list",
				context);

		for (FuncVO vo : listvoForShow) {
			if (code.equals(vo.getCode())) {
				info = FunInfoVO.getFunInfoVO(vo,context);
				break;
			}
		}

		for (FuncVO vo : listvoForHide) {
			if (code.equals(vo.getCode())) {
				info = FunInfoVO.getFunInfoVO(vo,context);
				break;
			}
		}
		if (info != null) {
			info.setOrgid(Constants.getOrgId(context));
		}

		return info;
	}

	/**
	 * 获得所有业务对象的可见性
	 */
	public static ArrayList<FunInfoVO> getFormList(Context context) {
		// Cached after the first call, even when empty, until setOrgId. It covers only the
		// codes in `codes`. Show-list entries come before remove-list ones, and a code found in
		// both lists appears twice.
		if (commonform != null) {
			return commonform;
		}
		ArrayList<FunInfoVO> result = new ArrayList<FunInfoVO>();
		ArrayList<FuncVO> listvoForShow = FuncVO.getFuncList("show_list",
				context);
		ArrayList<FuncVO> listvoForHide = FuncVO.getFuncList("remove_list",
				context);

		for (FuncVO vo : listvoForShow) {
			String funcCode = vo.getCode();
			if (funcCode != null) {
				// The CODE_ values are all distinct, so one function entry adds at most one info
				// per list. If reading a field throws, code stays empty for that field.
				for (Field f : codes) {
					String code = "";
					try {
						code = (String) f.get(null);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					if (funcCode.equals(code)) {
						FunInfoVO info = FunInfoVO
								.getFunInfoVO(vo, context);
						result.add(info);
					}
				}

			}

		}

		for (FuncVO vo : listvoForHide) {
			String funcCode = vo.getCode();
			if (funcCode != null) {
				for (Field f : codes) {
					String code = "";
					try {
						code = (String) f.get(null);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					if (funcCode.equals(code)) {
						FunInfoVO info = FunInfoVO
								.getFunInfoVO(vo, context);
						result.add(info);
					}
				}

			}

		}

		commonform = result;
		return commonform;
	}

	/**
	 * Filled once at class load with the public CODE_ fields, minus the five modules that have
	 * their own getters. The order getFields returns is unspecified, but the result order of
	 * getFormList follows the function lists, not this list.
	 */
	private static ArrayList<Field> codes;
	static {
		Field[] fields = Constants.class.getFields();
		codes = new ArrayList<Field>(fields.length);
		for (Field f : fields) {
			if (f.getName().startsWith("CODE_")) {
				if (!f.getName().equals("CODE_OPPORTUNITY")
						&& !f.getName().equals("CODE_CUSTOMER")
						&& !f.getName().equals("CODE_ACTION")
						&& !f.getName().equals("CODE_LEAD")
						&& !f.getName().equals("CODE_CONTACT")) {
					codes.add(f);
				}
			}
			
		}
	}

	/**
	 * 获取用户名
	 */
	public static String getUserName(Context context) {
		return PreferencesUtil
				.readPreference(context, "USER_NAME");
	}

	/**
	 * 获取用户ID
	 */
	public static String getUserId(Context context) {
		return PreferencesUtil
				.readPreference(context, "USER_ID");
	}

	public static String getFilePath(Context context, String recvalue) {
		// For example, recvalue "abc" gives <files dir>/abc.txt in the app's private files
		// directory.
		return context.getFilesDir().getAbsolutePath() + File.separator
				+ recvalue + ".txt";
	}
}
