/*
 * Wraps the GPUImage library class. It remembers the last bitmap passed to setImage and skips
 * surface views that are attached to no window.
 */
package minebex.com.photocollagenew.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * GPUImage that also hands back the picture it was given.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {
	private Bitmap mBitmap;

	public GPUImage(Context context) {
		super(context);
	}

	@Override
	public void setImage(Bitmap bitmap) {
		// Stored before the library receives it, so getBitmap returns exactly the instance that
		// was passed in.
		mBitmap = bitmap;
		super.setImage(bitmap);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * A view that is on no window never draws a frame, and the library would wait for one before
	 * each offscreen render; such a view is left out, so the offscreen rendering runs at once.
	 */
	@Override
	public void setGLSurfaceView(GLSurfaceView view) {
		if (view.getWindowToken() != null) {
			super.setGLSurfaceView(view);
		}
	}
}
