/*
 * Makes the Gallery move exactly one item per fling by turning the fling into a left or right
 * D-pad key press instead of a velocity-based scroll; only the fling's direction counts, not its
 * speed.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 顶部图片轮播用的Gallery，每次滑动只切换一张图片。
 */
@SuppressWarnings("deprecation")
public class MyGalleryVideo extends Gallery {

	public MyGalleryVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向右滑显示上一张，向左滑显示下一张
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
