/*
 * Shows a centered confirmation dialog with no title, built from the pop_dialogutil layout with a
 * message and two buttons. Each button first calls its optional listener, then dismisses the
 * dialog through FuncUtil.hideLoadingDialog. The two nested single-method interfaces carry the yes
 * and no callbacks.
 */
package com.gallevex.byd_school.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gallevex.byd_school.R;

public class DialogUtil {

    public static void showQuestionDialog(Context context, String showText, final OnClickYesListener listenerYes, final OnClickNoListener listenerNo) {
        final Dialog dialog = new Dialog(context);
        // Touching outside does not close it, but the back key still cancels it without calling
        // either listener.
        dialog.setCanceledOnTouchOutside(false);

        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_dialogutil);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_dialogUtil);
        // A null text keeps whatever the layout defines.
        if (showText != null) {
            tvContent.setText(showText);
        }

        Button btSureLogout = (Button) dialog.findViewById(R.id.bt_pop_logout_dialog_sureLogout);
        Button btCancelLogout = (Button) dialog.findViewById(
                R.id.bt_pop_logout_dialog_cancelLogout);
        btSureLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismissal, while the dialog is still showing.
                if (listenerYes != null) {
                    listenerYes.onClickYes();
                }
                FuncUtil.hideLoadingDialog(dialog);
            }
        });
        btCancelLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerNo != null) {
                    listenerNo.onClickNo();
                }
                FuncUtil.hideLoadingDialog(dialog);
            }
        });

        // Window sizing is applied after the content is set and before show, so the dialog wraps
        // its content.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    public interface OnClickYesListener {
        void onClickYes();
    }

    public interface OnClickNoListener {
        void onClickNo();
    }

}
