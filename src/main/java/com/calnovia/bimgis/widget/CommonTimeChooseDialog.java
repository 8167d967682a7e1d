/*
 * Places an AppTimePickerWheelView in a full-width dialog at the bottom of the screen, with a
 * title, cancel and confirm. Confirm splits the picker's yyyy-MM-dd string into year, month and
 * day integers and passes them to the ConfirmCallListener if one is set. It then closes the dialog
 * either way.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;

public class CommonTimeChooseDialog extends AbsBaseDialog {

    /**
     * Shown only when non-empty; otherwise the title text from the layout stays.
     */
    private String titleStr;

    public CommonTimeChooseDialog(Context context, String titleStr) {
        super(context);
        this.titleStr = titleStr;
    }

    private AppTimePickerWheelView wvPicker;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_time_choose;
    }

    @Override
    protected void initView() {
        setAtBottom();
        setFullScreenWidth();

        TextView title = (TextView) findViewById(R.id.title);
        wvPicker = (AppTimePickerWheelView) findViewById(R.id.wv_picker);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirm).setOnClickListener(v -> {
            // Without a listener, confirm just closes the dialog and the picked date is not read.
            if (confirmCallListener != null){
                int y[] = stringTimeToIntTime(wvPicker.getSelectedTime());
                confirmCallListener.confirmCall(y[0],y[1],y[2]);
            }
            dismiss();
        });
        if(!TextUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }
    }

    /**
     *
     * @param s 形如 2019-12-12 的日期
     * @return 年、月、日
     */
    private int[] stringTimeToIntTime(String s){
        int[] re = new int[3];
        String[] ss = s.split("-");
        for(int i=0;i<re.length;i++){
            re[i] = Integer.parseInt(ss[i]);
        }
        return re;
    }

    private ConfirmCallListener confirmCallListener;

    public interface ConfirmCallListener{
        void confirmCall(int year,int month,int day);
    }

    public void setConfirmCallListener(ConfirmCallListener confirmCallListener) {
        this.confirmCallListener = confirmCallListener;
    }
}
