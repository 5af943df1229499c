/*
 * Builds a one-button message dialog once in the constructor and reuses it for every call. Each
 * Show call sets the message and the button label, attaches the caller's click listener, and then
 * shows the dialog. When the caller passes no listener, it attaches one that only dismisses the
 * dialog.
 */
package galsalia.tv.sntv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

public class DialogNoTitleOneBtn {

    private TextView tv_tishi;
    private Button btn_1;
    private Dialog dialog;

    public DialogNoTitleOneBtn(Context context) {
        dialog = new Dialog(context, 1);
        // Neither an outside touch nor the back key closes this dialog, so only the button's
        // listener can close it. A listener passed by the caller must call dismiss itself.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
        dialog.setContentView(R.layout.dialog_tishi1);
        tv_tishi = (TextView) dialog.findViewById(R.id.dialog_tishi1_text);
        tv_tishi.setGravity(Gravity.LEFT);
        btn_1 = (Button) dialog.findViewById(R.id.dialog_tishi1_btn);
    }

    public void Show(String text, String btn, View.OnClickListener btn_l) {
        tv_tishi.setText(text);
        if (btn_l == null) {
            btn_l = def_l;
        }
        btn_1.setText(btn);
        btn_1.setOnClickListener(btn_l);
        dialog.show();
    }

    /**
     * Stands in for a null listener passed to Show; it only dismisses.
     */
    private View.OnClickListener def_l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
