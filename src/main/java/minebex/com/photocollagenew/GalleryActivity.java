/*
 * Lets the user pick photos from the device's media store to fill each cell of the chosen collage,
 * then passes the picked file paths to the editor. onCreate sets up the image loader, the buttons
 * and the photo grid, and fills the grid through a handler on the main thread. On first window
 * focus, initScroll builds one strip slot per picture holder of MineBex.SELECTED_COLLAGE. Tapping
 * a grid photo fills the first empty slot, whose imageFromGallery view is GONE, and stores the
 * path as the slot tag; tapping a slot empties it. When every slot is filled the next button
 * blinks, and pressing it sends the slot tags in strip order as "paths".
 */
package minebex.com.photocollagenew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import minebex.com.photocollagenew.adapters.GalleryAdapter;
import minebex.com.photocollagenew.customComponents.CustomGallery;
import minebex.com.photocollagenew.helpers.MineBex;
import minebex.com.photocollagenew.helpers.PictureHolder;

public class GalleryActivity extends CMSActivity {
    /**
     * Holds the most recently decoded pick; each pick overwrites it, and onDestroy recycles
     * whichever bitmap it holds then.
     */
    Bitmap myBitmap = null;


    ImageView buttonBack,buttonNext;
    LinearLayout thumbsLayout;
    HorizontalScrollView horizontalScrollView;
    RelativeLayout scrollContainer,adView;
    /**
     * Set true by darkSoftKey when the SDK level is at or below HONEYCOMB_MR2.
     */
    boolean isUnder13 = false;
    Handler handler;
    GalleryAdapter adapter;
    GridView gridGallery;
    private ImageLoader imageLoader;
    int numberOfSelectedImages;
    /**
     * Becomes true when a pick fills the last empty slot and false when any slot is tapped to
     * clear it.
     */
    boolean allImagesAreSelected;
    /**
     * thumb is the collage preview shared by every slot, bmp the slot bitmap built last, and mask
     * the last decoded holder mask; onDestroy recycles all three.
     */
    Bitmap thumb = null,bmp = null,mask = null;
    Canvas canvas;
    /**
     * Makes onWindowFocusChanged build the strip only once, at the first focus change.
     */
    public boolean firstIn;
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.buttonBack:
                    finish();
                    break;
                case R.id.buttonNext:
                    // Proceeds only when no slot has its picked image GONE; otherwise a dialog
                    // asks for more photos.
                    if(isAllImagesAreSelected()) {
                        // Each tag is the file path stored when a pick filled that slot, so the
                        // array order matches the strip order.
                        String[] allpaths = new String[thumbsLayout.getChildCount()];
                        for (int i = 0; i < thumbsLayout.getChildCount(); i++) {
                            allpaths[i] = (String) thumbsLayout.getChildAt(i).getTag();
                        }
                        Intent imageEditor = new Intent(GalleryActivity.this, EditorActivity.class);
                        imageEditor.putExtra("paths", allpaths);
                        // The same intent is set as the result and also started, so this activity
                        // stays open beneath the editor and is kept in MineBex.galleryActivity.
                        setResult(RESULT_OK, imageEditor);
                        startActivity(imageEditor);

                        MineBex.galleryActivity = GalleryActivity.this;

                    }else{
                        AlertDialog.Builder builder=new AlertDialog.Builder(GalleryActivity.this);
                        builder.setMessage(getString(R.string.not_enough_photos))
                                .setNeutralButton("OK",dialogClickListener).show();
                    }
                    break;
            }
        }
    };
    /**
     * Its body is empty, so the dialog's OK button only closes the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Created on the main thread in init, so blinkRunnable and its reposts run there and can
     * change the next button's image.
     */
    private Handler customHandler;

    // makes the next button blink, created in init()
    private Runnable blinkRunnable;

    //to get previous time value
    int previousHalfSecond,numOfBlink;

    //to get flag value
    boolean blink;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        darkSoftKey();
        setContentView(R.layout.activity_gallery);

        adView = (RelativeLayout) findViewById(R.id.adView);

        numberOfSelectedImages = 0;
        // Must run before init, because the grid adapter receives imageLoader when it is created
        // there.
        initImageLoader();
        init();
        firstIn = true;
        allImagesAreSelected = false;
    }


    @Override
    public void bannerAvaiableForActionID(String actionId) {
        // The banner for the cms_banner id replaces whatever adView holds; when no banner view is
        // returned, the old content stays.
        ViewGroup adViewLayout = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if (adViewLayout != null){
            adView.removeAllViews();
            adView.addView(adViewLayout);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(actionId);
    }
    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory of
        // each grid thumbnail; disk caching is on.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Weak references let the memory cache drop bitmaps under pressure, and only one size of
        // each image is kept in memory.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
        .denyCacheImageMultipleSizesInMemory();
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
    private void init() {
        handler = new Handler();

        buttonBack = (ImageView)findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(buttonListener);
        buttonNext = (ImageView)findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(buttonListener);
        thumbsLayout = (LinearLayout)findViewById(R.id.thumbsLayout);
        horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        scrollContainer = (RelativeLayout)findViewById(R.id.scrollContainer);


        gridGallery = (GridView) findViewById(R.id.galleryGridView);
        gridGallery.setFastScrollEnabled(false);
        gridGallery.setHorizontalFadingEdgeEnabled(false);
        adapter = new GalleryAdapter(getApplicationContext(),imageLoader, new GalleryAdapter.AdapterInterface() {
            @Override
            public boolean onClick(CustomGallery item, GalleryAdapter.ViewHolder viewHolder) {
                // Slots are scanned left to right and the first empty one is filled; with three
                // slots and only the first filled, the pick goes to the second. If no slot is
                // empty, nothing changes. Every path returns false.
                for (int i = 0; i < thumbsLayout.getChildCount(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) thumbsLayout.getChildAt(i);
                    ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageFromGallery);
                    if (imageView.getVisibility() == View.GONE) {
                        // Decodes to about 100x100 by sampling; if decoding fails and gives null,
                        // the slot stays empty.
                        myBitmap = decodeSampledBitmapFromResource(item.sdcardPath, 100, 100);
                        if (myBitmap != null && !myBitmap.isRecycled()) {
                            imageView.setImageBitmap(myBitmap);
                            imageView.setVisibility(View.VISIBLE);


                            ImageView removeImage = (ImageView) relativeLayout.findViewById(R.id.removePhoto);
                            removeImage.setVisibility(View.VISIBLE);
                            relativeLayout.setTag(item.sdcardPath);
                            focusOnView(horizontalScrollView, relativeLayout);
                            // The pick that fills the last empty slot queues the blink on the main
                            // looper.
                            if (isAllImagesAreSelected()){
                                allImagesAreSelected = true;
                                customHandler.postDelayed(blinkRunnable, 0);
                            }
                        }
                        return false;
                    }
                }
                return false;

            }
        });
        gridGallery.setAdapter(adapter);
        // load images
        new Thread(){

            public void run(){
                Looper.prepare();
                handler.post(new Runnable() {
                    public void run(){
                        adapter.addAll(getGalleryPhotos());
                    }
                });

                Looper.myLooper().quit();
            }

        }.start();

        previousHalfSecond = 0;
        numOfBlink = 0;
        blink = false;
        customHandler = new Handler();
        // Reposts itself with zero delay and toggles the icon whenever the uptime counter enters a
        // new half second. The first toggle hides it, and each later show adds one to numOfBlink;
        // after the third show, six toggles and about two and a half seconds later, the icon stays
        // visible.
        blinkRunnable = new Runnable() {
            public void run() {
                //get the current timeStamp in half seconds
                int halfSecond = (int) (SystemClock.uptimeMillis() / 500);
                //if it is the next half second ?
                if (previousHalfSecond != halfSecond) {
                    if (blink){
                        numOfBlink++;
                        buttonNext.setImageResource(R.drawable.next);
                    }else {
                        buttonNext.setImageResource(0);
                    }
                    blink = !blink;
                    previousHalfSecond = halfSecond;
                }
                if(numOfBlink<3){
                    customHandler.postDelayed(this, 0);
                }
            }
        };

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // By the first focus change the layout has been measured, so scrollContainer.getHeight in
        // initScroll gives the real strip height.
        if (this.firstIn) {
            this.firstIn = false;
            super.onWindowFocusChanged(hasFocus);
            initScroll();
        }
        super.onWindowFocusChanged(hasFocus);
    }


    public void initScroll(){
        RelativeLayout rl;
        ImageView iw;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches from pixels and dpi: 1080x1920 at 480 dpi gives about 2203 px / 480,
        // so 4.6 inches and no extra scaling, and the preview is requested at 50*3+0.5, so
        // 150x150.
        double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels
                + dm.heightPixels * dm.heightPixels) / dm.densityDpi;
        float density = dm.density;
        // Screens over 9 inches double the scale and screens over 6 inches multiply it by 1.5,
        // giving a larger collage preview.
        if(screenInches>9){
            density = density*2;
        }else if(screenInches>6){
            density = (float)(density*1.5);
        }
        float height = 50.0f*density + 0.5f;
        float width = 50.0f*density + 0.5f;
        final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without collage info the activity is closed, and no preview is built.
        if (MineBex.info!=null&&MineBex.info.collageResource!=-1)
            thumb = decodeSampledBitmapFromResource(MineBex.info.collageResource, (int) width, (int) height);
        else {
            finish();
            return;
        }
        PictureHolder currentPictureHolder;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(false);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.maskForPreview));
        // One strip slot per picture holder, in the holders' list order, which is also the order
        // the paths reach the editor.
        for (int i = 0;i<MineBex.SELECTED_COLLAGE.pictureHolders.size();i++) {
            currentPictureHolder = MineBex.SELECTED_COLLAGE.pictureHolders.get(i);
            rl = (RelativeLayout)inflater.inflate(R.layout.thumb_preview, null);
            iw=(ImageView)rl.findViewById(R.id.imagePreview);
            int collageHeight = scrollContainer.getHeight();
            // Each slot is a square whose side is the strip height; ARGB_4444 keeps alpha.
            bmp = Bitmap.createBitmap(collageHeight,collageHeight, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bmp);
            // holder coordinates are in a 720x720 collage space
            if (currentPictureHolder.mask.equals("")){
                Rect rect = new Rect();
                // Holder coordinates are scaled from 720 to the slot size, multiplying before
                // dividing to keep integer precision: x=360 and width=360 with collageHeight=180
                // give left 90 and right 180.
                rect.left = currentPictureHolder.x*collageHeight/ 720;
                rect.top = currentPictureHolder.y*collageHeight/ 720;
                rect.right = (currentPictureHolder.x+currentPictureHolder.width)*collageHeight/ 720;
                rect.bottom = (currentPictureHolder.y+currentPictureHolder.height)*collageHeight/ 720;
                canvas.drawRect(rect, paint);
            }else{
                if(mask!=null){
                    // Each masked holder decodes its own mask; the previous one has already been
                    // drawn into its slot bitmap.
                    mask.recycle();
                }
                // holder.mask is used as a drawable resource name and looked up in this package.
                mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(currentPictureHolder.mask, "drawable", getPackageName()));
                Matrix m = new Matrix();
                // The canvas is moved to the holder origin, the mask is scaled to the holder size,
                // and the canvas is moved back so the collage thumb below is drawn from the slot
                // origin. A holder width of 360 at collageHeight 180 with a 400 px mask gives
                // scale 180*360/720/400 = 0.225, so 90 px.
                canvas.translate(currentPictureHolder.x*collageHeight/ 720, currentPictureHolder.y*collageHeight/ 720);
                m.postScale((float) collageHeight*currentPictureHolder.width/ 720.0f/(float) mask.getWidth(), (float) collageHeight*currentPictureHolder.height/ 720.0f/(float)mask.getHeight());
                canvas.drawBitmap(mask, m, paint);
                canvas.translate(-collageHeight*currentPictureHolder.x/ 720, -collageHeight*currentPictureHolder.y/ 720);
            }
            Matrix m = new Matrix();
            // The collage thumb is stretched over the whole slot and drawn above the coloured cell
            // highlight.
            m.postScale(bmp.getWidth()/(float) thumb.getWidth(), bmp.getHeight()/(float)thumb.getHeight());
            canvas.drawBitmap(thumb, m, p);
            iw.setImageBitmap(bmp);
            rl.setPadding(5,0,5,0);
            final RelativeLayout finalContainer = rl;
            // Tapping a slot hides its pick and remove icon so the next pick refills it; the old
            // tag stays until then. Resetting numOfBlink lets the blink run again once the strip
            // is full.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iw = (ImageView)finalContainer.findViewById(R.id.imageFromGallery);
                    iw.setVisibility(View.GONE);
                    ImageView removeImage = (ImageView)finalContainer.findViewById(R.id.removePhoto);
                    removeImage.setVisibility(View.GONE);
                    allImagesAreSelected = false;
                    numOfBlink = 0;
                    focusOnView(horizontalScrollView,finalContainer);

                }
            });
            thumbsLayout.addView(rl);
        }
    }

    public void darkSoftKey(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2){
            View decorView = getWindow().getDecorView();
            // Low-profile mode dims the system bar icons; it is applied only above HONEYCOMB_MR2.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }else{
            isUnder13 = true;
        }
    }

    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

        try {
            final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            // Only path and id are read; with no sort order the provider's default order is used
            // and then reversed below, so the last rows come first.
            Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null,null, null);

            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();
                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    int index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    item.id = imagecursor.getInt(index);
                    File f = new File(item.sdcardPath);
                    // Rows whose path is not an existing regular file are skipped. An exception
                    // stops the scan, and the rows collected up to that point are still returned.
                    if(f.isFile()) {
                        galleryList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(galleryList);
        return galleryList;
    }
    /**
     * Two passes: the first reads only the bounds, the second decodes at the computed sample size;
     * it returns null when the file can't be decoded.
     */
    public Bitmap decodeSampledBitmapFromResource(String imagePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }


    /**
     * Same two-pass decode as the path version, for a drawable resource id.
     */
    public Bitmap decodeSampledBitmapFromResource(int resId,int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    /**
     * The requested box is first shrunk to the image's aspect ratio, and then the power-of-two
     * factor grows while both halves stay larger. A 4000x3000 photo requested at 100x100 gets
     * reqHeight 75; halves 1500 and 2000 allow factors 2, 4, 8, 16 and 32, and 46 > 75 fails, so
     * 32 gives about 125x93.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;


        // An unreadable file has 0x0 bounds: sample size 1 stays, and the decode gives null.
        if (width > height) {
            // width > height means width is at least 1, so this division can't be by zero; the
            // else branch guards height the same way.
            reqHeight = (height * reqWidth) / width;
        } else if (height > 0) {
            reqWidth = (width * reqHeight) / height;
        }
        if (height > reqHeight ||width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Posted so that it runs after pending layout and visibility changes, then centres the view:
     * left 300, right 400 and viewport 500 scroll to 100, which puts the slot centre at 250.
     */
    private void focusOnView(final HorizontalScrollView scroll,final View view){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int vLeft = view.getLeft();
                int vRight = view.getRight();
                int sWidth = scroll.getWidth();
                scroll.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
            }
        });
    }
    /**
     * Also returns true when the strip has no slots, for example before initScroll has run.
     */
    public boolean isAllImagesAreSelected(){
        for(int i=0;i<thumbsLayout.getChildCount();i++) {
            RelativeLayout relativeLayout = (RelativeLayout) thumbsLayout.getChildAt(i);
            ImageView imageGallery = (ImageView) relativeLayout.findViewById(R.id.imageFromGallery);
            if(imageGallery.getVisibility()==View.GONE){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is offered only on arrival from the main screen or the editor; clearing
        // both flags limits it to once per arrival.
        if(MineBex.fromMain||MineBex.fromEditor){
            MineBex.fromEditor=false;
            MineBex.fromMain=false;
            if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_click))){
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));
            }
        }
        // Restores the icon in case a blink hid it before the activity left the screen.
        buttonNext.setImageResource(R.drawable.next);
    }
    @Override
    public void onPause() {
        // Stops any running blink, which would otherwise keep reposting itself, and leaves the
        // icon visible.
        customHandler.removeCallbacks(blinkRunnable);
        buttonNext.setImageResource(R.drawable.next);
        MineBex.fromGallery = true;
        super.onPause();
    }

    @Override
    public void stickeezAvaiableForActionID(String actionId) {
        CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
    }

    boolean showInterstitial = false;


    @Override
    public void onBackPressed() {
        // Marks the return to the previous screen as coming from the gallery, as onPause also
        // does.
        MineBex.fromGallery = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        if(myBitmap !=null){
            myBitmap.recycle();
            myBitmap =null;
        }
        if(bmp!=null){
            bmp.recycle();
            bmp = null;
        }
        if(thumb!=null){
            thumb.recycle();
            thumb = null;
        }
        if(mask!=null){
            mask.recycle();
            mask = null;
        }
        if(thumbsLayout!=null){
            for(int i=0;i<thumbsLayout.getChildCount();i++){
                // Preview bitmaps were created by initScroll; one per slot is recycled here.
                ImageView imageView = (ImageView)thumbsLayout.getChildAt(i).findViewById(R.id.imagePreview);
                if(imageView!=null){
                    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                    Bitmap b = drawable.getBitmap();
                    b.recycle();
                    imageView.setImageDrawable(null);
                }
                imageView = (ImageView)thumbsLayout.getChildAt(i).findViewById(R.id.imageFromGallery);
                if(imageView!=null){
                    try {
                        // An empty slot may have no drawable, so getBitmap can throw; the catch
                        // skips that slot.
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        Bitmap b = drawable.getBitmap();
                        b.recycle();
                        imageView.setImageDrawable(null);
                    }catch (Exception ex){}
                }
                imageView = (ImageView)thumbsLayout.getChildAt(i).findViewById(R.id.removePhoto);
                if(imageView!=null){
                    imageView.setImageDrawable(null);
                }
            }
            thumbsLayout.removeAllViews();
            thumbsLayout.destroyDrawingCache();
            thumbsLayout = null;
            if(gridGallery!=null){
                for(int i=0;i<gridGallery.getChildCount();i++){
                    // Grid cells hold bitmaps shown by the image loader; failures on cells without
                    // one are ignored.
                    ImageView imageView = (ImageView)gridGallery.getChildAt(i).findViewById(R.id.imageGallery);
                    if(imageView!=null){
                        try {
                            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                            Bitmap b = drawable.getBitmap();
                            b.recycle();
                            imageView.setBackgroundDrawable(null);
                        }catch (Exception ex){}
                    }
                }
                gridGallery = null;
            }
        }
        super.onDestroy();
    }
}
