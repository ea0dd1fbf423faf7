/*
 * Fills a list of a person's detail rows, each with two text lines and up to three icons. Every
 * getView call inflates a new row and then wires it according to the item's indicator. "phone"
 * rows get a call icon behind a confirmation dialog, plus an SMS icon for the "移动电话" label.
 * "email" rows open the app's email screen with that address as recipient, and rows with any other
 * indicator show only their text.
 */
package wa.android.Contacts.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.Contacts.data.PersonDetailItem;
import wa.android.Contacts.data.PersonDetailVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.contacts.R;
import wa.android.libs.emailview.WAPubliceEmailIntentActivity;

public class PersonDetailAdapter extends BaseAdapter {
    private Context context;                        //运行上下文
    private List<PersonDetailItem> list;    //信息集合
    private FunInfoVO funinfo;   //功能入口信息主VO
    private PersonDetailVO personVO;  //人的主信息VO

    public PersonDetailAdapter(Context ctx, List<PersonDetailItem> list, FunInfoVO funinfo, PersonDetailVO personVO) {
        this.context = ctx;
        // Kept by reference, so changes to the caller's list show after the adapter is notified.
        this.list = list;
        this.funinfo = funinfo;
        this.personVO = personVO;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever rows move within the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PersonDetailItem item = list.get(position);
        // Inflates a new row on every call, whatever convertView holds.
        View view = createListItemView(parent);
        PlaceHolder ph = new PlaceHolder();
        ph.text_up = (TextView) view.findViewById(R.id.personDetail_text_up);
        ph.text_down = (TextView) view.findViewById(R.id.personDetail_text_down);
        ph.image_left = (ImageView) view.findViewById(R.id.personDetail_image_left);
        ph.image_right = (ImageView) view.findViewById(R.id.personDetail_image_right);
        ph.image_detail = (ImageView) view.findViewById(R.id.personDetail_image_detail);
        view.setTag(ph);
        ph.text_up.setText(item.getText_up());
        ph.text_down.setText(item.getText_down());

        // Expects a non-null indicator, since equals is called on the item's value.
        if (item.getIndicator().equals("phone")) {
            ph.text_up.setText(item.getText_up());
            ph.text_down.setText(item.getText_down());
            ph.text_down.setTextColor(context.getResources().getColor(R.color.black));
            ph.image_left.setVisibility(View.GONE);
            // Captured so the click handlers read the number shown in the row at the time of the
            // tap.
            final TextView text_down = ph.text_down;

            // Only a label equal to "移动电话" brings the SMS icon back; for other phone rows
            // image_left stays hidden.
            if (item.getText_up().equals("移动电话")) {
                ph.image_left.setVisibility(View.VISIBLE);
                ph.image_left.setBackgroundResource(R.drawable.ico_mes_sel);
            }
            ph.image_right.setBackgroundResource(R.drawable.ico_cal_sel);
            ph.image_detail.setVisibility(View.GONE);

            ph.image_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the
                    // number.
                    Uri smsToUri = Uri.parse("smsto:" + text_down.getText());
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    context.startActivity(intent);
                }
            });

            ph.image_right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tap only asks first; just the positive button dials, using ACTION_CALL,
                    // which places the call directly instead of opening the dialer.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getString(R.string.dial_to_number));
                    alertDialog.setPositiveButton(context.getString(R.string.call), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {                //呼叫电话功能
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text_down.getText()));
                            context.startActivity(intent);
                        }
                    });
                    alertDialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {                // 取消弹出框
                        }
                    });
                    alertDialog.show();
                }
            });
        } else if (item.getIndicator().equals("email")) {
            ph.image_right.setBackgroundResource(R.drawable.ico_mail);
            ph.image_detail.setVisibility(View.GONE);
            ph.image_right.setOnClickListener(new View.OnClickListener() {                                            //邮件功能
                public void onClick(View v) {
                    // The single address goes into a one-element array under the key
                    // "emailreciever".
                    String[] emailList = {new String(item.getText_down())};
                    Intent emailintent = new Intent();
                    emailintent.setClass(context, WAPubliceEmailIntentActivity.class);
                    Bundle emailbundle = new Bundle();
                    emailbundle.putStringArray("emailreciever", emailList);
                    emailintent.putExtras(emailbundle);
                    context.startActivity(emailintent);
                }
            });

        }
        return view;
    }

    /**
     * Passes parent for layout parameters but does not attach, since the list attaches rows
     * itself.
     */
    private View createListItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.contacts_item_persondetail, parent, false);
    }

    /**
     * Holds one row's views; a new holder is made for every row.
     */
    private class PlaceHolder {
        public TextView text_up, text_down;
        public ImageView image_left, image_right, image_detail;
    }
}
