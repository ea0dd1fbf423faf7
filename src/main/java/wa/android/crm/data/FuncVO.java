/*
 * Models one entry of a function menu and keeps the per-server function lists in files and memory.
 * resFunList takes a parsed server response, turns each entry and its children into FuncVO objects
 * through createFuncVO, adds the settings entry (and sometimes a colleague entry), and stores the
 * result with saveFuncList. saveFuncList and getFuncList share a static cache keyed by list type,
 * and both are synchronized on the class. getPic draws an entry's icon from its decoded bytes, or
 * else from a built-in drawable chosen by code. createAppItem turns an entry's first redirect into
 * an AppItemVO.
 */
package wa.android.crm.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.data.ParamItem;
import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.uniteentrance.data.AppItemVO;

public class FuncVO extends MenuItemVO {
	/**
	 * The stored key is this suffix prefixed with the server address, so each server keeps its own
	 * version value in the VERSION preferences.
	 */
	private static final String SP_KEY_VERSION = "func_list_version";
	/**
	 * The three type strings serve as cache keys and as file-name suffixes, so the show list is
	 * written to the private file "FuncVOshow_list".
	 */
	public static final String TYPE_SHOW_LIST = "show_list";
	public static final String TYPE_SHORTCUT_LIST = "shortcut_list";
	public static final String TYPE_REMOVE_LIST = "remove_list";


	/**
	 * 功能列表更新
	 */
	public static final String SP_KEY_LISTCHANGED = "sp_key_listchanged";

	private static final long serialVersionUID = 1L;
	private String name;
	private String code;
	private String bnstype;
	private String badge;
	private String wInid;

	public boolean isSon() {
		return isSon;
	}

