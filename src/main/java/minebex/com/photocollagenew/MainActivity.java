package minebex.com.photocollagenew;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;

import java.util.ArrayList;

import minebex.com.photocollagenew.adapters.CollagePreviewAdapter;
import minebex.com.photocollagenew.customComponents.CollageGridInfo;
import minebex.com.photocollagenew.helpers.Collage;
import minebex.com.photocollagenew.helpers.MineBex;
import minebex.com.photocollagenew.parsers.ColorParser;
import minebex.com.photocollagenew.parsers.FrameParser;
import minebex.com.photocollagenew.parsers.PatternParser;
import minebex.com.photocollagenew.parsers.PhotoFramesParser;

/**
 * Home screen showing the collage grid; the static IN_MAIN_ACTIVITY flag decides whether a start
 * interstitial may be shown.
 */
public class MainActivity extends CMSActivity {

	//GridView
	GridView collagesGridView;
	CollagePreviewAdapter adapter;

	//Handler
	Handler handler;
	
	//AD
	RelativeLayout adView;
	
	//CMS exit
	boolean cmsShouldExit=false;
	
	/**
	 * True from onCreate/onResume until onStop or a collage tap; read by
	 * startInterstitialAvaiableForActionID.
	 */
	public static boolean IN_MAIN_ACTIVITY = false;	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//
		IN_MAIN_ACTIVITY = true;
		
		//
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		darkSoftKey();

		// CMS Decide if we have local e repo
		if (getString(R.string.CMSfromServer).equalsIgnoreCase("YES")) {
			CMSMain.startCMS(true); // fetch data from CMS Server
		} else {
			CMSMain.startCMS(false); // fetch data from local defined CMS Json
		}
	
		//AD
		adView=(RelativeLayout)findViewById(R.id.adView);
		
		//
		initXMLs(this);
		
