/*
 * Holds the servlet paths and function codes the form module uses, and resolves function metadata
 * from the "show_list" and "remove_list" function lists that FuncVO reads. Each per-function
 * getter builds its FunInfoVO once through getInfoInstance and keeps it in a static field.
 * getFormList builds and caches the functions whose code matches no CODE_ constant. Organization
 * id and name are kept in static fields backed by preferences, and getInfoInstance stamps the
 * organization id onto each FunInfoVO it returns.
 */
package wa.android.libs.commonform.util;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import wa.android.common.App;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;

public class Constants {

    /**
     * In-memory copy of the "ORGID" preference; null means it has not been loaded or set yet.
     */
    private static String ORG_ID = null;
    private static String ORG_NAME = null;

    public static final String SERVER_SERVLET_PRELOGIN = "/servlet/wapreloginservlet";
    public static final String SERVER_SERVLET_GETACCOUNTSET = "/servlet/waunneededloginservlet";
    public static final String SERVER_SERVLET_LOGIN = "/servlet/waloginservlet";
    public static final String SERVER_SERVLET_LOGOUT = "/servlet/walogoutservlet";
    public static final String SERVER_SERVLET_DOWNLOAD = "/servlet/wadownloadservlet";
    public static final String SERVER_SERVLET_WA = "/servlet/waservlet";
    public static final String SERVER_SERVLET_LOOP = "/servlet/waloop";

    /**
     * The static block collects every public field whose name starts with CODE_, and getFormList
     * drops any function whose code equals one of them, so adding a CODE_ constant removes that
     * function from the form list.
     */
    public static final String CODE_CUSTOMER = "CA330002"; //客户
    public static final String CODE_OPPORTUNITY = "CA211010";//机会
    public static final String CODE_FORECAST = "CA2120";//订货
    public static final String CODE_SCHEDULE631 = "CH110202";//排产631
    public static final String CODE_FORECAST_SECUSS = "CA212010";//已签订单
    public static final String CODE_FORECAST_TRANS = "CA212020";//在途订单
    public static final String CODE_FORECAST_NUM = "CA212030";//签单排名
    public static final String CODE_SCHEDULE = "CA010018";//日程
    public static final String CODE_ACTION = "CA010008";//任务
    public static final String CODE_SERVICE = "CA402000";//服务单
    public static final String CODE_LEAD = "CA210002";//线索
    public static final String CODE_CONTACT = "CA330200";//联系人
    public static final String CODE_FUNL = "CA211040";//销售漏斗
    public static final String CODE_NOTIFICATION = "M01";//通知
    public static final String CODE_ATTCHMENT = "M02";//附件
    public static final String CODE_SETTINGS = "M03";//设置
    public static final String CODE_ACTION_TRACK = "M04";//行动及跟踪
    public static final String CODE_SURROUND = "M05";//周边情报
    public static final String CODE_AGENT_ORDER = "M06";//代理商代客订单
    public static final String CODE_INQUIRE = "M07";//询价
    public static final String CODE_MINIMAIL = "M08";//微邮
    public static final String CODE_MESSAGE631 = "M11";//消息631
    public static final String CODE_CHANNEL631 = "M12";//渠道列表631
    public static final String CODE_QUERY631 = "M13";//快速查询631
    public static final String CODE_CHANNELNODE631 = "M14";//渠道商节点631
    public static final String CODE_SURROUNDBUTTON = "M15";//供采需按钮命名
    public static final String CODE_CHANNELNODE631_16 = "M16";//渠道商节点
    public static final String CODE_ATTENDANCE631 = "M17";//考勤631
    public static final String CODE_CHANNELNODE631_18 = "M18";//渠道商节点631

    /**
     * Cached lookup results; when getInfoInstance returns null the field stays null, so the lookup
     * runs again on the next call.
     */
    private static FunInfoVO customer;
    private static FunInfoVO opportunity;
    private static FunInfoVO action;
    private static FunInfoVO serviceOrder;
    private static FunInfoVO lead;
    private static FunInfoVO contact;

