package com.pelnenia.sanxiatrip.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import com.pelnenia.sanxiatrip.views.TntIconText;

/**
 * 通用提示对话框
 */
public class DialogUtils {

    public interface BtnListener {
        void onBtn();
    }

    /**
     * @param cancelable   whether Back or a touch outside closes the dialog
     * @param showClose    whether a close button stands beside the action button
     * @param icon         icon glyph shown above the message, or null
     * @param dismissOnBtn whether the action button also closes the dialog
     */
    public static AlertDialog showDialog(Context context, boolean cancelable, boolean showClose, String msg,
                                         String icon, String btnText, final boolean dismissOnBtn,
                                         final BtnListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setMessage(msg)
                .setPositiveButton(btnText, null);
        if (!TextUtils.isEmpty(icon)) {
            TntIconText iconText = new TntIconText(context);
            iconText.setIconText(icon);
            iconText.setGravity(Gravity.CENTER);
            iconText.setTextSize(36);
            builder.setCustomTitle(iconText);
        }
        if (showClose) {
            builder.setNegativeButton("关闭", null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // Set after show so the button can keep the dialog open when dismissOnBtn is false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (dismissOnBtn) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onBtn();
                }
            }
        });
        return dialog;
    }

    /**
     * 操作结果提示
     */
    public static AlertDialog showDialogSucc(Context context, boolean cancelable, String msg, String btnText,
                                             BtnListener listener) {
        return showDialog(context, cancelable, false, msg, null, btnText, true, listener);
    }
}
