/*
 * Runs the collage editor. It takes the photo paths from the intent and, the first time the window
 * gains focus, builds one ImageArea per picture holder of the selected collage. It offers five
 * option strips in one shared horizontal list: collage color, pattern, background color, frame and
 * filters. Choosing an option recolors or retextures the collage overlay through an SRC_IN mask,
 * swaps the frame image, or replaces an area's image with a copy filtered by GPUImage.
 * FilterPreviewTask renders filter thumbnails off the UI thread into the shared bitmaps list,
 * which populateFilters uses and then empties. Much of the state lives in static MineBex fields
 * and in the static CURRENT_TYPE and firstIn, which onDestroy partly resets.
 */
package minebex.com.photocollagenew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;

import java.util.ArrayList;

import minebex.com.photocollagenew.customComponents.ImageArea;
import minebex.com.photocollagenew.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import minebex.com.photocollagenew.helpers.Filter;
import minebex.com.photocollagenew.helpers.GPUImageGLSurfaceView;
import minebex.com.photocollagenew.helpers.MaskableFrameLayout;
import minebex.com.photocollagenew.helpers.MineBex;
import minebex.com.photocollagenew.helpers.PictureHolder;
import minebex.com.photocollagenew.helpers.Resources;

/**
 * Implements ImageArea.OnSelectInterface, but onSelectImage is empty, so area selection callbacks
 * change nothing in this activity.
 */
public class EditorActivity extends CMSActivity implements ImageArea.OnSelectInterface {

    ImageView collage, frame, buttonBack, buttonNext;
    LinearLayout optionsLayout, layoutBottom;
    HorizontalScrollView horizontalScrollView;
    /**
     * Photo file paths from the "paths" extra. Entry i is loaded into the area built for picture
     * holder i, so there must be at least as many paths as the collage has holders, or
     * initDynamicItems indexes past the array.
     */
    String[] allPaths;
    /**
     * Square container holding the collage, the areas and the frame. It is sized in
     * onWindowFocusChanged, snapshotted by the Next button, and its width is the scale base for
     * all holder coordinates.
     */
    public RelativeLayout centerContainer;
    RelativeLayout imageContainer, headerImageView, scrollContainer;
    RelativeLayout adView;

    /**
     * Area that background-color and filter options act on. initDynamicItems leaves it pointing at
     * the last area built.
     */
    public ImageArea selectedImageArea;
    /**
     * Which option strip is showing, as one of the MineBex type constants, or -1 before the first
     * choice. Because it is static, every editor instance shares it. populateColor reads it to
     * decide whether a color goes to the area background or to the collage overlay.
     */
    public static int CURRENT_TYPE = -1;
    public ArrayList<ImageArea> allAreas;
    /**
     * GPUImage used by FilterPreviewTask to render thumbnails. Filter clicks create their own
     * local instance instead.
     */
    GPUImage gpuImage;
    /**
     * Created in init on the main thread, so runnables posted from FilterPreviewTask's helper
     * thread run on the main thread.
     */
    Handler handler;
    /**
     * Scratch bitmaps for the color and pattern click handlers. Each handler recycles them and
     * sets them to null before returning.
     */
    Bitmap mask, image, pattern, maskedBitmap;
    /**
     * Spinner shown while FilterPreviewTask runs. Its visibility also acts as the busy flag that
     * menuClickListener checks.
     */
    public ImageView progressBar;

    public ImageView menu1, menu2, menu3, menu4, menu5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        darkSoftKey();
        allPaths = getIntent().getStringArrayExtra("paths");

        selectedImageArea = null;
        allAreas = new ArrayList<>();

