package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The project's tab strip for a ViewPager (replaces the library's one): one tab per page titled
 * by the adapter's getPageTitle, the current page's tab selected and scrolled into view, a red
 * dot on tabs that a HotPagerAdapter marks hot. Tabs use the theme's vpiTabPageIndicatorStyle,
 * or the library's tab style when the theme names none.
 */
public class TabPageIndicator extends HorizontalScrollView {

	private final LinearLayout tabLayout;
	private final Context tabContext;
	private ViewPager viewPager;
	private boolean itemChangeAnim = true;
	private int itemMarginLeft, itemMarginRight;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		TypedValue tv = new TypedValue();
		tabContext = context.getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, tv, true) ? context
				: new ContextThemeWrapper(context, com.galsalia.tv.sntv.R.style.vpi_TabTheme);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** With false, changing page jumps to the new tab instead of scrolling to it. */
	public void setItemChangeAnim(boolean anim) {
		itemChangeAnim = anim;
	}

	/** Left and right margins of each tab, in px. */
	public void setItemLayoutParams(int marginLeft, int marginRight) {
		itemMarginLeft = marginLeft;
		itemMarginRight = marginRight;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setLayoutParams(tabParams());
		}
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the adapter: titles and hot marks. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			final TabView tab = new TabView(tabContext);
			tab.index = i;
			tab.setText(title == null ? "" : title);
			tab.hot = adapter instanceof HotPagerAdapter && ((HotPagerAdapter) adapter).isHot(i);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(tab.index);
				}
			});
			tabLayout.addView(tab, tabParams());
		}
		setCurrentItem(viewPager.getCurrentItem());
		requestLayout();
	}

	private LinearLayout.LayoutParams tabParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.leftMargin = itemMarginLeft;
		lp.rightMargin = itemMarginRight;
		return lp;
	}

	private void setCurrentItem(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
		final View tab = tabLayout.getChildAt(index);
		if (tab == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				if (itemChangeAnim) {
					smoothScrollTo(x, 0);
				} else {
					scrollTo(x, 0);
				}
			}
		});
	}

	/** A tab: its title, and a red dot in the top right corner while hot. */
	private static class TabView extends TextView {
		int index;
		boolean hot;
		private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

		TabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			dot.setColor(context.getResources().getColor(com.galsalia.tv.sntv.R.color.vpi_hot));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (hot) {
				float r = 4 * getResources().getDisplayMetrics().density;
				canvas.drawCircle(getWidth() - Math.max(getPaddingRight() / 2f, r * 1.5f), r * 2, r, dot);
			}
		}
	}
}
