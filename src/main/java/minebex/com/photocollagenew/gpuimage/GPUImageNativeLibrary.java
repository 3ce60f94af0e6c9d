/*
 * Loads the native library when the class initialises and declares two native methods that fill an
 * int array from a byte array of the given width and height.
 */
package minebex.com.photocollagenew.gpuimage;

public class GPUImageNativeLibrary {
	static {
		System.loadLibrary("com.photostudio.gpuimage-library");
	}

	public static native void YUVtoRBGA(byte[] source, int width, int height,
			int[] intArray);
	public static native void YUVtoARBG(byte[] source, int width, int height,
			int[] intArray);
}
