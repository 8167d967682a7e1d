/*
 * Shows a dialog that cannot be closed by tapping outside it, with agree and disagree buttons and
 * a text in which two bracketed phrases are made clickable. Agree stores true under
 * AppConsts.AGREE_AGREEMENT in the shared preferences and closes the dialog. Disagree only shows a
 * toast and leaves the dialog open. Taps on the two phrases go to the OnLinkClickListener passed
 * to setOnLinkClickListener. Each span reads the field at click time, so the listener can be set
 * before or after the view is built.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.zalvibex.util.core.SharedPrefUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.consts.AppConsts;
import com.calnovia.bimgis.utils.CommonUtil;

/**
 * 提醒使用者浏览《服务协议》和《隐私政策》的弹出框
 */

public class AgreementDialog extends AbsBaseDialog {

    /**
     * Null until setOnLinkClickListener is called; link taps before then are ignored by the null
     * checks in both spans.
     */
    private OnLinkClickListener mOnLinkClickListener;

    public AgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_agreement;
    }

    @Override
    protected void initSetting() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        // Disagree stores nothing and does not dismiss, so the user stays on this dialog until
        // agree is pressed.
        findViewById(R.id.disagree).setOnClickListener(v -> {
            ToastUtil.showToastShort("同意后方可正常使用");
        });
        findViewById(R.id.agree).setOnClickListener(v -> {
            // The flag is written before dismiss(), so code reacting to the dismissal can already
            // read AGREE_AGREEMENT as true.
            SharedPrefUtil.config().putBoolean(AppConsts.AGREE_AGREEMENT, true);
            dismiss();
        });

        // The spans below only work if the agreement_link string contains both bracketed phrases.
        final String s = getContext().getString(R.string.agreement_link);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(s);

        // Marks the service-agreement phrase in the built string as clickable; a tap calls
        // onClickServiceAgreement when a listener is set.
        CommonUtil.addClickableSpanToSpannableString(spannableString, "《服务协议》"
                , new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (mOnLinkClickListener != null) {
                            mOnLinkClickListener.onClickServiceAgreement();
                        }
                    }
                });

        // Same for the privacy-policy phrase, which leads to onClickPrivacyPolicy.
        CommonUtil.addClickableSpanToSpannableString(spannableString, "《隐私政策》"
                , new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (mOnLinkClickListener != null) {
                            mOnLinkClickListener.onClickPrivacyPolicy();
                        }
                    }
                });

        TextView tv1 = (TextView) findViewById(R.id.tv1);
        //使链接文字可点击，并设置其颜色
        tv1.setMovementMethod(new LinkMovementMethod());
        tv1.setLinkTextColor(Color.parseColor("#4680FF"));
        // The text is set last, after the movement method and link color.
        tv1.setText(spannableString);
    }

    /**
     * 点击链接的点击事件监听接口
     */
    public interface OnLinkClickListener {
        void onClickServiceAgreement();

        void onClickPrivacyPolicy();
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.mOnLinkClickListener = onLinkClickListener;
    }
}
