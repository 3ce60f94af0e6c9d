/*
 * Masks its children in two steps: it draws them into an offscreen layer, then draws a mask bitmap
 * over that layer with DST_IN.
 */
package minebex.com.photocollagenew.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where its mask drawable is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {

	Bitmap mask;
	Paint paint;

	public MaskableFrameLayout(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// DST_IN keeps what is already in the layer, scaled by the mask's alpha, and discards the
		// mask's own colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(int drawableId) {
		// The bitmap is decoded again on each call; until the first call no mask is drawn.
		mask = BitmapFactory.decodeResource(getResources(), drawableId);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn into a layer, and the mask, stretched over the layout, keeps
		// them only where it is opaque.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.dispatchDraw(canvas);
		// With no mask set, the children show whole.
		if (mask != null) {
			canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		// Restoring the layer composites the masked result onto the real canvas.
		canvas.restoreToCount(layer);
	}
}
