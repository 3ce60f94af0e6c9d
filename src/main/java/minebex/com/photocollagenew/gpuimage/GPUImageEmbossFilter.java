/*
 * Convolution filter whose 3x3 kernel is rebuilt from a single intensity, 1.0 by default; onInit
 * reapplies the stored value once the parent has finished its own setup.
 */
package minebex.com.photocollagenew.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {
	private float mIntensity;
	
	public GPUImageEmbossFilter() {
		this(1.0f);
	}
	
	public GPUImageEmbossFilter(float intensity){
		mIntensity = intensity;
	}

	@Override
	public void onInit() {
		super.onInit();
		setIntensity(mIntensity);
	}
	
	public void setIntensity(float intensity){
		mIntensity = intensity;
		// The weights add up to 1 for any intensity, so flat areas keep their brightness:
		// intensity 1 gives -2,-1,0,-1,1,1,0,1,2, and intensity 0 leaves only the centre 1, which
		// returns the image unchanged.
		setConvolutionKernel(new float[] {
				-2.0f * intensity, -intensity, 0.0f,
				-intensity, 1.0f, intensity, 
				0.0f, intensity, 2.0f * intensity });
	}
	
	public float getIntensity() {
		return mIntensity;
	}
}
