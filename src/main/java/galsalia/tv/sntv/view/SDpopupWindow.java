package galsalia.tv.sntv.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that inflates its content from a layout id, looks views up inside it, and can
 * close itself after a delay (the result tips of the dice games close after 0.5-2 s).
 */
public class SDpopupWindow extends PopupWindow {

	private final Context context;
	private View content;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SDpopupWindow(Context context, int width, int height, boolean focusable) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
		// A background lets Back and a touch outside close a focusable popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(focusable);
	}

	public void setContentView(int layoutRes) {
		content = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(content);
	}

	public View findViewById(int id) {
		return content == null ? null : content.findViewById(id);
	}

	public View getContextView() {
		return content;
	}

	/** Closes the popup after delayMs; a later call replaces a pending one. */
	public void dismiss(long delayMs) {
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask, delayMs);
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(dismissTask);
		super.dismiss();
	}
}
