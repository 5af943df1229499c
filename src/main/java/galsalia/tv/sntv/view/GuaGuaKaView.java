package galsalia.tv.sntv.view;

import java.util.Arrays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch card: the result face is the view's background; setBitmapSurface lays a cover over it
 * that the finger scratches off. Once about half of the card has been scratched the rest of the
 * cover goes and OnLotteryListener.onLottery fires, once per cover.
 */
public class GuaGuaKaView extends View {

	public interface OnLotteryListener {
		public void onLottery();
	}

	/** The card is tracked as GRID x GRID cells; this share of scratched cells reveals it. */
	private static final int GRID = 20;
	private static final float REVEAL = 0.5f;

	private Bitmap cover;
	private Canvas coverCanvas;
	private final Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final boolean[] scratched = new boolean[GRID * GRID];
	private int scratchedCount;
	private boolean revealed;
	private float lastX, lastY;
	private final float stroke;
	private OnLotteryListener listener;

	public GuaGuaKaView(Context context) {
		super(context);
		stroke = 24 * context.getResources().getDisplayMetrics().density;
		erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erase.setStyle(Paint.Style.STROKE);
		erase.setStrokeJoin(Paint.Join.ROUND);
		erase.setStrokeCap(Paint.Cap.ROUND);
	}

	/** A new cover over the current face; the card can be scratched (and won) again. */
	public void setBitmapSurface(Bitmap surface) {
		cover = surface.copy(Bitmap.Config.ARGB_8888, true);
		coverCanvas = new Canvas(cover);
		Arrays.fill(scratched, false);
		scratchedCount = 0;
		revealed = false;
		invalidate();
	}

	public void setOnLotteryListener(OnLotteryListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cover != null) {
			canvas.drawBitmap(cover, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cover == null || getWidth() == 0 || getHeight() == 0) {
			// nothing to scratch: the cover flow gets the touch
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scratch(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			scratch(lastX, lastY, x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scratch(lastX, lastY, x, y);
			check();
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** Clears the cover along the finger's line and marks the cells it passed. */
	private void scratch(float x0, float y0, float x1, float y1) {
		if (cover == null) {
			return;
		}
		float sx = cover.getWidth() / (float) getWidth(), sy = cover.getHeight() / (float) getHeight();
		erase.setStrokeWidth(stroke * sx);
		path.reset();
		path.moveTo(x0 * sx, y0 * sy);
		path.lineTo(x1 * sx + 0.1f, y1 * sy);
		coverCanvas.drawPath(path, erase);

		float cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID, r = stroke / 2;
		int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / (r / 2)) + 1;
		for (int i = 0; i <= steps; i++) {
			float px = x0 + (x1 - x0) * i / steps, py = y0 + (y1 - y0) * i / steps;
			int c0 = Math.max(0, (int) ((px - r) / cw)), c1 = Math.min(GRID - 1, (int) ((px + r) / cw));
			int r0 = Math.max(0, (int) ((py - r) / ch)), r1 = Math.min(GRID - 1, (int) ((py + r) / ch));
			for (int row = r0; row <= r1; row++) {
				for (int col = c0; col <= c1; col++) {
					if (!scratched[row * GRID + col]) {
						scratched[row * GRID + col] = true;
						scratchedCount++;
					}
				}
			}
		}
		invalidate();
		check();
	}

	private void check() {
		if (revealed || scratchedCount < REVEAL * GRID * GRID) {
			return;
		}
		revealed = true;
		cover = null;
		coverCanvas = null;
		invalidate();
		if (listener != null) {
			listener.onLottery();
		}
	}
}
