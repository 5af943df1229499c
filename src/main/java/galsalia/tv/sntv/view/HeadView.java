/*
 * Controls a shared title bar made of a title text, left and right buttons, and a progress bar
 * that sits at the right button's place. The constructor attaches one click handler to each
 * button. Each handler forwards the click to whatever OnEvent is stored at that moment, so
 * listeners can be set or replaced at any time, and a null listener makes clicks do nothing. The
 * remaining methods change text, colours, sizes, backgrounds, visibility and padding on the
 * wrapped views. setRefresh and setRefreshOver swap the right button with the progress bar.
 */
package galsalia.tv.sntv.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

/**
 * 頂部
 */
public class HeadView {

    /**
     * execute when a view was clicked
     */
    public interface OnEvent {
        void onClick(View v);
    }

    private ViewGroup mViewGroup;
    private TextView mTextView;
    private Button mLeftButton;
    private Button mRightButton;
    /**
     * Progress bar shown in place of the right button while a refresh runs.
     */
    private ProgressBar pb;

    /**
     * Read on each click rather than bound at construction, so replacing a listener takes effect
     * on the next click.
     */
    private OnEvent leftEventListener = null;
    private OnEvent rightEventListener = null;

    public HeadView(ViewGroup layout) {
        mViewGroup = layout;
        mTextView = (TextView) layout.findViewById(R.id.text_head_title);
        mLeftButton = (Button) layout.findViewById(R.id.btn_head_left);
        mRightButton = (Button) layout.findViewById(R.id.btn_head_right);
        pb = (ProgressBar) layout.findViewById(R.id.btn_head_right_progress_bar);
        // Event
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != leftEventListener) {
                    leftEventListener.onClick(v);
                }
            }
        });
        // Event
        mRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != rightEventListener) {
                    rightEventListener.onClick(v);
                }
            }
        });
    }

    /**
     * The text setters skip the call when their view is null. The background, size, visibility and
     * padding methods below call their view without that check.
     */
    public void setTitle(String title) {
        if (null != mTextView) {
            mTextView.setText(title);
        }
    }

    /**
     * The int overload is passed to TextView.setText(int), so it takes a string resource id, not a
     * number to display.
     */
    public void setTitle(int title) {
        if (null != mTextView) {
            mTextView.setText(title);
        }
    }

    public void setLeftButtonText(String title) {
        if (null != mLeftButton) {
            mLeftButton.setText(title);
        }
    }

    public void setLeftButtonText(int title) {
        if (null != mLeftButton) {
            mLeftButton.setText(title);
        }
    }

    public void setLeftButtonTextColor(int color) {
        if (null != mLeftButton) {
            mLeftButton.setTextColor(color);
        }
    }

    public void setRightButtonText(String title) {
        if (null != mRightButton) {
            mRightButton.setText(title);
        }
    }

    public void setRightButtonText(int title) {
        if (null != mRightButton) {
            mRightButton.setText(title);
        }
    }

    public void setRightButtonTextColor(int color) {
        if (null != mRightButton) {
            mRightButton.setTextColor(color);
        }
    }

    /**
     * Sizes are in pixels, passed straight to TextView.setHeight and setWidth.
     */
    public void setRightButtonHeight(int pixels) {
        if (null != mRightButton) {
            mRightButton.setHeight(pixels);
        }
    }

    public void setRightButtonWidth(int pixels) {
        if (null != mRightButton) {
            mRightButton.setWidth(pixels);
        }
    }

    public void setLeftButtonListener(OnEvent l) {
        leftEventListener = l;
    }

    public void setRightButtonListener(OnEvent l) {
        rightEventListener = l;
    }


    public void setBackgroundDrawable(Drawable d) {
        mViewGroup.setBackgroundDrawable(d);
    }

    public void setBackgroundColor(int color) {
        mViewGroup.setBackgroundColor(color);
    }

    public void setBackgroundResource(int resid) {
        mViewGroup.setBackgroundResource(resid);
    }

    public void setLeftButtonBackgroundDrawable(Drawable d) {
        mLeftButton.setBackgroundDrawable(d);
    }

    public void setLeftButtonBackgroundColor(int color) {
        mLeftButton.setBackgroundColor(color);
    }

    public void setLeftButtonBackgroundResource(int resid) {
        mLeftButton.setBackgroundResource(resid);
    }

    public void setRightButtonBackgroundDrawable(Drawable d) {
        mRightButton.setBackgroundDrawable(d);
    }

    public void setRightButtonBackgroundColor(int color) {
        mRightButton.setBackgroundColor(color);
    }

    public void setRightButtonBackgroundResource(int resid) {
        mRightButton.setBackgroundResource(resid);
    }

    public void setTitleSize(float size) {
        mTextView.setTextSize(size);
    }

    public void setLeftButtonTextSize(float size) {
        mLeftButton.setTextSize(size);
    }

    public void setRightButtonTextSize(float size) {
        mRightButton.setTextSize(size);
    }

    /**
     * Despite the name, this sets the drawable to the left of the button text rather than the
     * background. It also clears any top, right or bottom compound drawables, because those are
     * passed as null.
     */
    public void setLeftBackGroundImage(Drawable d) {
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the right button keeps its layout space and the title
     * does not shift while the progress bar shows.
     */
    public void setRefresh() {
        mRightButton.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes setRefresh. Calling it without a prior setRefresh still hides the progress bar and
     * shows the right button.
     */
    public void setRefreshOver() {
        mRightButton.setVisibility(View.VISIBLE);
        pb.setVisibility(View.INVISIBLE);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
    }

    public int getTitlePaddingTop() {
        return mTextView.getPaddingTop();
    }

    public int getTitlePaddingLeft() {
        return mTextView.getPaddingLeft();
    }

    public int getTitlePaddingRight() {
        return mTextView.getPaddingRight();
    }

    public int getTitlePaddingBottom() {
        return mTextView.getPaddingBottom();
    }

    public TextView getTitleView() {
        return mTextView;
    }
}
