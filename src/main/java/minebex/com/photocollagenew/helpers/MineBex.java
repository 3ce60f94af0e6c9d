/*
 * Keeps the app's shared mutable state in public static fields: the selected collage and bitmaps,
 * colour strings, flags, an activity reference and lists of colours, collages, filters, frames and
 * patterns. Callers read and write these through the class name. The singleton object holds no
 * data of its own, and its first creation only sets up collages.
 */
package minebex.com.photocollagenew.helpers;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import minebex.com.photocollagenew.GalleryActivity;
import minebex.com.photocollagenew.customComponents.CollageGridInfo;

public class MineBex {

	private static MineBex instance; 
	public static RelativeLayout current_selected_container_background; 
	public static RelativeLayout current_selected_container_collage_color;  
	public static String CURRENT_BACKGROUND = "#80E5D4";
	public static String CURRENT_COLLAGE_COLOR = "";
	public static String selectedPath = null;
	public static boolean newThreadStarted = false;
	public static boolean fromMain = false;
	public static boolean fromGallery = false;
	public static boolean fromEditor = false;
	public static boolean fromFinish = false;
	
	public static GalleryActivity galleryActivity = null;
	
	public static Bitmap myBitmap;
	public static Bitmap finishBitmap;
	public static Collage SELECTED_COLLAGE;
	
	/**
	 * Integer category codes; Resources tags every one of its entries with FILTERS, 5, in
	 * Filter.type.
	 */
	public static int FRAME_COLOR = 1;
	public static int PATTERN = 2;
	public static int BACKGROUND = 3;
	public static int FRAME = 4;
	public static int FILTERS = 5;
	
	public static ArrayList<MyColor> colors;
	public static ArrayList<Collage> collages;
	public static ArrayList<Filter> filters;
	public static ArrayList<Frame> frames;
	public static ArrayList<Pattern> patterns;
	
	public static CollageGridInfo info;
	
	private MineBex(){
		collages = new ArrayList<Collage>();
	}
	
	/**
	 * Only the first call runs the constructor, so collages stays null until then, and later calls
	 * keep the existing list.
	 */
	public static MineBex getInstance(){
		if(instance == null){
			instance = new MineBex();
		}
		return instance; 
	}
}
