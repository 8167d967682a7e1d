/*
 * Shows a bottom-anchored, full-width dialog with a time picker wheel and, when confirm is tapped,
 * passes the wheel's selected time as a string to ConfirmCallListener; cancel only closes it. The
 * constructor's type argument picks the title label once initView has bound the views.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;

public class TimeChooseDialog extends AbsBaseDialog {

    private TextView tvCancel, tvConfirm;
    private ConfirmCallListener confirmCallListener;
    /**
     * Read in initView to choose the title: 1, 2 and 3 each map to a fixed label, and any other
     * value leaves the layout's own title text.
     */
    private int type;
    private TextView title;

    public TimeChooseDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Takes effect only after initView has bound the title view; before that the call is ignored.
     * After it, the text replaces the label chosen from type.
     */
    public void setTitle(String title) {
        if (this.title != null) {
            Log.i("Info", "==========type==" + "2222");
            this.title.setText(title);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_time_choose;
    }

    @Override
    protected void initView() {

        setAtBottom();
        setFullScreenWidth();
        tvCancel = findViewById(R.id.cancel);
        tvConfirm = findViewById(R.id.confirm);
        title = findViewById(R.id.title);

        switch (type) {
            case 1:
                title.setText("出厂日期");
                break;
            case 2:
                title.setText("放置日期");
                break;
            case 3:
                title.setText("年检日期");
                break;
        }

        // Final so the confirm listener can read the wheel's selection at tap time.
        final AppTimePickerWheelView wvPicker = findViewById(R.id.wv_picker);



        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a listener the selection is dropped, but the dialog still closes.
                if (confirmCallListener != null) {
                    confirmCallListener.confirmCall(wvPicker.getSelectedTime());
                }
                dismiss();
            }
        });
    }

    public void setConfirmCallListener(ConfirmCallListener confirmCallListener) {
        this.confirmCallListener = confirmCallListener;
    }

    public interface ConfirmCallListener {
        void confirmCall(String time);
    }

}
