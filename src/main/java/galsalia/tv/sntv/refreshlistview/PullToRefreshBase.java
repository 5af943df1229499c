package galsalia.tv.sntv.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

/**
 * A scrolling view (T) with a header above and a footer below, both hidden. Pulling down at the
 * top shows the header and, when let go far enough, asks the listener to reload (mode 1); pulling
 * up at the end shows the footer and asks for more (mode 2). The header or footer stays until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		/** refresh_mode: 1 pulled down (reload), 2 pulled up (load more). */
		public void onRefresh(int refresh_mode);
	}

	static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	static final int MODE_PULL_UP_TO_REFRESH = 2;

	private static final int IDLE = 0, PULLING = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final float FRICTION = 2f;

	private T adapterView;
	private View header, footer;
	private TextView headerText, footerText;
	private int headerHeight, footerHeight;
	private String footPullLabel;

	private int state = IDLE;
	private int mode;
	private boolean dragging;
	private float downY;
	private final int touchSlop;
	private final Scroller scroller;
	private OnRefreshListener listener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		footPullLabel = context.getString(R.string.ptr_foot_pull_label);

		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.ptr_header, this, false);
		footer = inflater.inflate(R.layout.ptr_header, this, false);
		headerText = (TextView) header.findViewById(R.id.ptr_text);
		footerText = (TextView) footer.findViewById(R.id.ptr_text);
		adapterView = createAdapterView(context, attrs);
		addView(header);
		addView(adapterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer);

		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(unspecified, unspecified);
		footer.measure(unspecified, unspecified);
		headerHeight = header.getMeasuredHeight();
		footerHeight = footer.getMeasuredHeight();
		// header just above the top edge, footer just below the bottom edge
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
		showState(IDLE);
	}

	/** The view being wrapped; attrs are the ones this view was inflated with. */
	protected abstract T createAdapterView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the wrapped view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public final T getAdapterView() {
		return adapterView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Text of the footer while it is pulled up. */
	public void setPullFootLabel(String label) {
		footPullLabel = label;
		if (state != REFRESHING || mode != MODE_PULL_UP_TO_REFRESH) {
			footerText.setText(label);
		}
	}

	/** Shows the header as refreshing, scrolled in smoothly when doScroll; the listener is not called. */
	public void setRefreshing(boolean doScroll) {
		if (state == REFRESHING) {
			return;
		}
		mode = MODE_PULL_DOWN_TO_REFRESH;
		showState(REFRESHING);
		scrollToY(-headerHeight, doScroll);
	}

	/** Hides the header or footer again after a refresh. */
	public void onRefreshComplete() {
		if (state == IDLE) {
			return;
		}
		showState(IDLE);
		scrollToY(0, true);
	}

	private void showState(int newState) {
		state = newState;
		boolean busy = newState == REFRESHING;
		header.findViewById(R.id.ptr_progress).setVisibility(busy && mode == MODE_PULL_DOWN_TO_REFRESH ? VISIBLE : GONE);
		footer.findViewById(R.id.ptr_progress).setVisibility(busy && mode == MODE_PULL_UP_TO_REFRESH ? VISIBLE : GONE);
		headerText.setText(newState == RELEASE_TO_REFRESH ? R.string.ptr_release_label
				: busy && mode == MODE_PULL_DOWN_TO_REFRESH ? R.string.ptr_refreshing_label : R.string.ptr_pull_label);
		if (newState == RELEASE_TO_REFRESH && mode == MODE_PULL_UP_TO_REFRESH) {
			footerText.setText(R.string.ptr_foot_release_label);
		} else if (busy && mode == MODE_PULL_UP_TO_REFRESH) {
			footerText.setText(R.string.ptr_foot_refreshing_label);
		} else {
			footerText.setText(footPullLabel);
		}
	}

	/** Starts a pull when the finger has moved past the slop towards an open end. */
	private boolean startDrag(float y) {
		float dy = y - downY;
		if (dy > touchSlop && isReadyForPullDown()) {
			mode = MODE_PULL_DOWN_TO_REFRESH;
		} else if (dy < -touchSlop && isReadyForPullUp()) {
			mode = MODE_PULL_UP_TO_REFRESH;
		} else {
			return false;
		}
		dragging = true;
		scroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDrag(ev.getY());
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !startDrag(ev.getY())) {
				return true;
			}
			float pulled = (ev.getY() - downY) / FRICTION;
			if (mode == MODE_PULL_DOWN_TO_REFRESH) {
				pulled = Math.max(0, pulled);
				scrollTo(0, -(int) pulled);
				showState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULLING);
			} else {
				pulled = Math.max(0, -pulled);
				scrollTo(0, (int) pulled);
				showState(pulled >= footerHeight ? RELEASE_TO_REFRESH : PULLING);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			if (state == RELEASE_TO_REFRESH) {
				showState(REFRESHING);
				scrollToY(mode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : footerHeight, true);
				if (listener != null) {
					listener.onRefresh(mode);
				}
			} else {
				showState(IDLE);
				scrollToY(0, true);
			}
			return true;
		default:
			return false;
		}
	}

	private void scrollToY(int y, boolean smooth) {
		scroller.forceFinished(true);
		if (!smooth || getHeight() == 0) {
			scrollTo(0, y);
			return;
		}
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
}
