/*
 * Mutable grid cell record; collageResource alone starts at -1, the other ints at 0.
 */
package minebex.com.photocollagenew.customComponents;

import android.graphics.Bitmap;

import minebex.com.photocollagenew.helpers.Collage;

public class CollageGridInfo {

	public int thumbnailResource,collageResource=-1,numOfImages;
	public Bitmap bmp;
	public Collage colage;
	
}