    /**
     * Builds the customer FunInfoVO on the first call and returns the same instance afterwards;
     * the getters below follow this pattern with their own code.
     */
    public static FunInfoVO getCustomerInfo(Context mContext) {
        if (customer == null) {
            customer = getInfoInstance(mContext, CODE_CUSTOMER);
        }
        return customer;
    }

    public static FunInfoVO getOpportunityInfo(Context mContext) {
        if (opportunity == null) {
            opportunity = getInfoInstance(mContext, CODE_OPPORTUNITY);
        }
        return opportunity;
    }

    public static FunInfoVO getActionInfo(Context mContext) {
        if (action == null) {
            action = getInfoInstance(mContext, CODE_ACTION);
        }
        return action;
    }

    public static FunInfoVO getLeadInfo(Context mContext) {
        if (lead == null) {
            lead = getInfoInstance(mContext, CODE_LEAD);
        }
        return lead;
    }

    public static FunInfoVO getContactInfo(Context mContext) {
        if (contact == null) {
            contact = getInfoInstance(mContext, CODE_CONTACT);
        }
        return contact;
    }

    public static FunInfoVO getServiceOrderInfo(Context mContext) {
        if (serviceOrder == null) {
            serviceOrder = getInfoInstance(mContext, CODE_SERVICE);
        }
        return serviceOrder;
    }

    /**
     * Searches show_list, then remove_list, using the first match in each list; a match in
     * remove_list replaces one from show_list because the second loop assigns unconditionally.
     * Returns null when neither list has the code; otherwise sets orgid from getOrgId, which gives
     * "" when none is stored.
     */
    public static FunInfoVO getInfoInstance(Context context, String code) {
        FunInfoVO funInfoVO = null;
        ArrayList<FuncVO> show_list = FuncVO.getFuncList("show_list", context);
        ArrayList<FuncVO> removeList = FuncVO.getFuncList("remove_list", context);
        for (FuncVO show : show_list) {
            if (show.getCode().equals(code)) {
                funInfoVO = FunInfoVO.getFunInfoVO(show, context);
                break;
            }
        }
        for (FuncVO remove : removeList) {
            if (remove.getCode().equals(code)) {
                funInfoVO = FunInfoVO.getFunInfoVO(remove, context);
                break;
            }
        }
        // The organization id is read on every lookup, but the getters above cache the result, so
        // their objects keep the id from their first build.
        if(funInfoVO!=null) {
            //从本地获取组织id
            String orgId = getOrgId(context);
            funInfoVO.setOrgid(orgId);
        }
        return funInfoVO;
    }

    /**
     * Built by the first getFormList call and returned on every later call.
     */
    private static ArrayList<FunInfoVO> commonform;

    private static ArrayList<Field> codes;

    static {
        // getFields returns only public fields, so the private ORG_ID and ORG_NAME never enter the
        // list; the capacity is an upper bound because only CODE_ names are kept.
        Field[] allfields = Constants.class.getFields();
        codes = new ArrayList<Field>(allfields.length);
        for (Field field : allfields) {
            final String name = field.getName();
            if (name.startsWith("CODE_")) {
                codes.add(field);
            }
        }
    }

