/*
 * Shows the finished collage and turns button taps into saving, sharing or starting over. init
 * gives every button one listener: new-collage and back act at once, while the gallery and share
 * buttons each start a SaveOrShareTask. Its background step calls saveImage and, for shares,
 * shareVia once a package check passes. The share file is written once per screen and kept in
 * imageForShare for later shares. State passes to other screens through the MineBex static fields
 * and the static editorActivity, and CMSMain supplies banner, stickee and interstitial ads.
 */
package minebex.com.photocollagenew;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import minebex.com.photocollagenew.helpers.AndroidFileIO;
import minebex.com.photocollagenew.helpers.FileIO;
import minebex.com.photocollagenew.helpers.MineBex;
import minebex.com.photocollagenew.helpers.SingleMediaScanner;

/**
 * Final screen after editing. It shows MineBex.finishBitmap and offers save, share and
 * start-over actions, while ads come through the CMSActivity base class.
 */
public class FinishActivity extends CMSActivity {

    /**
     * Holds the banner ad; bannerAvaiableForActionID swaps its contents.
     */
    RelativeLayout adView;
    /**
     * Static so setEditor can hand over the editor before this activity exists. It stays null
     * until setEditor runs, and the new-collage click then has no editor to close.
     */
    static EditorActivity editorActivity;

    ImageView imagePreview;
    ImageView imageViewGallery;
    ImageView imageViewFacebook;
    ImageView imageViewTwitter;
    ImageView imageViewInstagram;
    ImageView imageViewNewCollage;
    ImageView buttonBack;

    /**
     * An ImageView spun by an animation as a busy sign, shown only while a SaveOrShareTask runs.
     */
    public ImageView progressBar;

    /**
     * Null until the first share writes the share file; later shares from this screen reuse that
     * File and skip writing again.
     */
    File imageForShare;
    /**
     * Set on each successful saveImage to a mutable copy of the bitmap just written.
     */
    Bitmap bitmapForShare;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        darkSoftKey();

        // init must run after setContentView, because it looks up its views in the activity_finish
        // layout.
        init();

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {

        // A null banner leaves whatever banner is already shown in place.
        ViewGroup bannerView = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if (bannerView != null) {
            // Clearing first keeps at most one banner in the container.
            adView.removeAllViews();
            adView.addView(bannerView);
            adView.requestFocus();
        }

        super.bannerAvaiableForActionID(actionID);
    }

    public void init() {


        adView = (RelativeLayout) findViewById(R.id.adView);

        progressBar = (ImageView)findViewById(R.id.progressBar);
        // Hidden until onPreExecute of a task shows it.
        progressBar.setVisibility(View.GONE);

        imagePreview = (ImageView)findViewById(R.id.imagePreview);
        // The preview reads MineBex.finishBitmap once, here, so that bitmap must be set
        // before this activity starts.
        imagePreview.setImageBitmap(MineBex.finishBitmap);

        imageViewGallery = (ImageView)findViewById(R.id.imageViewGallery);
        imageViewGallery.setOnClickListener(buttonClick);

        imageViewFacebook = (ImageView)findViewById(R.id.imageViewFacebook);
        imageViewFacebook.setOnClickListener(buttonClick);

        imageViewTwitter = (ImageView)findViewById(R.id.imageViewTwitter);
        imageViewTwitter.setOnClickListener(buttonClick);

        imageViewInstagram = (ImageView)findViewById(R.id.imageViewInstagram);
        imageViewInstagram.setOnClickListener(buttonClick);

        imageViewNewCollage = (ImageView)findViewById(R.id.imageViewNewCollage);
        imageViewNewCollage.setOnClickListener(buttonClick);

        buttonBack = (ImageView)findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(buttonClick);

    }

    public static void setEditor(EditorActivity e)
    {
        // In this class only the new-collage click reads this reference.
        editorActivity = e;
    }