	public void setSon(boolean isSon) {
		this.isSon = isSon;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	// 数据是否已被删除
	private boolean removed;
	/**
	 * Raw image bytes decoded from Base64 by setIcon; while null, getPic falls back to a drawable
	 * picked by code.
	 */
	private byte[] icon;
	/**
	 * Filled only for top-level entries by resFunList, one level deep; child entries keep a null
	 * list.
	 */
	private ArrayList<FuncVO> childList;
	private boolean isSon;// 标记该节点是否是子结点

	private ArrayList<UrlVO> urlVos;

	public String getName() {
		return name;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBnstype() {
		return bnstype;
	}

	/**
	 * Null is stored as an empty string, so later reads of bnstype do not return null.
	 */
	public void setBnstype(String bnstype) {
		if (bnstype == null) {
			this.bnstype = "";
		} else {
			this.bnstype = bnstype;
		}
	}

	public String getwInid() {
		return wInid;
	}

	public void setwInid(String wInid) {
		if (wInid == null) {
			this.wInid = "";
		} else {
			this.wInid = wInid;
		}
	}

	/**
	 * Replaces any earlier icon with the bytes decoded from the Base64 text; getPic decodes these
	 * bytes again on every call.
	 */
	public void setIcon(String iconInBase64) {
		icon = Base64.decodeBase64(iconInBase64);
	}

	public ArrayList<FuncVO> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<FuncVO> childList) {
		this.childList = childList;
	}

	public void setBlank(boolean isBlank) {
		super.setBlank(isBlank);
	}

	@SuppressWarnings("deprecation")
	public Drawable getPic(Context context) {

		BitmapDrawable drawable;

		if (icon != null) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The icon bytes are treated as 480 dpi art and scaled to the screen density, so a 144
			// px icon shows as 72 px on a 240 dpi screen.
			options.inDensity = 480;
			options.inTargetDensity = context.getResources()
					.getDisplayMetrics().densityDpi;
			options.inScaled = true;

			Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length, options);
			drawable = new BitmapDrawable(context.getResources(), bitmap);

			return drawable;
		}
		else if (code.equals("CA330002")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_customer);

		} else if (code.equals("M01")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_notice);

		} else if (code.equals("M02")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_attachment);

		} else if (code.equals("CA010018")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_schedule);

		} else if (code.equals("CA211040")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_funnel);

		} else if (code.equals("CA211010")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_businessopportunity);

		} else if (code.equals("CA330200")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_contacts);

		} else if (code.equals("CA010008")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_action);

		} else if (code.equals("M04")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_actiontrajectory);

		} else if (code.equals("CA2120")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_salefcst);

		} else if (code.equals("CA212030")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_salefcst_number);

		} else if (code.equals("CA212010")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_salefcst_success);

		} else if (code.equals("CA212020")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_salefcst_transform);

		} else if (code.equals("CA210002")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_clue);

		} else if (code.equals("M03")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_setting);

		} else if (code.equals("M05")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_ambitus);

		} else if (code.equals("CA402000")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_serviceorder);

		} else if (code.equals("M06")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_salesorder);

		} else if (code.equals("M07")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_availablequantity);

		} else if (code.equals("CA213000")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_debitnote);

		} else if (code.equals("M16")) {
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_salefcst_colleagues);
		}
		else {
			// Any code not matched above, including server-defined custom objects, gets the
			// generic custom-object drawable.
			return context.getResources().getDrawable(
					R.drawable.home_menu_ic_customobject);
		}
	}

	/**
	 * Holds the last list saved for each type; saveFuncList fills it and getFuncList reads it
	 * first, so a cached list wins over the file.
	 */
	private static Map<String, ArrayList<FuncVO>> cache = new HashMap<String, ArrayList<FuncVO>>();

	// 判断是否为空白项
	public boolean isBlank() {

		return super.isBlank();
	}

	public static String getFuncVersion(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"VERSION", Context.MODE_PRIVATE);
		String server=Constants.getServerAddress(ctx);
		// Returns an empty string when no version has been saved for the current server, which
		// resFunList treats as having no stored list.
		System.out.println(server);

		return sharedPreferences.getString(server + SP_KEY_VERSION, "");
	}

	public static void saveFuncVersion(Context ctx, String newVersion) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"VERSION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clearing first removes the version keys of every other server, so only the current
		// server's version remains.
		editor.clear();
		editor.putString(Constants.getServerAddress(ctx) + SP_KEY_VERSION, newVersion);
		editor.apply();

	}

	public static void deleteFuncList(Context ctx) {
		// Clearing the VERSION preferences makes getFuncVersion return an empty string until a new
		// version is saved.
		ctx.getFilesDir();
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"VERSION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.apply();
		ArrayList<FuncVO> funcVOListShow = new ArrayList<FuncVO>();
		ArrayList<FuncVO> funcVOListRemove = new ArrayList<FuncVO>();
		ArrayList<FuncVO> funcVOListShortCut = new ArrayList<FuncVO>();
		FuncVO funcVO = new FuncVO();
		funcVO.setName(ctx.getResources().getString(R.string.setting));
		funcVO.setCode("M03");
		// Resets the lists to their defaults: the show list holds only the settings entry, and the
		// removed and shortcut lists are empty.
		funcVOListShow.add(funcVO);
		saveFuncList(funcVOListShow, TYPE_SHOW_LIST, ctx);
		saveFuncList(funcVOListRemove, TYPE_REMOVE_LIST, ctx);
		saveFuncList(funcVOListShortCut, TYPE_SHORTCUT_LIST, ctx);

	}

	public synchronized static void saveFuncList(ArrayList<FuncVO> data,
			String type, Context context) {

		ObjectOutputStream ou = null;
		FileOutputStream fos = null;
		// The cache holds the caller's own list object, so later changes the caller makes to it
		// are seen by getFuncList even if the file write below fails.
		cache.put(type, data);

		try {
			fos = context.openFileOutput(
					FuncVO.class.getSimpleName() + type,
					Context.MODE_PRIVATE);

			ou = new ObjectOutputStream(fos);

			// Serializes the whole list, along with each entry's children, icon bytes and UrlVO
			// objects.
			ou.writeObject(data);

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e2) {

			}
		}

	}

	@SuppressWarnings("unchecked")
	public synchronized static ArrayList<FuncVO> getFuncList(String type,
			Context context) {
		// A cache hit skips the file, so after saveFuncList has run, this returns the same list
		// object that was passed in.
		ArrayList<FuncVO> funcVOs = cache.get(type);

		if (funcVOs != null) {

			return funcVOs;
		}
		ObjectInputStream oi = null;
		FileInputStream fis = null;
		ArrayList<FuncVO> list = null;
		try {
			fis = context.openFileInput(FuncVO.class.getSimpleName() + type);

			oi = new ObjectInputStream(fis);
			// A list read from the file is returned but not cached, so every call reads the file
			// again until saveFuncList runs for this type.
			list = (ArrayList<FuncVO>) oi.readObject();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file on first run, gives an empty list; only the show
			// list gets the default settings entry.
			list = new ArrayList<FuncVO>();
			if (type.equals(TYPE_SHOW_LIST)) {

				FuncVO funcVO = new FuncVO();
				funcVO.setName(context.getResources().getString(R.string.setting));
				funcVO.setCode("M03");
				list.add(funcVO);
			}

		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return list;
	}

	public static void resFunList(Map<String, Map> data, Context context) {
		// Expects the response map to hold "funlist" with a "func" list of entry maps and a
		// "versionnum" string.
		Map funRoot = (Map) data.get("funlist");
		List<Map<String, Object>> funcList = null;
		ArrayList<FuncVO> funcVOList = new ArrayList<FuncVO>();
		funcList = (List<Map<String, Object>>) funRoot.get("func");

		if (funcList != null) {
			boolean addSet = true;
			for (Map<String, Object> func : funcList) {
				FuncVO funcVO = createFuncVO(func);
				// Tracks whether the server sent the settings entry (code M03) at the top level;
				// children are not checked.
				if ("M03".equals(funcVO.code)) {
					addSet = false;
				}

				// 遍历功能此节点，生成实体,指定childlist
				ArrayList<Map<String, Object>> childList = (ArrayList<Map<String, Object>>)func.get("func");
				if (childList != null) {

					ArrayList<FuncVO> funcVOchildList = new ArrayList<FuncVO>();

					for (Map<String, Object> funcChild : childList) {

						FuncVO funcVOchild = createFuncVO(funcChild);
						funcVOchildList.add(funcVOchild);
					}

					funcVO.setChildList(funcVOchildList);

				}

				funcVOList.add(funcVO);
			}

			// 若列表中没有M16功能，则按配置补充添加
            boolean ishasM16=false;
			// Only top-level entries are searched for M16, and getCode is called on each one, so
			// every entry needs a code here.
			for( int i=0;i<funcVOList.size();i++){
				FuncVO  item=funcVOList.get(i);
				if(item.getCode().equals("M16")){
                    ishasM16=true;
                    break;
				}
			}

			if(!ishasM16){
				String isMAContact=wa.android.common.network.localrequest.Constants.IsMAContact;
				String result=PreferencesUtil.readPreference(context,isMAContact);
				// The colleague entry is added only when the stored flag equals "Y" in any case,
				// and it goes before the settings entry.
				if(result.equalsIgnoreCase("Y")){
					FuncVO funcVO = new FuncVO();
					funcVO.setCode("M16");
					funcVO.setName("同事");
					funcVOList.add(funcVO);
				}

			}

			// Settings is appended last, so a server list without M03 always ends with it.
			if (addSet) {
				FuncVO funcVO = new FuncVO();
				funcVO.setName("设置");
				funcVO.setCode("M03");
				funcVOList.add(funcVO);
			}

			saveFuncList(funcVOList, TYPE_SHOW_LIST, context);

			ArrayList<FuncVO> funcVOListRemove = new ArrayList<FuncVO>();
			ArrayList<FuncVO> funcVOListShortCut = new ArrayList<FuncVO>();

			// A new server list replaces the user's removed and shortcut lists with empty ones.
			saveFuncList(funcVOListRemove, TYPE_REMOVE_LIST, context);
			saveFuncList(funcVOListShortCut, TYPE_SHORTCUT_LIST, context);

			saveFuncVersion(context, (String) funRoot.get("versionnum"));
		} else {
			// With no function list in the response, the stored lists stay as they are unless no
			// version was ever saved, in which case they are reset to defaults.
			String funcVersion = getFuncVersion(context);
			if ("".equals(funcVersion)) {
				deleteFuncList(context);
			}

		}

	}

	private static FuncVO createFuncVO(Map<String, Object> func) {


		FuncVO funcVO = new FuncVO();

		String name = (String) func.get("name");
		String code = (String) func.get("code");
		String bnstype=(String)func.get("bnstype");
		String wInid=(String)func.get("wInid");
		String icon = (String) func.get("icon");

		ArrayList<Map<String, Object>> redlist = (ArrayList<Map<String, Object>>) func
				.get("redirectlist");

		funcVO.setName(name);
		funcVO.setCode(code);
		funcVO.setwInid(wInid);
		funcVO.setBnstype(bnstype);
		// An empty icon string leaves the icon null, so getPic picks a built-in drawable by code.
		if (!"".equals(icon)) {
			funcVO.setIcon(icon);
		}

		// An absent or empty redirect list leaves urlVos null, which createAppItem does not allow.
		if(redlist!=null&&redlist.size()>0){

			ArrayList<UrlVO> vos = new ArrayList<UrlVO>();

			for (Map<String, Object> urlMap : redlist) {

                UrlVO urlVO=UrlVO.creatUrlVO(urlMap);
				vos.add(urlVO);
			}

			funcVO.setUrlVos(vos);
		}
		return funcVO;
	}

	public ArrayList<UrlVO> getUrlVos() {
		return urlVos;
	}

	public void setUrlVos(ArrayList<UrlVO> urlVos) {
		this.urlVos = urlVos;
	}

	public AppItemVO createAppItem(){

		AppItemVO appItemVO = new AppItemVO();
		// Only the first redirect is used: its URL becomes the package name and its parameters
		// fill the load URL and first-page text.
		appItemVO.setPakagename(urlVos.get(0).getUrl());
		appItemVO.setName(name);
		try{
			for(int i=0;i<urlVos.get(0).getParamItems().size();i++){
				ParamItem paramItem=urlVos.get(0).getParamItems().get(i);
				if(paramItem.getId().equals("loadurl")){
					// A null parameter value is stored as an empty string; if a later parameter
					// has the same id, it overwrites the earlier one.
					appItemVO.setLoadurl(paramItem.getValue()==null?"":paramItem.getValue());
				}
				if(paramItem.getId().equals("firstpagedesc")){
					appItemVO.setFirstPageDesc(paramItem.getValue()==null?"":paramItem.getValue());
				}
			}
		}catch(Exception e){
			// Any exception during the parameter scan sets the load URL to empty; a first-page
			// text already set is kept.
			appItemVO.setLoadurl("");
		}

		return  appItemVO;
	}
}