		//
		init();
	}
	
	/** INSTALLING BANNER FOR CMS ADS */
	@Override
	public void bannerAvaiableForActionID(String ActionId) {
	ViewGroup cmsBanner = CMSMain.bannerViewForActionID(this,getString(R.string.cms_banner));
		if(cmsBanner!=null)
		{
		   // Clear first so a repeated callback replaces the banner instead of stacking a second
		   // one.
		   adView.removeAllViews();// remove existing Views
		   adView.addView(cmsBanner);
		   adView.requestFocus();  // Reguest Focus for TV
		}
		super.bannerAvaiableForActionID(ActionId);
	}
	
	/**
	 * Must run before init(), since getAllCollages iterates MineBex.collages. Each parser's
	 * single item is appended after its list. An exception stops the remaining parsers, leaving
	 * their lists as they were.
	 */
	private void initXMLs(Context context) {

		try {
			PhotoFramesParser photoFrames = new PhotoFramesParser(context);
			photoFrames.loadFrames();
			MineBex.collages = photoFrames.collages;
			MineBex.collages.add(photoFrames.collage);
			
			ColorParser colorParser = new ColorParser(context);
			colorParser.loadFrames();
			MineBex.colors = colorParser.colors;
			MineBex.colors.add(colorParser.color);
			
			PatternParser patternParser = new PatternParser(context);
			patternParser.loadFrames();
			MineBex.patterns = patternParser.patterns;
			MineBex.patterns.add(patternParser.pattern);
			
			FrameParser frameParser = new FrameParser(context);
			frameParser.loadFrames();
			MineBex.frames = frameParser.frames;
			MineBex.frames.add(frameParser.frame);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {

		//
		handler=new Handler();
		
		//GridView
		this.collagesGridView = (GridView) findViewById(R.id.collagesGridView);
		// The adapter gets a list built once here, so later changes to MineBex.collages do
		// not reach the grid.
		this.adapter = new CollagePreviewAdapter(this, getAllCollages(),
			new CollagePreviewAdapter.AdapterInterface(){

			@Override
			public void onClick(CollageGridInfo info) {
				MineBex.info = info;
				MineBex.SELECTED_COLLAGE = info.colage;
				Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
				startActivity(intent);
				// Cleared right away, not only in onStop, so a start interstitial arriving during
				// the switch is not shown.
				IN_MAIN_ACTIVITY=false;
			}

			});
		this.collagesGridView.setAdapter(adapter);
	}

	/** dim the system bars on Api > 13 */
	public void darkSoftKey() {
		// SYSTEM_UI_FLAG_LOW_PROFILE exists from API 14 on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			View decorView = getWindow().getDecorView();
			// Low profile mode.
			int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	/** PREPARE COLLAGES */
	public ArrayList<CollageGridInfo> getAllCollages() {

		ArrayList<CollageGridInfo> items = new ArrayList<CollageGridInfo>();

		for (Collage collage : MineBex.collages) {
			CollageGridInfo info = new CollageGridInfo();
			// getIdentifier returns 0 when no drawable has that name.
			info.thumbnailResource = getResources().getIdentifier(
					collage.thumbnail, "drawable", getPackageName());
			info.collageResource = getResources().getIdentifier(collage.mask,
					"drawable", getPackageName());
			info.numOfImages = collage.pictureHolders.size();
			// Every thumbnail is decoded up front and kept in memory until onDestroy recycles it.
			info.bmp = BitmapFactory.decodeResource(getResources(),
					info.thumbnailResource);
			info.colage = collage;
			items.add(info);
		}

		return items;
	}

	/** HANDLE ON BACK PERSSED */
	@Override
	public void onBackPressed() {
		
		// The first back press shows the exit interstitial and arms cmsShouldExit. The app then
		// finishes when that ad closes, or at once if it could not be shown.
		if(CMSMain.onBackPressed()) // if we back from an Intent call the "onBackPressed() method"
		{
			if(cmsShouldExit)              // exit if we have cmsExit
			  finish();
		}
		else {
		 cmsShouldExit=true;
		 boolean success = CMSMain.showInterstitialForActionID(this,getString(R.string.cms_app_exit));
		  if(success==false){
			  finish();
		  }
		}
	}
	
	/** EXIT AFTER THE EXIT INTERSTITIAL IS CLOSED */
	   @Override
	   public void fullScreenADclosedForActionID(String ActionId) {
			// Only closing the exit ad finishes the activity; closing other full-screen ads does
			// not.
			if(ActionId.equalsIgnoreCase(getString(R.string.cms_app_exit)))
			{
				if(cmsShouldExit)
					finish();
			}
		}
	
	/** REMEMBER THAT WE LEFT MAIN */
	@Override
	public void onPause(){
		
		//
		MineBex.fromMain=true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		//
		IN_MAIN_ACTIVITY=false;
		super.onStop();
	}
	
	@Override
	public void onResume() {
		IN_MAIN_ACTIVITY=true;
		super.onResume();
		
		if(MineBex.fromGallery || MineBex.fromFinish){
			// Both flags are cleared before the ad, so it shows at most once per return.
			MineBex.fromFinish=false;
			MineBex.fromGallery=false;
			if(CMSMain.isADreadyForActionID(this,getString(R.string.cms_click)))
			{
				CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));
			 }
		  }
	}
	
	/** STICKEZ */
	@Override
	public void stickeezAvaiableForActionID(String ActionId) {
		CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
	}

	/** RELEASE ALL BITMAPS FROM MEMORY */
	@Override
	protected void onDestroy() {
		// Recycles the thumbnails decoded in getAllCollages.
		if(adapter!=null)
			adapter.destroyAll();
		super.onDestroy();
	}
	
	//Attach base
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is set before secondary dex files
        // load.
        MultiDex.install(this);
    }
	
    /** START INTERSTITIAL */
	   @Override
	   public void startInterstitialAvaiableForActionID(String ActionId) {
		   // Skipped while another screen is in front.
		   if(IN_MAIN_ACTIVITY){
			   CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
		   }
	}	

}
