/*
 * A plain GLSurfaceView subclass that adds nothing beyond the one-argument constructor.
 */
package minebex.com.photocollagenew.helpers;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface handed to GPUImage for its preview.
 */
public class GPUImageGLSurfaceView extends GLSurfaceView {

	public GPUImageGLSurfaceView(Context context) {
		super(context);
	}
}
