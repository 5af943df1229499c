package galsalia.tv.sntv.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose cards turn away in 3D and shrink the further they are from the centre. The card
 * size (getImageWidth/Height) follows the screen, so it is known before layout.
 */
public class CoverFlow extends Gallery {

	/** Largest turn of a side card, in degrees. */
	private static final int MAX_ROTATION = 50;
	/** How far back (in px) a side card goes at most. */
	private static final int MAX_ZOOM = -120;

	private final Camera camera = new Camera();
	private final float imageWidth, imageHeight;

	public CoverFlow(Context context) {
		this(context, null);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;
		imageWidth = Math.min(w, h) * 0.6f;
		imageHeight = imageWidth * 1.3f;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int width = child.getWidth();
		if (width == 0) {
			return false;
		}
		int centre = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCentre = child.getLeft() + width / 2;
		float offset = Math.max(-1f, Math.min(1f, (childCentre - centre) / (float) width));
		float rotation = -offset * MAX_ROTATION;
		float zoom = Math.abs(offset) * MAX_ZOOM;

		Matrix m = t.getMatrix();
		camera.save();
		camera.translate(0, 0, -zoom);
		camera.rotateY(rotation);
		camera.getMatrix(m);
		camera.restore();
		int h = child.getHeight();
		m.preTranslate(-width / 2f, -h / 2f);
		m.postTranslate(width / 2f, h / 2f);
		return true;
	}
}
