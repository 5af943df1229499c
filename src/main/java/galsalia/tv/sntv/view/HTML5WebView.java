/*
 * Builds a WebView that puts itself inside its own frame. The outer layout stacks two frames: one
 * holds the WebView, and the other is black, starts hidden and receives a page's full-size video.
 * onShowCustomView moves the video view into that frame, hides the page frame and keeps the view
 * and its callback. hideCustomView, reached through onHideCustomView or called by the host, undoes
 * these steps and tells the page through the saved callback.
 */
package galsalia.tv.sntv.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView that can show HTML5 video full size: getLayout() is the frame to add to the page; it
 * holds the page and, while a video plays full size, the video's custom view over it.
 */
public class HTML5WebView extends WebView {

	private final FrameLayout layout;
	private final FrameLayout content;
	private final FrameLayout customContainer;
	private View customView;
	private WebChromeClient.CustomViewCallback customCallback;

	public HTML5WebView(Context context) {
		super(context);
		ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout = new FrameLayout(context);
		layout.setLayoutParams(match);
		content = new FrameLayout(context);
		customContainer = new FrameLayout(context);
		customContainer.setBackgroundColor(Color.BLACK);
		customContainer.setVisibility(View.GONE);
		layout.addView(content, new FrameLayout.LayoutParams(match));
		layout.addView(customContainer, new FrameLayout.LayoutParams(match));
		// The WebView adds itself to content here, so a host must add getLayout() and not this
		// view: adding a view that already has a parent throws IllegalStateException.
		content.addView(this, new FrameLayout.LayoutParams(match));

		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one full-size view at a time: a second request is refused by signalling its
				// own callback at once, and the first view stays in place.
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				customContainer.addView(view);
				customView = view;
				customCallback = callback;
				content.setVisibility(View.GONE);
				customContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
	}

	public FrameLayout getLayout() {
		return layout;
	}

	public boolean inCustomView() {
		return customView != null;
	}

	/** Leaves full-size video and shows the page again. */
	public void hideCustomView() {
		if (customView == null) {
			return;
		}
		// Hiding and removing come before the callback, so the page is told only after the video
		// has left the hierarchy.
		customView.setVisibility(View.GONE);
		customContainer.removeView(customView);
		customView = null;
		customContainer.setVisibility(View.GONE);
		if (customCallback != null) {
			customCallback.onCustomViewHidden();
			// The callback is cleared so that it is used at most once for each shown view.
			customCallback = null;
		}
		content.setVisibility(View.VISIBLE);
	}
}
