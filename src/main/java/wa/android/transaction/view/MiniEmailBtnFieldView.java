/*
 * Lays out recipient buttons from a MiniEmailBtnFieldViewAdapter in wrapping rows and lets the
 * user delete a recipient through a confirmation dialog. setBtnFieldViewAdapter links the adapter
 * to this view and rebuilds the children. The next onDraw then posts message 1 to the handler,
 * which places each child by hand using its measured width and the running pX/pY cursor. Tapping a
 * middle button opens a dialog whose delete choice removes that person from the adapter's list,
 * refreshes the adapter and tells the hosting NewTransactionActivity.
 */
package wa.android.transaction.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import wa.android.app.transaction.R;
import wa.android.transaction.activity.NewTransactionActivity;
import wa.android.transaction.data.Person;

/**
 * @Description: 小邮件按钮面板
 */
public class MiniEmailBtnFieldView extends RelativeLayout {

    private Context context = null;

    private ImageView addRecevers;

    /**
     * Source of the child views; rebuildChildren reads it without a null check, so it must be set
     * through setBtnFieldViewAdapter before any rebuild.
     */
    MiniEmailBtnFieldViewAdapter<?> adapter = null;
    /**
     * Runs the manual row layout after a draw pass, when the children already have real widths;
     * message 2 is accepted but does nothing.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int itemCount = getChildCount();
                    for (int i = 0; i < itemCount; i++) {
                        View view = getChildAt(i);
                        // The first child that is not a Button ends the whole pass, so any
                        // children after it keep their current margins.
                        if (!(view instanceof Button)) {
                            return;
                        }
                        Log.d("requestLayout", "Width:" + view.getWidth());
                        Log.d("requestLayout", "Height:" + view.getHeight());
                        Log.d("requestLayout", "pX:" + pX);
                        Log.d("requestLayout", "pY:" + pY);
                        Log.d("requestLayout", "=====================");

                        // The 70px reserve plus the 35px right edge decide wrapping: in a 400px
                        // wide view with 150px buttons, the first gives 0+150+70=220, which is not
                        // over 365, and the second gives 150+150+70=370, which is, so the second
                        // moves to a new row.
                        int off = pX + view.getWidth() + 70;
                        if (off > (getWidth() - 35)) {

                            pX = 0;
                            // A wrap moves down by the child height minus 10dp, so rows overlap
                            // slightly: at density 2 with an 80px button, the next row starts 60px
                            // lower.
                            pY += view.getHeight()
                                    + dpToPx(-10);
                        }
                        RelativeLayout.LayoutParams lm = (RelativeLayout.LayoutParams) view
                                .getLayoutParams();

                        // Every child after the first gets an extra 2dp gap on the left, including
                        // a child that starts a wrapped row.
                        if (i != 0) {
                            lm.setMargins(pX + dpToPx(2), pY, 0, 0);
                        } else {
                            lm.setMargins(pX, pY, 0, 0);
                        }
                        // Setting the params requests a new layout and draw; toRedraw is already
                        // false, so that draw does not post another pass.
                        view.setLayoutParams(lm);
                        pX += view.getWidth();
                    }
                    break;
                case 2:
                    break;
            }
        }
    };

    public MiniEmailBtnFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setEnd(ImageView imageview) {

    }

    /**
     * Set by rebuildChildren and cleared by the first onDraw after it, so the layout message is
     * posted once per rebuild rather than on every frame.
     */
    private boolean toRedraw = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (toRedraw) {
            h.sendEmptyMessage(1);
            toRedraw = false;
        }

    }

    /**
     * Cursor in pixels for the next child's left and top margin; it carries across handler passes
     * and is reset only by clear.
     */
    private int pX = 0;
    private int pY = 0;

    private void clear() {
        // Resetting the cursor along with removing the children stops new children from starting
        // where the old ones ended.
        pX = 0;
        pY = 0;
        removeAllViews();
    }

    private void rebuildChildren() {
        this.clear();
        toRedraw = true;
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            // Each item's view comes from the adapter with no recycled view and no parent.
            View view = adapter.getView(i, null, null);

            // With exactly two items, a grey hint Button is added before the second item, so it
            // sits between the first and last item views.
            if (itemCount == 2 && i == 1) {// 输入接收者按钮
                Button hint = new Button(this.context);
                hint.setText(R.string.receiver_hint);
                hint.setTextColor(Color.rgb(0xb0, 0xb0, 0xb0));
                hint.setSingleLine();
                hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hint.setBackgroundDrawable(null);
                this.addView(hint);
            }
            // The first and last items get no click listener, so only middle items can be deleted;
            // each listener takes arrayList.get(i) with the same index i used for the adapter
            // view.
            if (i == 0 || i == (itemCount - 1)) {
            } else {
                view.setOnClickListener(new OnItemClickListener(adapter,
                        adapter.arrayList.get(i)));
            }
            this.addView(view);
        }
    }

    protected void notifyDataSetChanged() {
        this.rebuildChildren();
    }

    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: at density 1.5, dp -10 gives -15 and dp 2 gives 3.
        return (int) (dp * density);
    }

    /**
     * 设置适配器并重新布局按钮
     */
    public void setBtnFieldViewAdapter(MiniEmailBtnFieldViewAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter gets this view as a back reference before the first rebuild runs.
        adapter.btnFieldView = MiniEmailBtnFieldView.this;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the clicked item and the adapter so the dialog callback can later remove that same
     * object.
     */
    class OnItemClickListener implements OnClickListener {
        Object item = null;
        MiniEmailBtnFieldViewAdapter adapter = null;

        OnItemClickListener(MiniEmailBtnFieldViewAdapter adapter, Object item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // item must be a Person, or this cast throws ClassCastException.
            Person person = (Person) this.item;
            AlertDialog dialog = new AlertDialog.Builder(
                    MiniEmailBtnFieldView.this.context).create();
            dialog.setTitle("确认要删除 " + person.getName());
            dialog.setCancelable(true);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除", clicklistener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", clicklistener);
            dialog.show();
        }

        DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:// 删除
                        // Removes the first element equal to item, then rebuilds the view from the
                        // shorter list.
                        adapter.arrayList.remove(item);
                        adapter.notifyDataSetChanged();
                        // The hosting context must be a NewTransactionActivity, which is told
                        // about the removed recipient as well.
                        NewTransactionActivity activity = (NewTransactionActivity) MiniEmailBtnFieldView.this.context;
                        activity.removeRecipient((Person) item);
                    // The delete case has no break, so it falls through here and both buttons end
                    // by dismissing the dialog.
                    case DialogInterface.BUTTON_NEGATIVE:// 取消
                        dialog.dismiss();
                        break;
                }

            }

        };
    }

    interface BtnFieldViewListener {
        void onBtnDeletedAction(int posinlist);
    }
}