    /**
     * The new-collage and back buttons act at once on the UI thread. Every other registered button
     * runs through SaveOrShareTask.
     */
    View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch(v.getId()) {
                case R.id.imageViewNewCollage:
                {
                    // Closes the editor and gallery, then clears the shared MineBex state so
                    // the next collage starts empty. A screen recreated without them closes alone.
                    if (editorActivity != null)
                        editorActivity.finish();
                    if (MineBex.galleryActivity != null)
                        MineBex.galleryActivity.finish();
                    // Nulling after finish means a later new-collage click does not finish the
                    // same gallery screen twice.
                    MineBex.galleryActivity = null;
                    MineBex.SELECTED_COLLAGE = null;
                    // The path is reset to an empty string, not to null.
                    MineBex.selectedPath = "";
                    MineBex.finishBitmap = null;
                    MineBex.myBitmap = null;
                    finish();
                    break;
                }

                case R.id.buttonBack:
                {
                    finish();
                    break;
                }

                default:
                   // Gallery and the three share buttons reach here; a task is started per tap, so
                   // quick repeated taps can run several tasks.
                   new SaveOrShareTask(v.getId()).execute();
            }

        }
    };

    public class SaveOrShareTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Left empty when a share goes ahead, so onPostExecute shows a toast only after a gallery
         * save or a missing-app check.
         */
        String textForToast = "";

        int id;

        public SaveOrShareTask(int id)
        {
            this.id = id;
        }


        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Asks for a collection before the large bitmap copies in saveImage.
            System.gc();

            switch(id)
            {
                case R.id.imageViewGallery:
                    saveImage(false);
                    textForToast = getString(R.string.ImageSavedToGalleryMessage);
                    break;

                case R.id.imageViewFacebook:
                    if(facebookInstalledOrNot(FinishActivity.this)) {
                        // Example: tapping the first share button writes .share.jpg; tapping
                        // another share button next finds imageForShare set and shares the same
                        // file.
                        if(imageForShare == null)
                            imageForShare = saveImage(true);
                        shareVia("facebook", imageForShare, " ");
                    }
                    else
                        textForToast = getString(R.string.NoFacebookInstalledMessage);
                    break;

                case R.id.imageViewTwitter:
                    if(isTwitterInstalled(FinishActivity.this)) {
                        if(imageForShare == null)
                            imageForShare = saveImage(true);
                        // Matching is by substring, so "twi" picks any package or activity class
                        // name with those letters, ignoring case.
                        shareVia("twi", imageForShare, " ");
                    }
                    else
                        textForToast = getString(R.string.NoTwitterInstalledMessage);
                    break;

                case R.id.imageViewInstagram:
                    if(instagramInstalledOrNot(FinishActivity.this)) {
                        if(imageForShare == null)
                            imageForShare = saveImage(true);
                        shareVia("insta", imageForShare, " ");
                    }
                    else
                        textForToast = getString(R.string.NoInstagramInstalledMessage);
                    break;
            }



            // Always true; onPostExecute does not read the result.
            return true;

        }

        @Override
        protected void onCancelled() {


        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(FinishActivity.this, R.anim.rotate_picture);
            // Caps the spin at 21 runs of the animation; onPostExecute stops it earlier by hiding
            // the view and clearing the animation.
            a.setRepeatCount(20);
            progressBar.startAnimation(a);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();

            // After every save or share, an interstitial is shown if the ad library has one ready.
            if(CMSMain.isADreadyForActionID(FinishActivity.this, getString(R.string.cms_save_or_share)))
                CMSMain.showInterstitialForActionID(FinishActivity.this, getString(R.string.cms_save_or_share));


            if(!textForToast.equals(""))
                Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_LONG).show();
        }
    }

    public File saveImage(boolean forShare) {
        System.gc();
        // Works on a mutable copy in the same config, so MineBex.finishBitmap must be non-null
        // here and is left unchanged.
        Bitmap bitmap = MineBex.finishBitmap.copy(MineBex.finishBitmap.getConfig(), true);

        FileIO files = new AndroidFileIO(this);


        String fileName = "";
        try {
            // The share file has a fixed name and is overwritten on each write, while gallery
            // saves use the current time in milliseconds so successive saves get distinct names.
            if(forShare)
                fileName = ".share.jpg";
            else
                fileName = System.currentTimeMillis() + ".png";

            OutputStream out = files.writeFile(fileName);

            // The share file is named and sent as JPEG, so it is written as one.
            try {
                // Quality 100 is the highest JPEG quality; PNG output is lossless and ignores it.
                bitmap.compress(forShare ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
            } finally {
                out.close();
            }

            // Scanning registers the new file with the media store so gallery apps can list it.
            new SingleMediaScanner(FinishActivity.this, files.returnFile(fileName));

            // A copy is kept in bitmapForShare before the working copy is recycled to free its
            // pixel memory.
            bitmapForShare = bitmap.copy(bitmap.getConfig(), true);
            bitmap.recycle();


        }catch(IOException e)
        {
            e.printStackTrace();
        }


        // Built from the name alone, so the same File object comes back even when writing threw an
        // IOException.
        return files.returnFile(fileName);
    }

    /**
     * Offers a chooser limited to send targets whose names contain nameApp, all sending the image
     * at imagePath with the given text.
     */
    public void shareVia(String nameApp, File imagePath, String text){
        List< Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // Lists every activity that accepts an image/jpeg ACTION_SEND, and an empty list skips the
        // chooser entirely.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                targetedShare.setType("image/jpeg"); // put here your mime type
                // Example: with nameApp "insta", an activity whose package name contains that
                // text, ignoring case, gets an intent; non-matching entries are dropped.
                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp)) {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, text );
                    targetedShare.putExtra(Intent.EXTRA_STREAM,   Uri.fromFile( imagePath )   );
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            // The first matching intent becomes the chooser's main target and the rest are offered
            // as extra initial intents, so two matches give one main target plus one extra.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new   Parcelable[] {}));
            // Request code 100; this class defines no result handler for it.
            startActivityForResult(chooserIntent, 100);
        }
    }

    /**
     * Detects an app by asking the package manager for its fixed package name;
     * NameNotFoundException means it is absent and yields false.
     */
    boolean facebookInstalledOrNot(Context context){
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try{
            pm.getApplicationInfo("com.facebook.katana", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    boolean instagramInstalledOrNot(Context context){
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try{
            pm.getApplicationInfo("com.instagram.android", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Uses the same "twi" substring test as shareVia, so true means at least one image/jpeg send
     * target would match there.
     */
    boolean isTwitterInstalled(Context context) {

        List< Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");
        boolean installed = false;
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
            targetedShare.setType("image/jpeg"); // put here your mime type
            if (info.activityInfo.packageName.toLowerCase().contains("twi") || info.activityInfo.name.toLowerCase().contains("twi")) {
                targetedShare.putExtra(Intent.EXTRA_TEXT, "Checkout my new photo! :) " );
                targetedShare.setPackage(info.activityInfo.packageName);
                targetedShareIntents.add(targetedShare);
                installed = true;
            }
        }

        return installed;
    }
    /**
     * Same package-name lookup as the other checks, for one more fixed package.
     */
    public boolean isGooglePlusInstalled(Context context) {
        boolean app_installed = false;
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onPause() {

        // Flag set on every pause and on back, for other screens to read through MineBex.
        MineBex.fromFinish = true;
        super.onPause();
    }

    @Override
    public void onResume() {
       super.onResume();
        // Both flags are cleared first, so the click interstitial is offered at most once per
        // arrival from the editor or main screen.
        if(MineBex.fromEditor || MineBex.fromMain) {

            MineBex.fromMain = false;
            MineBex.fromEditor = false;

            if(CMSMain.isADreadyForActionID(this, getString(R.string.cms_click)))
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));

        }
    }

    @Override
    public void stickeezAvaiableForActionID(String actionID) {
        // Shows the stickee every time the library reports one for an action.
        CMSMain.showStickeeForActionID(FinishActivity.this, getString(R.string.cms_stickeez));
    }

    @Override
    public void onBackPressed() {
        MineBex.fromFinish = true;
        super.onBackPressed();
    }

    public void darkSoftKey(){
        // Runs only on API level 14 and above, the first level above HONEYCOMB_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            View decorView = getWindow().getDecorView();
            // Dim the system bars.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