        init();

    }

    /**
     * Static, so it survives across editor instances. onDestroy sets it back to true so the next
     * editor repeats the one-time layout.
     */
    static boolean firstIn = true;

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // Asks CMSMain for the banner tied to cms_banner. A null result leaves adView as it was.
        // Otherwise the banner replaces anything already in adView.
        ViewGroup adBannerView = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if(adBannerView != null) {
            adView.removeAllViews();
            adView.addView(adBannerView);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus events repeat, for example when returning from FinishActivity, so the sizing and
        // area building run only on the first one. Before that point the container has no measured
        // size to read.
        if (firstIn) {
            firstIn = false;
            // The side is the smaller of the two dimensions. A 1080×1400 container becomes
            // 1080×1080 and is centered both ways.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.min(centerContainer.getWidth(),centerContainer.getHeight()), Math.min(centerContainer.getWidth(),centerContainer.getHeight()));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            centerContainer.setLayoutParams(layoutParams);
            centerContainer.invalidate();
            super.onWindowFocusChanged(hasFocus);

            // initDynamicItems scales every holder by centerContainer.getWidth(), so it runs after
            // the square size is applied.
            initDynamicItems();
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonBack:
                    finish();
                    break;
                case R.id.buttonNext:
                    // Snapshots what is on screen in the container, with a transparent cache
                    // background. The snapshot is copied into MineBex.finishBitmap because the
                    // snapshot itself is recycled a few lines below. If the snapshot is null,
                    // finishBitmap keeps whatever value it held before.
                    Bitmap bitmap = getViewBitmap(centerContainer);
                    if(bitmap != null) {
                        MineBex.finishBitmap = bitmap.copy(bitmap.getConfig(), true);
                    }
                    Intent intent = new Intent(EditorActivity.this, FinishActivity.class);
                    startActivity(intent);
                    // Hands this editor instance to FinishActivity after the activity is started.
                    FinishActivity.setEditor(EditorActivity.this);

                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
            }
        }
    };

    /**
     * Binds the views and wires the back, next and menu buttons. It runs from onCreate before any
     * size is known, so nothing here depends on layout.
     */
    protected void init() {

        adView = (RelativeLayout) findViewById(R.id.adView);

        scrollContainer = (RelativeLayout) findViewById(R.id.scrollContainer);
        layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
        headerImageView = (RelativeLayout) findViewById(R.id.headerImageView);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        // Hidden at start. menuClickListener treats a gone spinner as "no preview task running".
        progressBar.setVisibility(View.GONE);
        handler = new Handler();
        centerContainer = (RelativeLayout) findViewById(R.id.centerContainer);
        imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
        optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
        horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        collage = (ImageView) findViewById(R.id.collage);
        frame = (ImageView) findViewById(R.id.frame);

        buttonBack = (ImageView) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(buttonListener);
        buttonNext = (ImageView) findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(buttonListener);

        //menu 1
        menu1 = (ImageView) findViewById(R.id.menu1);
        menu1.setOnClickListener(menuClickListener);
        menu1.setTag(MineBex.FRAME_COLOR);
        //menu 2
        menu2 = (ImageView) findViewById(R.id.menu2);
        menu2.setOnClickListener(menuClickListener);
        menu2.setTag(MineBex.PATTERN);
        //menu 3
        menu3 = (ImageView) findViewById(R.id.menu3);
        menu3.setOnClickListener(menuClickListener);
        menu3.setTag(MineBex.BACKGROUND);
        //menu 4
        menu4 = (ImageView) findViewById(R.id.menu4);
        menu4.setOnClickListener(menuClickListener);
        menu4.setTag(MineBex.FRAME);
        //menu 5
        menu5 = (ImageView) findViewById(R.id.menu5);
        menu5.setOnClickListener(menuClickListener);
        menu5.setTag(MineBex.FILTERS);
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Menu clicks are ignored while the spinner is visible, from onPreExecute to
            // onPostExecute of FilterPreviewTask.
            if (progressBar.getVisibility() == View.GONE) {

                // Clears every highlight so that only the tapped menu stays highlighted.
                menu1.setBackgroundResource(0);
                menu2.setBackgroundResource(0);
                menu3.setBackgroundResource(0);
                menu4.setBackgroundResource(0);
                menu5.setBackgroundResource(0);

                switch (v.getId()) {
                    case R.id.menu1:
                        menu1.setBackgroundResource(R.drawable.selected_bgd);
                        // CURRENT_TYPE is set before the strip is rebuilt, because populateColor
                        // reads it to pick the checkmark and the click branch.
                        CURRENT_TYPE = MineBex.FRAME_COLOR;
                        populateColor();
                        break;
                    case R.id.menu2:
                        menu2.setBackgroundResource(R.drawable.selected_bgd);
                        CURRENT_TYPE = MineBex.PATTERN;
                        populatePatterns();
                        break;
                    case R.id.menu3:
                        menu3.setBackgroundResource(R.drawable.selected_bgd);
                        CURRENT_TYPE = MineBex.BACKGROUND;
                        // Background colors reuse the same color strip as the collage color. Only
                        // CURRENT_TYPE tells the two apart.
                        populateColor();
                        break;
                    case R.id.menu4:
                        menu4.setBackgroundResource(R.drawable.selected_bgd);
                        CURRENT_TYPE = MineBex.FRAME;
                        populateFrames();
                        break;
                    case R.id.menu5:
                        menu5.setBackgroundResource(R.drawable.selected_bgd);
                        CURRENT_TYPE = MineBex.FILTERS;
                        // Prevents a second preview task while one is running. onPreExecute sets
                        // newThreadStarted, and onPostExecute and onDestroy clear it.
                        if (!MineBex.newThreadStarted) {
                            new FilterPreviewTask().execute((Void) null);
                        }
                        break;
                }
            }
        }
    };

    boolean showInterstitial = false;

    /**
     * Creates one ImageArea per holder. Holder geometry is stored in 720-unit design space and
     * scaled by the container width; height is scaled by the width too, which keeps proportions in
     * the square container. For example, holder x=360 and width=360 in a 1080 px container give a
     * 540 px margin and a 540 px width. A holder with a mask name is wrapped in a
     * MaskableFrameLayout using that drawable; otherwise the area is added directly.
     */
    public void initDynamicItems() {
        centerContainer.invalidate();

        collage.setImageResource(MineBex.info.collageResource);

        for (int i = 0; i < MineBex.SELECTED_COLLAGE.pictureHolders.size(); i++) {
            PictureHolder iPictureHolder = MineBex.SELECTED_COLLAGE.pictureHolders.get(i);
            ImageArea iArea = new ImageArea(getApplicationContext());
            iArea.setEditorActivity(this);
            iArea.setPictureHolder(iPictureHolder);
            RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(iPictureHolder.width * centerContainer.getWidth() / 720, iPictureHolder.height * centerContainer.getWidth() / 720);
            areaParams.setMargins(iPictureHolder.x * centerContainer.getWidth() / 720, iPictureHolder.y * centerContainer.getWidth() / 720, 0, 0);
            if (!iPictureHolder.mask.equals("")) {
                MaskableFrameLayout frameLayout = new MaskableFrameLayout(getApplicationContext());
                frameLayout.setMask(getResources().getIdentifier(iPictureHolder.mask, "drawable", getPackageName()));
                frameLayout.addView(iArea);
                imageContainer.addView(frameLayout, areaParams);
            } else {
                imageContainer.addView(iArea, areaParams);
            }

            // Loads path i into area i, pairing photos and holders by position.
            iArea.addImage(allPaths[i], iPictureHolder);
            // Because this is overwritten on every pass, the last area ends up selected after the
            // loop.
            selectedImageArea = iArea;

            allAreas.add(iArea);

            // After the loop this holds the first image path of the last area built.
            MineBex.selectedPath = selectedImageArea.images.get(0).path;
        }

        // The editor opens on the collage-color strip with menu1 highlighted.
        CURRENT_TYPE = MineBex.FRAME_COLOR;
        menu1.setBackgroundResource(R.drawable.selected_bgd);
        populateColor();
    }

    /**
     * Rebuilds the option list with one item per MineBex.colors entry. Each item is tagged with
     * the hex color string without its '#'. The entry matching the current color gets a checkmark:
     * in BACKGROUND mode it is compared with the selected area's CURRENT_BACKGROUND, otherwise
     * with MineBex.CURRENT_COLLAGE_COLOR. The matching container is stored in MineBex so the next
     * click can hide its checkmark. If several entries match, the last one is the one stored.
     */
    public void populateColor() {
        optionsLayout.removeAllViews();
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < MineBex.colors.size(); i++) {
            RelativeLayout container = (RelativeLayout) vi.inflate(R.layout.item_option, null);
            ImageView previewImageView = (ImageView) container.findViewById(R.id.previewImageView);
            previewImageView.setImageResource(getResources().getIdentifier(MineBex.colors.get(i).thumbnail, "drawable", getPackageName()));
            previewImageView.setTag(MineBex.colors.get(i).color);

            if (CURRENT_TYPE == MineBex.BACKGROUND) {
                if (selectedImageArea.CURRENT_BACKGROUND.equals("#" + MineBex.colors.get(i).color)) {
                    ImageView checkView = (ImageView) container.findViewById(R.id.selectImageView);
                    checkView.setVisibility(View.VISIBLE);
                    MineBex.current_selected_container_background = container;
                }
            } else {
                if (MineBex.CURRENT_COLLAGE_COLOR.equals("#" + MineBex.colors.get(i).color)) {
                    ImageView checkView = (ImageView) container.findViewById(R.id.selectImageView);
                    checkView.setVisibility(View.VISIBLE);
                    MineBex.current_selected_container_collage_color = container;
                }
            }

            // Padding is given in raw pixels, not dp.
            container.setPadding(15, 5, 15, 5);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iPreviewImageView = (ImageView) v.findViewById(R.id.previewImageView);

                    // Background mode only changes the selected area's background color and
                    // remembers that color on the area for the next checkmark match.
                    if (CURRENT_TYPE == MineBex.BACKGROUND) {

                        selectedImageArea.setBackgroundColor(Color.parseColor("#" + iPreviewImageView.getTag()));
                        selectedImageArea.CURRENT_BACKGROUND = "#" + iPreviewImageView.getTag();

                        // Hides the previous checkmark before marking the tapped item, so at most
                        // one item per mode shows as selected.
                        if (MineBex.current_selected_container_background != null) {
                            ImageView checkView = (ImageView) MineBex.current_selected_container_background.findViewById(R.id.selectImageView);
                            checkView.setVisibility(View.GONE);
                        }

                        ImageView checkView = (ImageView) v.findViewById(R.id.selectImageView);
                        checkView.setVisibility(View.VISIBLE);
                        MineBex.current_selected_container_background = (RelativeLayout) v;
                    } else {

                        // Collage-color mode. A 120×120 bitmap filled with the chosen color is
                        // stretched over the decoded collage drawable with SRC_IN. The color then
                        // appears only where the collage drawable has alpha, so the collage keeps
                        // its shape but takes the new color.
                        image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                        image.eraseColor(Color.parseColor("#" + iPreviewImageView.getTag()));
                        mask = BitmapFactory.decodeResource(getResources(), MineBex.info.collageResource);
                        // The result is ARGB_4444, which still keeps an alpha channel for the
                        // masking.
                        maskedBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas c = new Canvas(maskedBitmap);
                        Paint p = new Paint();
                        p.setAntiAlias(true);
                        p.setFilterBitmap(true);
                        p.setDither(false);
                        Matrix m = new Matrix();
                        c.drawBitmap(mask, m, p);
                        Matrix m1 = new Matrix();
                        // The scale maps the 120 px color tile onto the mask. For a 720×720
                        // collage drawable both factors are 6.0.
                        m1.postScale((float) mask.getWidth() / image.getWidth(), (float) mask.getHeight() / image.getHeight());
                        // SRC_IN keeps the destination alpha that the mask drew first, so drawing
                        // order matters: mask first, then color.
                        Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                        p.setXfermode(mode);
                        c.drawBitmap(image.copy(image.getConfig(), true), m1, p);
                        // The view gets its own copy because maskedBitmap is recycled below.
                        collage.setImageBitmap(maskedBitmap.copy(maskedBitmap.getConfig(), true));

                        // Stored with the '#' so that populateColor's checkmark comparison
                        // matches.
                        MineBex.CURRENT_COLLAGE_COLOR = "#" + iPreviewImageView.getTag();

                        if (MineBex.current_selected_container_collage_color != null) {
                            ImageView checkView = (ImageView) MineBex.current_selected_container_collage_color.findViewById(R.id.selectImageView);
                            checkView.setVisibility(View.GONE);
                        }

                        ImageView checkView = (ImageView) v.findViewById(R.id.selectImageView);
                        checkView.setVisibility(View.VISIBLE);
                        MineBex.current_selected_container_collage_color = (RelativeLayout) v;

                        // Runs only after the view has received its own copy, so recycling here
                        // does not blank the collage.
                        if (maskedBitmap != null) {
                            maskedBitmap.recycle();
                            maskedBitmap = null;
                        }
                        if (image != null) {
                            image.recycle();
                            image = null;
                        }
                        if (mask != null) {
                            mask.recycle();
                            mask = null;
                        }
                    }

                }
            });

            optionsLayout.addView(container);
        }
    }

    /**
     * Builds the pattern strip. Each preview is a square sized to the scroll container height
     * minus 5 px. The tag holds the thumbnail drawable name, and on click that same name is
     * decoded at full size as the texture.
     */
    public void populatePatterns() {
        optionsLayout.removeAllViews();
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < MineBex.patterns.size(); i++) {
            RelativeLayout container = (RelativeLayout) vi.inflate(R.layout.item_option, null);
            ImageView previewImageView = (ImageView) container.findViewById(R.id.previewImageView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scrollContainer.getHeight() - 5, scrollContainer.getHeight() - 5);
            previewImageView.setLayoutParams(params);
            previewImageView.setImageResource(getResources().getIdentifier(MineBex.patterns.get(i).thumbnail, "drawable", getPackageName()));
            previewImageView.setTag(MineBex.patterns.get(i).thumbnail);

            container.setPadding(15, 10, 15, 10);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iPreviewImageView = (ImageView) v.findViewById(R.id.previewImageView);

                    // The pattern is decoded from the drawable named in the tag, so the thumbnail
                    // and the texture must share a name.
                    pattern = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier((String) iPreviewImageView.getTag(), "drawable", getPackageName()));
                    mask = BitmapFactory.decodeResource(getResources(), MineBex.info.collageResource);

                    // Tiles the pattern to exactly the mask's size. The m1 scale below is
                    // therefore 1.0 on both axes.
                    image = makeBitmapFromTexture(pattern.copy(pattern.getConfig(), true), mask.getWidth(), mask.getHeight());

                    maskedBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

                    Canvas c = new Canvas(maskedBitmap);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setFilterBitmap(true);
                    p.setDither(false);
                    Matrix m = new Matrix();
                    // Same SRC_IN masking as the color handler. The mask draws first so its alpha
                    // limits where the pattern shows.
                    c.drawBitmap(mask, m, p);
                    Matrix m1 = new Matrix();
                    m1.postScale((float) mask.getWidth() / image.getWidth(), (float) mask.getHeight() / image.getHeight());
                    Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                    p.setXfermode(mode);
                    c.drawBitmap(image.copy(image.getConfig(), true), m1, p);

                    collage.setImageBitmap(maskedBitmap.copy(maskedBitmap.getConfig(), true));

                    // The scratch bitmaps are freed after the view has received its own copy of
                    // the result.
                    if (maskedBitmap != null) {
                        maskedBitmap.recycle();
                        maskedBitmap = null;
                    }
                    if (image != null) {
                        image.recycle();
                        image = null;
                    }
                    if (mask != null) {
                        mask.recycle();
                        mask = null;
                    }
                    if (pattern != null) {
                        pattern.recycle();
                        pattern = null;
                    }

                }
            });

            optionsLayout.addView(container);
        }
    }

    /**
     * Builds the frame strip. Each item shows its thumbnail but is tagged with the separate frame
     * drawable name, which a click loads into the frame overlay.
     */
    public void populateFrames() {
        optionsLayout.removeAllViews();
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < MineBex.frames.size(); i++) {
            RelativeLayout container = (RelativeLayout) vi.inflate(R.layout.item_option, null);
            ImageView previewImageView = (ImageView) container.findViewById(R.id.previewImageView);
            previewImageView.setImageResource(getResources().getIdentifier(MineBex.frames.get(i).thumbnail, "drawable", getPackageName()));
            previewImageView.setTag(MineBex.frames.get(i).frameImg);

            container.setPadding(15, 15, 15, 15);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ImageView iPreviewImageView = (ImageView) v.findViewById(R.id.previewImageView);
                    frame.setImageResource(getResources().getIdentifier((String) iPreviewImageView.getTag(), "drawable", getPackageName()));
                }
            });

            optionsLayout.addView(container);
        }
    }

    /**
     * Receives the list FilterPreviewTask filled. Preview i is paired with MineBex.filters entry i
     * by position, and only min(previews, filters) items are built. A null list leaves the current
     * strip untouched.
     */
    public void populateFilters(ArrayList<Bitmap> bitmaps) {

        if (bitmaps != null) {
            optionsLayout.removeAllViews();
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < Math.min(bitmaps.size(), MineBex.filters.size()); i++) {
                RelativeLayout container = (RelativeLayout) vi.inflate(R.layout.item_option, null);
                ImageView previewImageView = (ImageView) container.findViewById(R.id.previewImageView);
                // The view gets its own copy because the source previews are recycled at the end
                // of this method.
                previewImageView.setImageBitmap(bitmaps.get(i).copy(bitmaps.get(i).getConfig(), true));
                previewImageView.setTag(MineBex.filters.get(i).filter);

                container.setPadding(15, 10, 15, 10);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImageView previewImageView = (ImageView) v.findViewById(R.id.previewImageView);
                        // Filters always target the selected area's first image.
                        ImageArea.Img image = selectedImageArea.images.get(0);
                        String path = image.path;
                        Bitmap b = null;

                        // The first filter click saves the unfiltered bitmap as nativeBitmap.
                        // Later clicks start from that saved copy, so choosing a new filter
                        // replaces the previous one instead of stacking on top of it.
                        if (image.nativeBitmap == null) {
                            b = image.b.copy(image.b.getConfig(), true);
                            image.nativeBitmap = image.b.copy(image.b.getConfig(), true);
                        } else {
                            b = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
                        }

                        // A fresh GPUImage with its own surface view is made for each click and is
                        // not shared with the preview task.
                        GPUImage gpuImage = new GPUImage(getApplicationContext());
                        gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(getApplicationContext()));
                        gpuImage.setImage(b.copy(b.getConfig(), true));
                        gpuImage.setFilter((GPUImageFilter) previewImageView.getTag());

                        if (gpuImage.getBitmap() != null) {
                            gpuImage.getBitmapWithFilterApplied();
                        }

                        ImageArea.lookAtLastValues = true;
                        // The filtered bitmap is appended as a new image. The following lines
                        // carry over the unfiltered nativeBitmap, the path and smallNativeBitmap,
                        // and then remove the old image, so the filtered image takes its place
                        // with the same source data.
                        selectedImageArea.addImage(gpuImage.getBitmapWithFilterApplied(), null);

                        if (image.nativeBitmap != null) {
                            selectedImageArea.getImage(selectedImageArea.getNumOfImages() - 1).nativeBitmap = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
                        }

                        selectedImageArea.getImage(selectedImageArea.getNumOfImages() - 1).path = path;
                        // smallNativeBitmap is what FilterPreviewTask renders thumbnails from, so
                        // it must survive on the new image.
                        selectedImageArea.getImage(selectedImageArea.getNumOfImages() - 1).smallNativeBitmap = image.smallNativeBitmap.copy(image.smallNativeBitmap.getConfig(), true);
                        selectedImageArea.removeImage(image);
                        selectedImageArea.invalidate();

                        // b can be recycled because GPUImage was given its own copy of it.
                        if (b != null) {
                            b.recycle();
                        }
                    }
                });
                optionsLayout.addView(container);
                optionsLayout.invalidate();
            }
        }

        // The preview sources are recycled and the list is emptied whether or not previews were
        // built, so the next FilterPreviewTask fills an empty list.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();
                    bitmaps.set(i, null);
                }
            }
            bitmaps.clear();
        }

    }

    /**
     * Tiles a texture to fill a width×height bitmap. On each axis the tile count is
     * floor(target/tile)+1, and the tile is resized so that this many tiles fit. For example, a
     * 720 px target with a 256 px texture gives 720/256+1 = 3 tiles of 240 px each. A 100 px
     * target with the same texture gives 1 tile scaled down to 100 px.
     */
    public Bitmap makeBitmapFromTexture(Bitmap iBitmap, float width, float height) {
        int sizeWidth = ((int) width / iBitmap.getWidth()) + 1;
        int sizeHeight = ((int) height / iBitmap.getHeight()) + 1;
        Bitmap bitmap = Bitmap.createScaledBitmap(iBitmap, (int) width / sizeWidth, (int) height / sizeHeight, false);
        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(bmp);
        for (int i = 0; i < sizeWidth; i++) {
            for (int j = 0; j < sizeHeight; j++) {
                comboImage.drawBitmap(bitmap, (bitmap.getWidth() * i), (bitmap.getHeight() * j), null);
            }
        }
        return bmp;
    }

    @Override
    public void onSelectImage(int currentImageId) {
    }

    /**
     * Starts a preview refresh unless one is already running. The newThreadStarted guard is the
     * same one menu5 uses.
     */
    public void callRefreshFilters() {
        if (!MineBex.newThreadStarted) {
            new FilterPreviewTask().execute((Void) null);
        }
    }

    /**
     * Filter list that the preview task iterates. Preview order follows this list.
     */
    ArrayList<Filter> data;

    /**
     * Renders a thumbnail of the selected area through every filter. onPreExecute sets the busy
     * flag and replaces the options with a spinning progress image. doInBackground appends each
     * rendered result to bitmaps. onPostExecute hides the spinner, hands bitmaps to
     * populateFilters and shows the options again.
     */
    public class FilterPreviewTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        protected Boolean doInBackground(Void... params) {

            Resources resources = new Resources();

            // Falls back to a freshly loaded list when MineBex has none. The loaded list is kept
            // only in data.
            if (MineBex.filters == null) {
                data = resources.getFilters(getApplicationContext());
            } else if (MineBex.filters.size() <= 0) {
                data = resources.getFilters(getApplicationContext());
            } else {
                data = MineBex.filters;
            }

            gpuImage = new GPUImage(getApplicationContext());
            // Previews are rendered from the first image's smallNativeBitmap, not from the full
            // image.
            gpuImage.setImage(selectedImageArea.images.get(0).smallNativeBitmap);

            // A helper thread posts the GL surface view attachment through handler, which runs it
            // on the main thread. The loop below starts without waiting for that post.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(getApplicationContext()));
                        }
                    });
                    Looper.myLooper().quit();
                }
            };

            thread.start();

            // Results are appended in data order. A filter that throws adds nothing, so every
            // later preview moves up one position relative to data.
            for (Filter item : data) {
                GPUImageFilter filter = (GPUImageFilter) item.filter;
                gpuImage.setFilter(filter);

                try {
                    if (gpuImage.getBitmap() != null) {
                        bmp = gpuImage.getBitmapWithFilterApplied();
                        bitmaps.add(bmp.copy(bmp.getConfig(), true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the last rendered result is recycled here. The list holds its own copies.
            if (bmp != null) {
                bmp.recycle();
                bmp = null;
            }

            // Always returns true; onPostExecute does not read the result.
            return true;

        }

        @Override
        protected void onPreExecute() {
            MineBex.newThreadStarted = true;
            optionsLayout.setVisibility(View.GONE);
            // The spinner is a centered square sized to the scroll container height minus 20 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scrollContainer.getHeight() - 20, scrollContainer.getHeight() - 20);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            progressBar.setLayoutParams(layoutParams);
            progressBar.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_picture);
            // The rotation repeats 20 times after the first run; onPostExecute clears it anyway.
            rotateAnimation.setRepeatCount(20);
            progressBar.startAnimation(rotateAnimation);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            populateFilters(bitmaps);
            optionsLayout.setVisibility(View.VISIBLE);
            MineBex.newThreadStarted = false;
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * Two-pass decode. The first pass reads only the dimensions, then the file is decoded at
         * the sample size computed from them.
         */
        public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }

        /**
         * First fits the requested box to the image's aspect ratio, then doubles the sample size
         * while both halved dimensions still exceed the box. For a 4000×3000 image and an 800×800
         * request, reqHeight becomes 3000·800/4000 = 600, and the loop goes 1→2→4 and stops
         * because 500 is not greater than 800. The result is 4.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;

            if (width > height) {
                // landscape
                reqHeight = (height * reqWidth) / width;
            } else {
                // portrait
                reqWidth = (width * reqHeight) / height;
            }

            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }

    }

    /**
     * Filled by FilterPreviewTask on a background thread and read on the main thread by
     * populateFilters, which recycles and empties it after every run.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Holds the latest filter result inside the preview loop.
     */
    Bitmap bmp = null;

    @Override
    public void onPause() {
        // Every pause of the editor sets MineBex.fromEditor.
        MineBex.fromEditor = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Resets the static flags so the next editor can start a preview task and can lay out
        // again on first focus.
        MineBex.newThreadStarted = false;
        firstIn = true;

        // data is MineBex.filters, which later editors reuse, so only the reference is dropped.
        data = null;

        // Frees any previews that were rendered but never handed to populateFilters.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();
                    bitmaps.set(i, null);
                }
            }
            bitmaps.clear();
        }

        // Each thumbnail's drawable is detached before its item is removed.
        if (optionsLayout != null) {
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                ImageView previewImageView = (ImageView) optionsLayout.getChildAt(i).findViewById(R.id.previewImageView);
                if (previewImageView != null) {
                    previewImageView.setImageDrawable(null);
                }
            }
            optionsLayout.removeAllViews();
        }

        // Each area drops its last image, then the list is emptied.
        if (allAreas != null) {
            for (int i = 0; i < allAreas.size(); i++) {
                allAreas.get(i).removeLastImage();
                allAreas.set(i, null);
            }
            allAreas.clear();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After returning from the gallery or the finish screen, an interstitial is shown if
        // CMSMain reports one ready for cms_click. Both flags are cleared first, so each return
        // triggers at most one attempt.
        if (MineBex.fromGallery || MineBex.fromFinish) {
            MineBex.fromFinish = false;
            MineBex.fromGallery = false;
            if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_click))) {
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));
            }
        }
    }

    /**
     * Same two-pass decode as the task's version, but its sample size uses the unadjusted request
     * box.
     */
    public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Unlike the task's version, this does not fit the box to the image's aspect ratio. For a
     * 4000×3000 image and an 800×800 request it stops at 2, because 750 is not greater than 800,
     * while the task's version reaches 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void stickeezAvaiableForActionID(String actionID) {
        // Shows the stickee for cms_stickeez as soon as one becomes available.
        CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
    }

    /**
     * Captures the view through its drawing cache. Caching is temporarily enabled and the cache
     * background is set to transparent, then both settings are restored. Returns null when the
     * cache cannot be built.
     */
    private Bitmap getViewBitmap(View v){
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built earlier with an opaque background is thrown away so the rebuild uses the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // The cache is copied because destroyDrawingCache below would otherwise invalidate the
        // returned bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public Bitmap makeBitmap() {
        // The export is twice the on-screen size. Each area's first image is drawn at double its
        // stored center and scale, which are then restored.
        Bitmap bmp = Bitmap.createBitmap(centerContainer.getWidth() * 2, centerContainer.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Fills the export with MineBex.CURRENT_BACKGROUND, a '#'-prefixed color string.
        canvas.drawColor(Color.parseColor(MineBex.CURRENT_BACKGROUND));

        for (int i = 0; i < MineBex.SELECTED_COLLAGE.pictureHolders.size(); i++) {

            PictureHolder iPictureHolder = MineBex.SELECTED_COLLAGE.pictureHolders.get(i);
            ImageArea area = allAreas.get(i);

            // Moves the origin to the holder's offset at double scale. In a 1080 px container,
            // x=360 becomes 360·2·1080/720 = 1080 px.
            canvas.translate(iPictureHolder.x * 2 * centerContainer.getWidth() / 720, iPictureHolder.y * 2 * centerContainer.getWidth() / 720);
            ImageArea.Img image = area.images.get(0);

            image.centerX = image.centerX * 2;
            image.centerY = image.centerY * 2;

            image.scaleX = image.scaleX * 2;
            image.scaleY = image.scaleY * 2;

            // Half the image size times the doubled scale. A 400 px wide image at scale 1.0 gives
            // 200, so a doubled center of 600 spans from 400 to 800.
            float currentWidth = (image.width / 2) * image.scaleX;
            float currentHeight = (image.height / 2) * image.scaleY;

            image.minX = image.centerX - currentWidth;
            image.minY = image.centerY - currentHeight;
            image.maxX = image.centerX + currentWidth;
            image.maxY = image.centerY + currentHeight;

            image.draw(canvas);

            // The on-screen center, scale and bounds are restored; halving undoes the doubling.
            image.centerX = image.centerX / 2;
            image.centerY = image.centerY / 2;
            image.scaleX = image.scaleX / 2;
            image.scaleY = image.scaleY / 2;
            image.minX = image.minX / 2;
            image.minY = image.minY / 2;
            image.maxX = image.maxX / 2;
            image.maxY = image.maxY / 2;

            // Undoes the translation so the next holder's offset is measured from the canvas
            // origin.
            canvas.translate(iPictureHolder.x * -2 * centerContainer.getWidth() / 720, iPictureHolder.y * -2 * centerContainer.getWidth() / 720);
        }

        return bmp;
    }

    public void darkSoftKey() {

        // Applies only above API 13; older versions skip the dimming.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            View decorView = getWindow().getDecorView();
            // Dim the system bars.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onBackPressed() {
        MineBex.fromEditor = true;
        super.onBackPressed();
    }
}
