/*
 * Fills one list of image filters in three stages, each entry wrapped in a Filter tagged
 * MineBex.FILTERS. The first stage adds library filters at their defaults. The second adds six
 * blend filters that take a second image from a bitmap decoded just before. The third adds filters
 * with explicit settings, a chained group and a vignette. The decode must come before the blend
 * stage because createBlendFilter reads the bitmap field. The list that is returned and
 * MineBex.filters are the same object.
 */
package minebex.com.photocollagenew.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import minebex.com.photocollagenew.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the list of filter choices and publishes it to MineBex.filters.
 */
public class Resources {
	
	/**
	 * Starts empty and is never cleared here, so a second getFilters call on the same instance
	 * appends another 46 entries after the first 46.
	 */
	ArrayList<Filter> filters;

	/**
	 * Second-input image for the blend filters; null until getFilters decodes it, and replaced on
	 * each later call.
	 */
	Bitmap amatorka = null;
	
	public Resources(){
		filters = new ArrayList<Filter>();
	}
	
	/**
	 * Returns the instance list itself rather than a copy; the context supplies the resources and
	 * package name for the drawable lookup.
	 */
	public ArrayList<Filter> getFilters(Context context){

		// First stage: twenty filters built with no-argument constructors, so each runs at the
		// library's default settings.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageColorBalanceFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageFalseColorFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageWeakPixelInclusionFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSwirlFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSphereRefractionFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageNonMaximumSuppressionFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageLaplacianFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageHazeFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageGlassSphereFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageBulgeDistortionFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSmoothToonFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageToonFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSketchFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageRGBDilationFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageKuwaharaFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageDilationFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageCGAColorspaceFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageBoxBlurFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageCrosshatchFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageGaussianBlurFilter()));

		// SDK_INT above HONEYCOMB_MR2 (API 13), for example 21, loads amatorka2, and 13 or lower
		// loads amatorka3. getIdentifier resolves the name at run time, so no compile-time
		// resource reference is needed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			amatorka = BitmapFactory.decodeResource(
					context.getResources(),
					context.getResources().getIdentifier(
							"amatorka2", "drawable",
							context.getPackageName()));
		}else{
			amatorka = BitmapFactory.decodeResource(
					context.getResources(),
					context.getResources().getIdentifier(
							"amatorka3", "drawable",
							context.getPackageName()));
		}

		// Each blend filter is created by reflection and given the same amatorka Bitmap object as
		// its second input; if creation fails, the entry is still added but holds null.
		filters.add(new Filter(MineBex.FILTERS, createBlendFilter(context, GPUImageExclusionBlendFilter.class)));
		filters.add(new Filter(MineBex.FILTERS, createBlendFilter(context, GPUImageDissolveBlendFilter.class)));
		filters.add(new Filter(MineBex.FILTERS, createBlendFilter(context, GPUImageDarkenBlendFilter.class)));
		filters.add(new Filter(MineBex.FILTERS, createBlendFilter(context, GPUImageColorDodgeBlendFilter.class)));
		filters.add(new Filter(MineBex.FILTERS, createBlendFilter(context, GPUImageColorBurnBlendFilter.class)));
		filters.add(new Filter(MineBex.FILTERS, createBlendFilter(context, GPUImageDifferenceBlendFilter.class)));
		
		filters.add(new Filter(MineBex.FILTERS, new GPUImageWhiteBalanceFilter(5000.0f, 0)));
		// Like exposure 0 and saturation 1.0 below, opacity 1.0 leaves pixels as they are: alpha
		// times 1, rgb times 2^0, and a full mix toward the original colour.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageOpacityFilter(1.0f)));
		// The tint is passed as four RGBA floats in the range 0 to 1, at full intensity.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageMonochromeFilter(1.0f, new float[] {0.6f, 0.45f, 0.3f, 1.0f})));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageHighlightShadowFilter(0.0f, 1.0f)));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageExposureFilter(0)));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSaturationFilter(1.0f)));
		filters.add(new Filter(MineBex.FILTERS, new GPUImagePosterizeFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageEmbossFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSobelEdgeDetection()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageSepiaFilter()));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageGrayscaleFilter()));
		// Adds 0.5 to each channel, so 0.2 becomes 0.7 and anything above 0.5 saturates at 1.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageBrightnessFilter(0.5f)));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageHueFilter(90.0f)));
		filters.add(new Filter(MineBex.FILTERS, new GPUImagePixelationFilter()));
		// Raises each channel to the power 2, so 0.5 becomes 0.25 and mid-tones darken.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageGammaFilter(2.0f)));
		// Computes (c - 0.5) * 2 + 0.5, so 0.6 becomes 0.7 and 0.4 becomes 0.3.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageContrastFilter(2.0f)));
		filters.add(new Filter(MineBex.FILTERS, new GPUImageColorInvertFilter()));

		// Strength is set through a setter before wrapping; 2.0 lies inside the library's -4 to 4
		// range, where 0 means no change.
		GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
		sharpness.setSharpness(2.0f);
		filters.add(new Filter(MineBex.FILTERS, sharpness));

		GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
		convolution.setConvolutionKernel(new float[] {
				-1.0f, 0.0f, 1.0f,
				-2.0f, 0.0f, 2.0f,
				-1.0f, 0.0f, 1.0f
		});
		
		// The group runs its filters in list order: default contrast, then directional Sobel edges
		// on that result, then grayscale. It counts as one entry.
		List<GPUImageFilter> GPUFilters = new LinkedList<GPUImageFilter>();
		GPUFilters.add(new GPUImageContrastFilter());
		GPUFilters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
		GPUFilters.add(new GPUImageGrayscaleFilter());

		filters.add(new Filter(MineBex.FILTERS, new GPUImageFilterGroup(GPUFilters)));
		
		PointF centerPoint = new PointF();
		centerPoint.x = 0.5f;
		centerPoint.y = 0.5f;
		// The centre is in normalised coordinates, so 0.5, 0.5 is the middle. Pixels within 0.3 of
		// it stay unchanged, those beyond 0.75 become fully black, and a smooth ramp joins the
		// two.
		filters.add(new Filter(MineBex.FILTERS, new GPUImageVignetteFilter(centerPoint, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f)));

		// Publishes the same list object, so later additions made through either reference are
		// visible through both.
		MineBex.filters = filters;

		return filters;
	}

	/**
	 * Any exception from newInstance or setBitmap is printed and becomes a null return, so callers
	 * must allow for null.
	 */
	public GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
		GPUImageTwoInputFilter filter = null;
		try {
			filter = filterClass.newInstance();
			// Reads the field as it stands at call time, so amatorka must already be decoded;
			// otherwise null is passed.
			filter.setBitmap(amatorka);
		} catch (Exception e) {
			e.printStackTrace();
			filter = null;
		}

		return filter;
	}
}
