/*
 * Builds a reusable two-button message dialog, like the one-button variant but with two labels and
 * two listeners per Show call. Each null listener is replaced on its own by a listener that only
 * dismisses. The dialog cannot be cancelled, so it closes only through a button.
 */
package galsalia.tv.sntv.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

public class DialogNoTitleTwoBtn {

    private TextView tv_tishi;
    private Button btn_1, btn_2;
    private Dialog dialog;

    public DialogNoTitleTwoBtn(Context context) {
        dialog = new Dialog(context, 1);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches and the back key are both ignored, so a caller-supplied listener that
        // never dismisses leaves the dialog open.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
        dialog.setContentView(R.layout.dialog_tishi);
        tv_tishi = (TextView) dialog.findViewById(R.id.dialog_tishi_text);
        tv_tishi.setGravity(Gravity.LEFT);
        btn_1 = (Button) dialog.findViewById(R.id.dialog_tishi_btn);
        btn_2 = (Button) dialog.findViewById(R.id.dialog_tishi_btn1);
    }

    public void Show(String text, String btn1, String btn2, View.OnClickListener btn1_l,
                     View.OnClickListener btn2_l) {
        tv_tishi.setText(text);
        // The two null checks are separate, so one button can run caller code while the other only
        // closes the dialog.
        if (btn1_l == null) {
            btn1_l = def_l;
        }
        if (btn2_l == null) {
            btn2_l = def_l;
        }
        btn_1.setText(btn1);
        btn_2.setText(btn2);
        btn_1.setOnClickListener(btn1_l);
        btn_2.setOnClickListener(btn2_l);
        dialog.show();
    }

    private View.OnClickListener def_l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
