/*
 * Runs the finish screen under Robolectric, reached from the editor's Next button. The first test
 * checks three things: the preview has the size of the collage area, the gallery button writes one
 * PNG under MineBex on external storage and reports it to the media scanner, and the new-collage
 * button closes finish, editor and gallery while home stays. The second test taps each share
 * button twice: before a matching app exists it must toast that app's missing message, and after
 * install it must open a chooser around a send intent for that app. Every tap goes through tap,
 * which clears the toast record and waits for the progress bar to hide.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import minebex.com.photocollagenew.helpers.MineBex;

@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    @After
    public void quit() {
        AppRun.quit();
    }

    /**
     * The Next click has to come first because it is what starts the finish screen; the result is
     * the FinishActivity that AppRun.next hands back for the editor.
     */
    static FinishActivity finish(EditorActivity editor) {
        editor.findViewById(R.id.buttonNext).performClick();
        return AppRun.next(editor, FinishActivity.class);
    }

    /**
     * The toast record is cleared before the click, so a later getTextOfLatestToast sees only this
     * tap's toast, or null when it showed none. The wait then holds until the progress bar is
     * GONE, which the tests take as the end of the save or share work.
     */
    static void tap(FinishActivity finish, int button) throws Exception {
        ShadowToast.reset();
        finish.findViewById(button).performClick();
        AppRun.until(() -> finish.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void savesTheCaptureAndStartsANewCollage() throws Exception {
        EditorActivity editor = AppRun.editor(0);
        // The gallery is captured now, before the editor moves on, because the test needs this
        // instance later to see it closing.
        GalleryActivity gallery = MineBex.galleryActivity;
        FinishActivity finish = finish(editor);
        // The preview is read from the ImageView's BitmapDrawable; its width and height must equal
        // centerContainer's exactly, so the capture is neither scaled nor cropped.
        Bitmap shown = ((BitmapDrawable) ((ImageView) finish.findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
        assertEquals(editor.centerContainer.getWidth(), shown.getWidth());
        assertEquals(editor.centerContainer.getHeight(), shown.getHeight());

        tap(finish, R.id.imageViewGallery);
        // Only names ending in .png count, so the hidden .jpg used for sharing cannot change the
        // count of one.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MineBex").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(shown.getWidth(), file.getWidth());
        assertEquals(shown.getHeight(), file.getHeight());
        // The scanner must have been given the file's absolute path so the saved picture reaches
        // the device's gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(finish.getString(R.string.ImageSavedToGalleryMessage), ShadowToast.getTextOfLatestToast());

        finish.findViewById(R.id.imageViewNewCollage).performClick();
        // One tap closes the whole chain of finish, editor and gallery, while home is left open to
        // show the collage list again.
        assertTrue(finish.isFinishing() && editor.isFinishing() && gallery.isFinishing());
        assertFalse(AppRun.home.isFinishing());

        // Brought back after the device ended the app's process, the screen has no editor to close.
        FinishActivity.editorActivity = null;
        // With editorActivity null, the click must still finish the restored screen on its own.
        FinishActivity restored = AppRun.restore(FinishActivity.class);
        restored.findViewById(R.id.imageViewNewCollage).performClick();
        assertTrue(restored.isFinishing());
    }

    /** Installs an app that takes image/jpeg sends. */
    static void install(String packageName, String activity) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // The package is installed first so a lookup by its name succeeds; the ResolveInfo then
        // makes it answer a send of image/jpeg.
        shadowOf(packageManager).installPackage(app);
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = packageName;
        sender.activityInfo.name = activity;
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), sender);
    }

    @Test
    public void sharesThroughEachAppOnlyWhenItIsThere() throws Exception {
        EditorActivity editor = AppRun.editor(0);
        FinishActivity finish = finish(editor);
        // Row i pairs with buttons[i] and missing[i]: package name first, then the activity that
        // takes the send.
        String[][] apps = {
                {"com.facebook.katana", "com.facebook.composer.ShareActivity"},
                {"com.twitter.android", "com.twitter.composer.ComposerActivity"},
                {"com.instagram.android", "com.instagram.share.ShareHandlerActivity"}};
        int[] buttons = {R.id.imageViewFacebook, R.id.imageViewTwitter, R.id.imageViewInstagram};
        int[] missing = {R.string.NoFacebookInstalledMessage, R.string.NoTwitterInstalledMessage, R.string.NoInstagramInstalledMessage};
        // The shared picture is expected as .share.jpg in the MineBex folder, handed over as a
        // file Uri.
        File share = new File(new File(Environment.getExternalStorageDirectory(), "MineBex"), ".share.jpg");
        for (int i = 0; i < apps.length; i++) {
            // Before install, the same button must only toast the missing-app message.
            tap(finish, buttons[i]);
            assertEquals(finish.getString(missing[i]), ShadowToast.getTextOfLatestToast());

            install(apps[i][0], apps[i][1]);
            tap(finish, buttons[i]);
            // After install there is no toast, and the chooser wraps a send pinned by package to
            // that app.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            Intent chooser = shadowOf(finish).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(apps[i][0], send.getPackage());
            assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(share.isFile());
        }

        // Back closes only this screen; the editor stays open beneath it.
        finish.findViewById(R.id.buttonBack).performClick();
        assertTrue(finish.isFinishing());
        assertFalse(editor.isFinishing());
    }
}
