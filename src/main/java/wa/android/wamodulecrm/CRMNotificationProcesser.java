/*
 * Turns a push-notification intent into the matching detail screen. Both processNotificationIntent
 * overloads pass the intent to detailPush, which keeps the activity as context, parses the JSON in
 * the mnc extra and dispatches on its mnctype to one handler per kind: phone book location,
 * schedule event, alert message, mini mail or task. Each handler parses the same JSON again,
 * copies the fields it needs into intent extras and starts the target activity from the stored
 * context. Exceptions are printed and swallowed, so a payload that fails to parse opens nothing.
 */
package wa.android.wamodulecrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.Contacts.activity.MPersonMapActivity;
import wa.android.common.App;
import wa.android.common.NotificationProcessor;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.JSONUtil;
import wa.android.crm.miniemail.activity.MiniEmailDetailActivity;
import wa.android.crm.schedule.activity.EventDetailActivity;
import wa.android.crm.schedule.data.DayEventVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.Location;
import wa.android.libs.push.interfaces.NewNotificationProcessor;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.task.activity.V63TaskDetailActivity;

public class CRMNotificationProcesser implements NotificationProcessor,
        RequestListener, NewNotificationProcessor {

    /**
     * Set on each detailPush and used by every handler and by putGlobalVariable; it stays null
     * until the first notification arrives.
     */
    private Context context;
    private String mnctype = "";
    /**
     * servicecode extra from the latest notification intent; only the task handler reads this
     * field.
     */
    private String servicecode;

    @Override
    public void processNotificationIntent(Intent intent, BaseActivity context) {
        detailPush(intent, context);
    }

    /**
     * 推送消息处理方法
     */
    private void detailPush(Intent intent, Activity context) {

        this.context = context;

        String mnc = intent.getStringExtra("mnc");
        // A missing mnc extra means there is nothing to route, so the method returns without doing
        // anything.
        if (mnc == null)
            return;
        try {
            servicecode = intent.getStringExtra("servicecode");
            JSONObject json = new JSONObject(mnc);
            mnctype = JSONUtil.getJSONString(json, "mnctype");
            // 电话本
            if (mnctype == null) {
                // When the mnctype lookup yields null, the payload is treated as a phone book
                // notification that uses single-letter keys.
                NCPhoneBookNotificationHandler(mnc);
            }
            // 日程
            else if (mnctype.equals("schedule")) {
                ScheduleNotificationHandler(mnc);
            }
            // 消息
            else if (mnctype.equals("alertmsg")) {
                NCMessageNotificationHandler(mnc);
            }

            // 小邮件
            else if ("microemail".equals(mnctype)) {
                NCMiniMailNotificationHandler(mnc);
            }
            // 事务
            else if ("task".equals(mnctype) || "oatask".equals(mnctype)) {
                NCTaskNotificationHandler(mnc);
            }


        } catch (Exception e) {
            // JSONException thrown by the handlers lands here too, so a payload missing a required
            // key only prints a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * 电话本处理方法
     */
    private void NCPhoneBookNotificationHandler(String mnc)
            throws JSONException {
        String enventid = "";
        // This local servicecode hides the field, so the screen gets the value of key s from the
        // JSON, not the intent extra.
        String servicecode = "";
        String userid = "";
        String sendtype = "";
        String name = "";
        String phone = "";
        String elevation = "";
        String longitude = "";
        String latitude = "";
        // Each key is read only if present, so an absent key leaves an empty string; a payload
        // without j still sends an empty longitude.
        JSONObject json = new JSONObject(mnc);
        if (json.has("ei")) {
            enventid = json.getString("ei");
        }
        if (json.has("s")) {
            servicecode = json.getString("s");
        }
        if (json.has("i")) {
            userid = json.getString("i");
        }
        if (json.has("y")) {
            sendtype = json.getString("y");
        }
        if (json.has("n")) {
            name = json.getString("n");
        }
        if (json.has("m")) {
            phone = json.getString("m");
        }
        if (json.has("f")) {
            elevation = json.getString("f");
        }
        if (json.has("j")) {
            longitude = json.getString("j");
        }
        if (json.has("w")) {
            latitude = json.getString("w");
        }

        // Elevation, longitude and latitude travel inside a Location wrapping a GpsInfoVO, while
        // the other values go as plain extras.
        Location location = new Location();
        GpsInfoVO gps = new GpsInfoVO();

        gps.setHelevation(elevation);
        gps.setJlongitude(longitude);
        gps.setWlatitude(latitude);

        location.setGpslocation(gps);
        Intent i = new Intent();
        i.putExtra("location", location);
        i.putExtra("enventid", enventid);
        i.putExtra("userid", userid);
        i.putExtra("sendtype", sendtype);
        i.putExtra("name", name);
        i.putExtra("phone", phone);
        i.putExtra("servicecode", servicecode);
        i.putExtra("sendtype", sendtype);
        // CLEAR_TOP brings an existing MPersonMapActivity to the top by finishing the activities
        // above it instead of stacking another copy.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, MPersonMapActivity.class);
        context.startActivity(i);

    }

    /**
     * 事务处理方法
     */

    private void NCTaskNotificationHandler(String mnc) throws JSONException {
        JSONObject json = new JSONObject(mnc);
        // getString throws JSONException when a key is missing, so taskid, statuskey and
        // statuscode are all required or no screen opens.
        String taskid = json.getString("taskid");
        String statuskey = json.getString("statuskey");
        String statuscode = json.getString("statuscode");
        Intent i = new Intent();
        i.putExtra("taskId", taskid);
        // Unlike the phone book case, this uses the servicecode field that detailPush took from
        // the intent.
        i.putExtra("servicecode", servicecode);
        i.putExtra("statuskey", statuskey);
        i.putExtra("statuscode", statuscode);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, V63TaskDetailActivity.class);
        context.startActivity(i);
    }

    /**
     * 小邮件处理方法
     */
    private void NCMiniMailNotificationHandler(String mnc) throws JSONException {
        JSONObject json = new JSONObject(mnc);
        // The id key becomes the msgid extra; the alert message handler below does the same for a
        // different screen.
        String messageid = JSONUtil.getJSONString(json, "id");
        Intent intent = new Intent();
        intent.putExtra("msgid", messageid);
        intent.setClass(context, MiniEmailDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 消息处理方法
     */
    private void NCMessageNotificationHandler(String mnc) throws JSONException {
        JSONObject json = new JSONObject(mnc);
        String messageid = JSONUtil.getJSONString(json, "id");
        Intent intent = new Intent();
        intent.putExtra("msgid", messageid);
        intent.setClass(context, AlertNotifyMsgDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 日程处理方法
     */
    private void ScheduleNotificationHandler(String mnc) throws JSONException {
        JSONObject json = new JSONObject(mnc);
        String eventid = JSONUtil.getJSONString(json, "eventid");
        DayEventVO dayEventVO = new DayEventVO();
        // Only eventid carries a real value; isnotempty is Y and the other attributes are empty
        // strings.
        Map<String, String> mapvalue = new HashMap<String, String>();
        mapvalue.put("eventid", eventid);// 跳转id
        mapvalue.put("routid", "");
        mapvalue.put("isnotempty", "Y");
        mapvalue.put("begintime", "");
        mapvalue.put("endtime", "");
        mapvalue.put("theme", "");
        mapvalue.put("visitid", "");
        dayEventVO.setAttributes(mapvalue);
        Intent intent = new Intent();
        intent.putExtra("dayEvent", dayEventVO);
        intent.setClass(context, EventDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRequested(WARequestVO requestID) {

    }

    @Override
    public void onRequestFailed(int errocode) {

    }

    /**
     * Works only after detailPush has set context, and requires the application object to be an
     * App.
     */
    public void putGlobalVariable(String key, Object object) {

        ((App) context.getApplicationContext()).addGlobalVariable(key, object);
    }

    @Override
    public void processNotificationIntent(Intent intent,
                                          Activity context) {
        detailPush(intent, context);

    }
}
