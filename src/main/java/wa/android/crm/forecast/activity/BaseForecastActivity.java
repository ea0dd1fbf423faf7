package wa.android.crm.forecast.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.forecast.adapter.MultiTypeAdapter;
import wa.android.crm.forecast.adapter.MultiTypeAdapter.MultiTypeData;
import wa.android.crm.forecast.adapter.MultiTypeAdapter.ViewGenerater;
import wa.android.crm.forecast.data.ConditionVO;
import wa.android.crm.forecast.data.ReferVO;
import wa.android.crm.forecast.dataprovider.getSFReferProvider;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.data.PersonVO;

/**
 * Screen of forecast filter rows. Each row is a KVT, and the selected ids are kept in conditionMap
 * by refer code for addCondition.
 */
public class BaseForecastActivity extends BaseActivity implements Callback, ViewGenerater,
		OnDateSetListener {
	protected SimpleDateFormat passFormat, showFormat;
	protected MultiTypeData data;
	private DatePickerDialog datePickerDialog;
	private KVT tempKVT;
	protected HashMap<String, String> conditionMap;
	private Calendar calendar;
	private HashMap<String, ArrayList<ReferVO>> map;
	private String tempType;
    protected Handler handler;
    private String userId;
    private String serverIp;
    protected MultiTypeAdapter adapter;
	protected ListView list;
	protected TextView title;

	protected ArrayList<String> persons;
	private final static int KVT_TYPE_TIME = 1;
	protected final static int KVT_TYPE_NOR = 2;
	private final static int KVT_TYPE_USER = 3;
	public static class Tag {
		public TextView key;
		public TextView value;
		public View delete;
		public View arrow;
	}
	private final static String SP_USERS = "USERS";
	private final static String SP_VALUE = "VALUE";
	private final static String SP_ID = "ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft keyboard pans the window instead of resizing it. This is set before
		// super.onCreate.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);

		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);

		userId = PreferencesUtil.readPreference(this, "USER_ID");
        serverIp = Constants.getServerAddress(this);

		setContentView(R.layout.activity_forecaset);

		title = (TextView) findViewById(R.id.common_title_crm_title);
		// The funInfo extra is required, since its name is used for the title without a null
		// check.
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		title.setText(funInfo.getName());

		View backBtn = findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);

        handler = new Handler(this);
		calendar = Calendar.getInstance();
		showFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        passFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		conditionMap = new HashMap<String, String>();
        persons = new ArrayList<String>();
        // initData must run before the adapter is built, because the adapter is given the data it
        // fills.
        initData();
        initDialogs();

        adapter = new MultiTypeAdapter(this, data);
        list.setAdapter(adapter);
    }
    private void initDialogs() {
        Calendar c = Calendar.getInstance();
		// The picker opens on today's date. The rows show saved values, not this date.
		datePickerDialog = new DatePickerDialog(this,
				this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) , c.get(Calendar.DAY_OF_MONTH));
		// The selection is committed only from this button, because onDateSet is empty. The
		// positive button just closes the dialog.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.settingmodule),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = datePickerDialog.getDatePicker();
						// The time is forced to 00:00:00, so passDate carries a midnight time
						// while showDate holds only the day.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0,0);
						String showDate = showFormat.format(calendar.getTime());
                        String passDate = passFormat.format(calendar.getTime());
						tempKVT.value = showDate;
						adapter.notifyDataSetChanged();
                        // For the date, the full timestamp is stored as the id and the day text as
                        // the shown value.
                        setDefultRefer("6", passDate, showDate);
					}
				});
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
		});
    }

    protected void initData() 
    {
        data = new MultiTypeData();

        KVT opportunitytype = new KVT();
        opportunitytype.key = getResources().getString(R.string.opportunitytype);
        opportunitytype.value = getDefultReferValue("1");
        opportunitytype.type = KVT_TYPE_NOR;
        opportunitytype.typeRefer = "1";
        // When nothing is saved, "" goes into conditionMap. addCondition treats that as no
        // selection.
        conditionMap.put("1", getDefultReferId("1"));

        KVT forecasetTime = new KVT();
        forecasetTime.key = getResources().getString(R.string.forecast_completiondate);
        forecasetTime.value = getDefultReferValue("6");
        forecasetTime.typeRefer = "6";
        conditionMap.put("6", getDefultReferId("6"));
        forecasetTime.type = KVT_TYPE_TIME;

        KVT owner = new KVT();
        owner.key = getResources().getString(R.string.owner);
        ArrayList<PersonVO> users = getDefultReferUsers();
        owner.value = "";
        // Owner ids are not kept in conditionMap. setKVTUsers refills persons with them instead.
        owner.value = setKVTUsers(owner, users);
        owner.type = KVT_TYPE_USER;

        ArrayList<KVT> screenTypeNormal = new ArrayList<KVT>();
        screenTypeNormal.add(opportunitytype);
        screenTypeNormal.add(forecasetTime);
        screenTypeNormal.add(owner);

        data.addDataNewType(screenTypeNormal, this);
    }

    /**
     * Joins the names with commas, for example "A" and "B" become "A,B". It refills persons with
     * the ids in the same order. For null or empty input, persons and row.value are emptied.
     */
    private String setKVTUsers(KVT row, ArrayList<PersonVO> users) {
        persons.clear();
        row.value = "";
        if (users != null) {
            for (int i = 0;i < users.size(); i ++) {
                PersonVO personVO = users.get(i);
                if (i == 0) {
                    row.value = personVO.getName();
                }else {
                    row.value += ("," + personVO.getName());
                }
                persons.add(personVO.getId());
            }
        }
        return row.value;
    }

    protected String getDefultReferValue(String code) 
    {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        // Keys are prefixed with user id and server address, so each login on each server keeps
        // its own defaults. getPreferences also scopes them to this activity.
        return sp.getString(userId + serverIp + code + SP_VALUE , "");
    }

    protected String getDefultReferId(String code) 
    {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        return sp.getString(userId + serverIp + code + SP_ID, "");
    }

    protected void setDefultRefer(String code, String id ,String value) 
    {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userId + serverIp + code +  SP_VALUE, value);
        editor.putString(userId + serverIp + code + SP_ID, id);
        // conditionMap is updated at once. The preference write is asynchronous through apply().
        conditionMap.put(code, id);
        editor.apply();
    }

    // Stores the selected persons as a Base64-encoded serialized list
    protected void setDefultReferUsers(ArrayList<PersonVO> persons) 
    {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();    
        ObjectOutput out = null;    
        byte[] buf=null;    
        try {    
            out = new ObjectOutputStream(baos);    
            out.writeObject(persons); 
            buf = baos.toByteArray();      
        } catch (IOException e) {    
            // serialization failed, buf stays null
        }finally{    
            try {    
                if (out != null) {    
                    out.close();    
                }    
            } catch (IOException ex) {    
            }    
            try {    
                baos.close();    
            } catch (IOException ex) {    
            }    
        }    
        // Stored as Base64 text of a Java-serialized ArrayList<PersonVO>. PersonVO must therefore
        // stay serializable and class-compatible with what was saved.
        editor.putString(userId + serverIp + SP_USERS,  Base64.encodeBase64(buf));
        editor.apply();
    }

    /**
     * Read failures are logged and give null, which setKVTUsers treats as no users.
     */
    protected ArrayList<PersonVO> getDefultReferUsers() 
    {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        String s = sp.getString(userId + serverIp + SP_USERS, "");
        byte[] buf = Base64.decodeBase64(s);
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);    
        ArrayList<PersonVO> persons = null;
        ObjectInput in = null;
        try {    
            in = new ObjectInputStream(bais);    
            persons = (ArrayList<PersonVO>) in.readObject();   
        } catch (StreamCorruptedException e) {    
            e.printStackTrace();    
        } catch (IOException e) {    
            e.printStackTrace();    
        }catch (ClassNotFoundException e) {    
            e.printStackTrace();    
        }finally{    
            try {    
                bais.close();    
            } catch (IOException ex) {    
            }    
            try {    
                if (in != null) {    
                    in.close();    
                }    
            } catch (IOException ex) {    
            }    
        }    
        return persons;
    }
    @Override
	public boolean handleMessage(Message msg) {
		// Any reply ends the loading state that getRefer started.
		progress.dismiss();
		switch (msg.what) {
		// 21 carries the refer list for the pending request. It is cached under tempType and the
		// dialog is reopened for the row that asked. Only one pending request is tracked, and
		// tempType and tempKVT hold the latest.
		case 21:
			map.put(tempType, (ArrayList<ReferVO>) msg.obj);
			showReferVODialog(tempType, tempKVT);
			break;
		// -1 carries an error text to show.
		case -1:
			toastMsg((String) msg.obj);
			break;

		default:
			break;
		}
		return true;
	}


	@Override
	public View getView(int type, ArrayList<?> childData, int position,
			View view, Context context) {

		// Type 0 is a key/value row that reuses its views through Tag. Type 1 is a full-width
		// button row.
		if (view == null) {
			switch (type) {
			case 0:
				view = LayoutInflater.from(context).inflate(R.layout.item_referline, null);
				Tag tag = new Tag();
				tag.key = (TextView) view.findViewById(R.id.key);
				tag.value = (TextView) view.findViewById(R.id.value);
				tag.delete = view.findViewById(R.id.delete);
				tag.arrow = view.findViewById(R.id.arrow);
				view.setTag(tag);
				break;

			case 1:
				LinearLayout linearLayout = new LinearLayout(context);
				// 8 dp in pixels. At density 2.0 this is 16 px. The button height below is 48 dp,
				// which is 96 px.
				int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
				linearLayout.setPadding(padding, padding, padding, padding);
                Button button = new Button(this);
                button.setTextColor(Color.WHITE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * context
						.getResources().getDisplayMetrics().density));
				linearLayout.addView(button, layoutParams);
				view = linearLayout;
				break;

			default:
				break;
			}
		}
		switch (type) {
		case 0:
			Tag tag = (Tag) view.getTag();
			final KVT row = (KVT) childData.get(position);
			tag.key.setText(row.key);
			tag.value.setText(row.value);
			// A row with a value shows delete and hides the arrow. An empty row shows only the
			// arrow.
			if (row.value == null || row.value.isEmpty()) {
				tag.delete.setVisibility(View.GONE);
				tag.arrow.setVisibility(View.VISIBLE);
			} else {
				tag.delete.setVisibility(View.VISIBLE);
				tag.arrow.setVisibility(View.INVISIBLE);
				tag.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						row.value = null;
						conditionMap.remove(row.typeRefer);
						adapter.notifyDataSetChanged();
					}
				});
			}
			// Recycled views may still carry the required-field icon from another row, so it is
			// cleared before being set again.
			tag.key.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			switch (row.type) {
			case KVT_TYPE_TIME:
				tag.key.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cell_ic_requiredfields, 0, 0, 0);
				tag.value.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tempKVT = row;
						datePickerDialog.show();
					}
				});
				break;
			case KVT_TYPE_NOR:
				// Only the refer row with code "1" is marked required among the normal rows.
				if (row.typeRefer.equals("1")) {
					tag.key.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cell_ic_requiredfields, 0, 0, 0);
				}
				tag.value.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tempKVT = row;
						showReferVODialog(row.typeRefer, row);
					}
				});
				break;
			case KVT_TYPE_USER:
				tag.value.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tempKVT = row;
						Intent intent = new Intent(
								BaseForecastActivity.this,
								PersonListActivity.class);
						startActivityForResult(intent, REQUEST_CODE_PERSON);
					}
				});
				// Owner rows replace the general delete handler. They clear persons instead of
				// conditionMap.
				tag.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						row.value = null;
                        persons.clear();
						adapter.notifyDataSetChanged();
					}
				});
				break;

			default:
				break;
			}
			break;

        case 1:
            // The button is the only child of the wrapper layout built for type 1.
            Button button = (Button) ((ViewGroup)view).getChildAt(0);
            ButtonData buttonData = (ButtonData) childData.get(position);
            button.setBackgroundDrawable(buttonData.background);
            button.setText(buttonData.key);
            button.setOnClickListener(buttonData.listener);
			break;
		default:
			break;
		}
		return view;
	}

	private final static int REQUEST_CODE_PERSON = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PERSON:
			// PersonListActivity signals a selection with result code 1, not RESULT_OK.
			if (resultCode == 1) {
				ArrayList<PersonVO> personlist = (ArrayList<PersonVO>) data
						.getSerializableExtra("personlist");
                // The list is saved first, then the row that opened the picker (tempKVT) and
                // persons are updated, and then the list is redrawn.
                setDefultReferUsers(personlist);
                setKVTUsers(tempKVT, personlist);
                adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows nothing when getRefer returns null. In that case a fetch has started, and
	 * handleMessage calls this again with the result. An empty list only shows a toast.
	 */
	protected void showReferVODialog(String type, final KVT row) {
        final ArrayList<ReferVO> arrayList = getRefer(type);
		if (arrayList != null) {
			if (arrayList.size() == 0) {
				toastMsg(getResources().getString(R.string.nooption));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final String[] refers = new String[arrayList.size()];
				for (int i = 0; i < refers.length; i++) {
					refers[i] = arrayList.get(i).getName();
				}
                final String myType = type;
				builder.setItems(refers, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// refers and arrayList share indexes, so "which" picks both the name and
						// the id.
						String name = refers[which];
						String id = arrayList.get(which).getId();
						conditionMap.put(myType, id);
						row.value = name;
						adapter.notifyDataSetChanged();
                        setDefultRefer(myType, id, name);
					}
				});
				builder.show();
			}
		}
	}

	@Override
	public void onDateSet(DatePicker v, int year, int month, int day) {
	}

	/**
	 * Returns the cached list for the type, or null after starting a server fetch. The first call
	 * always fetches, because the cache is created empty. A type is fetched again until a reply
	 * stores it.
	 */
	protected ArrayList<ReferVO> getRefer(String type) {
		if (map == null) {
			map = new HashMap<String, ArrayList<ReferVO>>();
			progress.show();
			getSFReferProvider referProvider = new getSFReferProvider(
					BaseForecastActivity.this, handler);
			referProvider.getSFRefer(Constants.getOrgId(BaseForecastActivity.this), type);
			tempType = type;
		} else {
			ArrayList<ReferVO> arrayList = map.get(type);
			if (arrayList == null) {
				progress.show();
				getSFReferProvider referProvider = new getSFReferProvider(
						BaseForecastActivity.this, handler);
				referProvider.getSFRefer(Constants.getOrgId(BaseForecastActivity.this), type);
				tempType = type;
			} else {
				return arrayList;
			}
		}
		return null;

	}

    /**
     * A ConditionVO is always added. When no id is selected for the type, its id list is empty.
     */
    protected void addCondition(ArrayList<ConditionVO> list, String type) {
        String id = conditionMap.get(type);
        ConditionVO conditionVO = new ConditionVO();
        conditionVO.setType(type);
        ArrayList<String> ids = new ArrayList<String>();
        if (id != null && !id.equals("")) {
            ids.add(id);
        }
        conditionVO.setIds(ids);
        list.add(conditionVO);
    }

	/**
	 * key is the label and value is the shown text. type is one of the KVT_TYPE_ constants.
	 * typeRefer is the code used for refer fetches, preferences and conditionMap.
	 */
	protected static class KVT {
		String key;
		String value;
		int type;
		String typeRefer;
	}
	/**
	 * Data for a type 1 button row.
	 */
	protected static class ButtonData {
		String key;
		Drawable background;
		OnClickListener listener;
	}
}
