/*
 * Robolectric tests of the editor's filter menu. Previews render in the background behind a
 * progress bar. Tapping a preview replaces the selected area's top Img with a filtered one built
 * from its unfiltered original. Selecting another area while the menu is open renders the previews
 * again. The filter list is built once and reused by later openings and by later editors.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import minebex.com.photocollagenew.customComponents.ImageArea;
import minebex.com.photocollagenew.helpers.Filter;
import minebex.com.photocollagenew.helpers.MineBex;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @After
    public void quit() {
        AppRun.quit();
    }

    static void openFilters(EditorActivity editor) throws Exception {
        // menu5 opens the filters. The progress bar shows at once and hides when the previews are
        // done.
        editor.findViewById(R.id.menu5).performClick();
        assertEquals(View.VISIBLE, editor.progressBar.getVisibility());
        AppRun.until(() -> editor.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void previewsEveryFilterAndAppliesOneToTheSelectedPhoto() throws Exception {
        // Set before the editor starts, so the editor's GPUImage finds OpenGL ES 2.
        AppRun.reportOpenGlEs2();
        EditorActivity editor = AppRun.editor(0);
        ImageArea first = editor.allAreas.get(0), second = editor.allAreas.get(1);
        ImageArea.Img untouched = first.getImage(0);
        // Selects the second area so the filters apply to it, not the first.
        second.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, new float[] {5, 5}));
        ImageArea.Img original = second.getImage(0);
        // A copy of the pixels before any filter, kept for comparison.
        Bitmap picture = original.b.copy(Bitmap.Config.ARGB_8888, false);

        openFilters(editor);
        LinearLayout options = editor.findViewById(R.id.optionsLayout);
        ArrayList<Filter> filters = MineBex.filters;
        int count = filters.size();
        assertEquals(count, options.getChildCount());
        for (int i = 0; i < filters.size(); i++) {
            // Each preview carries its filter object as its tag, in list order.
            assertSame(filters.get(i).filter, options.getChildAt(i).findViewById(R.id.previewImageView).getTag());
        }

        options.getChildAt(3).performClick();
        ImageArea.Img filtered = second.getImage(0);
        // Still one image: the filtered Img replaces the original instead of stacking on it.
        assertEquals(1, second.getNumOfImages());
        assertNotSame(original, filtered);
        // Here the filtered pixels equal the original's, and nativeBitmap keeps the original's
        // pixels.
        assertTrue(picture.sameAs(filtered.b));
        assertTrue(picture.sameAs(filtered.nativeBitmap));
        assertEquals(original.path, filtered.path);
        // Same place and scale as before, carried over through lookAtLastValues, which that add
        // cleared.
        assertEquals(original.centerX, filtered.centerX, 0);
        assertEquals(original.scaleX, filtered.scaleX, 0);
        assertFalse(ImageArea.lookAtLastValues);

        // Another filter starts again from the original, not from the picture shown.
        filtered.b.eraseColor(Color.BLACK);
        options.getChildAt(5).performClick();
        assertTrue(picture.sameAs(second.getImage(0).b));
        // The first area is left alone.
        assertSame(untouched, first.getImage(0));

        openFilters(editor);
        // Reopening neither rebuilds nor extends the shared list.
        assertSame(filters, MineBex.filters);
        assertEquals(count, filters.size());
        assertEquals(count, options.getChildCount());
        // The thread that handed GPUImage its surface has ended.
        AppRun.until(() -> !AppRun.running(EditorActivity.class));

        // The next editor reuses the filters.
        AppRun.back(editor);
        // The gallery screen is still there, reached through MineBex, and Next on it opens a new
        // editor.
        MineBex.galleryActivity.findViewById(R.id.buttonNext).performClick();
        editor = AppRun.next(MineBex.galleryActivity, EditorActivity.class);
        openFilters(editor);
        assertSame(filters, MineBex.filters);
        assertEquals(count, ((LinearLayout) editor.findViewById(R.id.optionsLayout)).getChildCount());
    }

    @Test
    public void previewsFollowTheAreaSelectedWhileTheyAreShown() throws Exception {
        AppRun.reportOpenGlEs2();
        EditorActivity editor = AppRun.editor(0);
        ImageArea first = editor.allAreas.get(0);
        openFilters(editor);
        LinearLayout options = editor.findViewById(R.id.optionsLayout);

        // A touch on the first area, which is not selected, restarts the previews for it.
        first.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, new float[] {5, 5}));
        assertEquals(View.VISIBLE, editor.progressBar.getVisibility());
        AppRun.until(() -> editor.progressBar.getVisibility() == View.GONE);
        assertEquals(MineBex.filters.size(), options.getChildCount());
        for (int i = 0; i < options.getChildCount(); i++) {
            ImageView preview = options.getChildAt(i).findViewById(R.id.previewImageView);
            // Every preview now shows the first area's small copy.
            assertTrue(first.getImage(0).smallNativeBitmap.sameAs(((BitmapDrawable) preview.getDrawable()).getBitmap()));
        }

        // A touch on the area already selected, to drag or zoom it, renders nothing again.
        first.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, new float[] {5, 5}));
        assertEquals(View.GONE, editor.progressBar.getVisibility());
    }
}
