/*
 * Checks the gallery screen against photos written to external storage and listed by the stub
 * media store. The slots follow the chosen collage. A grid tap fills the first empty slot, and a
 * slot tap empties it. Next is refused with a dialog while a slot is empty; once all are filled,
 * it hands the paths in slot order to the editor. A gallery restored with no chosen collage must
 * close itself.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import minebex.com.photocollagenew.helpers.MineBex;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @After
    public void quit() {
        AppRun.quit();
    }

    @Test
    public void fillsEachSlotAndHandsThePathsToTheEditor() throws Exception {
        // Each photo has its own size and colour; only a and b end up chosen.
        String red = AppRun.putPhoto("a.png", 300, 200, Color.RED);
        String green = AppRun.putPhoto("b.png", 200, 400, Color.GREEN);
        AppRun.putPhoto("c.png", 120, 120, Color.BLUE);
        AppRun.registerMediaStore();

        // Collage 1 has two picture holders (see the home screen test), hence two slots.
        GalleryActivity gallery = AppRun.gallery(1);
        // The thread that read the media store has ended.
        AppRun.until(() -> !AppRun.running(GalleryActivity.class));
        LinearLayout slots = gallery.findViewById(R.id.thumbsLayout);
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        assertEquals(2, slots.getChildCount());
        assertEquals(3, grid.getAdapter().getCount());

        // The grid lists the media store's rows last first: c, b, a.
        grid.getChildAt(2).performClick();
        // Photo a went to slot 0 and b now goes to slot 1, the first empty slot each time.
        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, slots.getChildAt(1).findViewById(R.id.imageFromGallery).getVisibility());
        // Tapping a filled slot empties it, leaving slot 0 free again.
        slots.getChildAt(0).performClick();
        assertEquals(View.GONE, slots.getChildAt(0).findViewById(R.id.imageFromGallery).getVisibility());

        gallery.findViewById(R.id.buttonNext).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, Shadows.shadowOf(gallery).getNextStartedActivity());

        // Photo a refills slot 0, so the order is again red then green.
        grid.getChildAt(2).performClick();
        // With every slot filled, a photo has nowhere to go.
        grid.getChildAt(0).performClick();
        gallery.findViewById(R.id.buttonNext).performClick();
        String[] paths = Shadows.shadowOf(gallery).getNextStartedActivity().getStringArrayExtra("paths");
        // Photo c was never placed, so only two paths go to the editor.
        assertArrayEquals(new String[] {red, green}, paths);

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aGalleryBroughtBackWithoutItsCollageCloses() {
        // The device ended the app's process, which held the chosen collage.
        MineBex.info = null;
        // Both statics must be null for the restored gallery to find no collage.
        MineBex.SELECTED_COLLAGE = null;
        assertTrue(AppRun.restore(GalleryActivity.class).isFinishing());
    }
}
