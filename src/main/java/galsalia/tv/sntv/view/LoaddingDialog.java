/*
 * Wraps a single loading Dialog whose message, cancel flags and cancel listener are reset on every
 * show call. Callers build it once, call show as often as needed, and close it with dismiss or
 * through getDialog.
 */
package galsalia.tv.sntv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

public class LoaddingDialog {
	private Dialog dialog_loading;
	private TextView tv_d_loading;

	public LoaddingDialog(Context context) {
		// The window background and content layout are set only here. Later calls to show change
		// just the text, the flags and the listener.
		dialog_loading = new Dialog(context, 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading
				.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);

		dialog_loading.setCancelable(true);
		// This listener applies only until the first show call, which replaces it with the
		// caller's l.
		dialog_loading.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog_loading.dismiss();
			}
		});
	}

	public Dialog getDialog() {
		return dialog_loading;
	}

	public void show(String text, boolean caceldOnTouchOutside,
			boolean cancelable, OnCancelListener l) {
		// A visible dialog is dismissed first, so the new text and flags take effect on a fresh
		// show. A null l leaves no cancel listener.
		if (dialog_loading.isShowing())
			dialog_loading.dismiss();
		tv_d_loading.setText(text);
		dialog_loading.setCanceledOnTouchOutside(caceldOnTouchOutside);
		dialog_loading.setCancelable(cancelable);
		dialog_loading.setOnCancelListener(l);
		dialog_loading.show();
	}

	public void dismiss() {
		dialog_loading.dismiss();
	}
}