    /**
     * The result keeps show_list entries first and then remove_list entries, each in list order,
     * and skips entries whose code is null. On later calls the same list instance is returned, so
     * a caller that changes it changes what every later caller sees.
     */
    public static ArrayList<FunInfoVO> getFormList(Context context) {

        ArrayList<FunInfoVO> formFuns;
        if (commonform != null) {
            formFuns = commonform;
        } else {

            formFuns = new ArrayList<FunInfoVO>();

            ArrayList<FuncVO> show_list = FuncVO.getFuncList("show_list", context);
            ArrayList<FuncVO> removeList = FuncVO.getFuncList("remove_list", context);

            for (FuncVO show : show_list) {
                String strFunCode = show.getCode();
                if (strFunCode != null) {

                    // functions matching a CODE_ constant, or whose code cannot be read, are skipped
                    boolean isExist = false;
                    FOR1:
                    for (Field field : codes) {
                        final String strCode;
                        try {
                            // Passing null to get is valid because every CODE_ field is static.
                            // For example, a function whose code is "M03" equals CODE_SETTINGS and
                            // is left out, while a code that equals no constant is added.
                            strCode = (String) field.get(null);
                            if (strFunCode.equals(strCode)) {
                                isExist = true;
                                break FOR1;
                            }

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            isExist = true;
                            break FOR1;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            isExist = true;
                            break FOR1;
                        }
                    }

                    if (!isExist) {
                        FunInfoVO funInfoVO = FunInfoVO.getFunInfoVO(show, context);
                        formFuns.add(funInfoVO);
                    }

                }
            }

            // The same filter applies to remove_list with no de-duplication, so a code present in
            // both lists is added twice.
            for (FuncVO remove : removeList) {
                String strFunCode = remove.getCode();
                if (strFunCode != null) {

                    boolean isExist = false;
                    FOR2:
                    for (Field field : codes) {
                        final String strCode;
                        try {
                            strCode = (String) field.get(null);
                            if (strFunCode.equals(strCode)) {
                                isExist = true;
                                break FOR2;
                            }

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            isExist = true;
                            break FOR2;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            isExist = true;
                            break FOR2;
                        }
                    }

                    if (!isExist) {
                        FunInfoVO funInfoVO = FunInfoVO.getFunInfoVO(remove, context);
                        formFuns.add(funInfoVO);
                    }
                }
            }

            // From here on the cache is used and the lists are not read again.
            commonform = formFuns;
        }
        return commonform;
    }

    public static String getServerAddress(Context context) {
        // The cast requires the application class to be App; any other application class throws
        // ClassCastException here.
        App app = (App) context.getApplicationContext();

        return app.getNetworkInstance().getLoginManager().getServerUrl();

    }

    /**
     * Updates the memory copy and persists it under "ORGID", so a fresh process reloads the value
     * in getOrgId.
     */
    public static void setOrgId(Context mContext, String orgId) {
        ORG_ID = orgId;
        PreferencesUtil.writePreference(mContext, "ORGID", orgId);
    }

    /**
     * Returns "" instead of null when nothing is stored. Once a non-null value is loaded it is not
     * read from preferences again unless setOrgId replaces it.
     */
    public static String getOrgId(Context mContext) {
        String orgId = "";
        if (ORG_ID != null) {
            orgId = ORG_ID;
        } else {
            ORG_ID = PreferencesUtil.readPreference(mContext, "ORGID");
            if (ORG_ID == null) {
                orgId = "";
            } else {
                orgId = ORG_ID;
            }
        }
        return orgId;
    }

    public static void setOrgName(Context mContext, String name) {
        ORG_NAME = name;
        PreferencesUtil.writePreference(mContext, "ORGNAME", name);
    }

    /**
     * Unlike getOrgId, this can return null when "ORGNAME" is absent, and a null value makes the
     * next call read preferences again.
     */
    public static String getOrgName(Context mContext) {
        String name = "";
        if (ORG_NAME != null) {
            name = ORG_NAME;
        } else {
            ORG_NAME = PreferencesUtil.readPreference(mContext, "ORGNAME");
            name = ORG_NAME;
        }
        return name;
    }

    /**
     * 获取用户姓名
     */
    public static String getUserName(Context mContext) {
        // Read from preferences on every call, with no caching.
        return PreferencesUtil.readPreference(mContext, "USER_NAME");
    }

    /**
     * 获取用户id
     */
    public static String getUserId(Context mContext) {
        return PreferencesUtil.readPreference(mContext, "USER_ID");
    }

    public static String getFilePath(Context context, String bindURL) {
        // bindURL is used as is, so "abc" maps to the app files directory plus "/abc.txt", and
        // separators inside bindURL create subpaths.
        return context.getFilesDir().getAbsolutePath() + File.separator + bindURL + ".txt";
    }
}
