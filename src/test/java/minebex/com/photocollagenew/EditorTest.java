/*
 * Robolectric tests of the editor screen, each reached through AppRun from a fresh launch with two
 * photos chosen. They check three things. Each area is placed and sized from its holder on the
 * 720-unit grid and filled by its photo. Touches drag, zoom and select through ImageArea's gesture
 * state. The background, mask, pattern and frame menus paint the expected pixels. FiltersTest
 * reuses this class's touch helper to build events.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import minebex.com.photocollagenew.customComponents.ImageArea;
import minebex.com.photocollagenew.helpers.MaskableFrameLayout;
import minebex.com.photocollagenew.helpers.MineBex;
import minebex.com.photocollagenew.helpers.PictureHolder;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @After
    public void quit() {
        AppRun.quit();
    }

    static Bitmap draw(View view) {
        // Sized from the laid-out view; a view not yet laid out has width 0, and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs the background, onDraw and dispatchDraw, so a MaskableFrameLayout's mask shows
        // in the result.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Bitmap shown(ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable makes the cast throw
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Colours match to the precision of the 4-bit channels the editor paints the mask in. */
    static void assertNear(int expected, int actual) {
        // Shifts of 0, 8, 16 and 24 reach blue, green, red and alpha. The tolerance 17 is one step
        // of a 4-bit channel widened to 8 bits, 255 / 15.
        for (int shift = 0; shift <= 24; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) <= 17);
        }
    }

    @Test
    public void areasSitOnTheirHoldersUnderTheCollageMask() throws Exception {
        // Collage 2 on the home grid: the one whose second holder is masked.
        EditorActivity editor = AppRun.editor(2);
        int side = editor.centerContainer.getWidth();
        assertEquals(side, editor.centerContainer.getHeight());

        for (int i = 0; i < 2; i++) {
            PictureHolder holder = MineBex.SELECTED_COLLAGE.pictureHolders.get(i);
            ImageArea area = editor.allAreas.get(i);
            // The masked holder's area sits inside a MaskableFrameLayout, so the frame carries the
            // position.
            View placed = i == 1 ? (View) area.getParent() : area;
            // For example, a holder at x 360 in a 1080-pixel container sits at 540.
            assertEquals(holder.x * side / 720, placed.getLeft());
            assertEquals(holder.y * side / 720, placed.getTop());
            assertEquals(holder.width * side / 720, area.getWidth());
            assertEquals(holder.height * side / 720, area.getHeight());
            ImageArea.Img image = area.getImage(0);
            // The covering fit leaves no gap on any side of the area.
            assertTrue(image.minX <= 0 && image.minY <= 0 && image.maxX >= area.getWidth() && image.maxY >= area.getHeight());
            assertEquals(area.getWidth() / 2f, image.centerX, 0.5f);
        }

        Bitmap collage = draw(editor.centerContainer);
        // The point near the top edge shows white, not either photo.
        assertEquals(Color.WHITE, collage.getPixel(side / 2, 2));
        assertEquals(Color.RED, collage.getPixel(side / 2, side / 4));
        // A point 530 units down the 720-unit grid, inside the second holder, shows the green
        // photo.
        assertEquals(Color.GREEN, collage.getPixel(side / 2, side * 530 / 720));

        // The masked holder shows its photo inside the circle only.
        MaskableFrameLayout masked = (MaskableFrameLayout) editor.allAreas.get(1).getParent();
        Bitmap holder = draw(masked);
        assertEquals(Color.GREEN, holder.getPixel(holder.getWidth() / 2, holder.getHeight() / 2));
        // The corner lies outside the mask's opaque part, so DST_IN clears it.
        assertEquals(Color.TRANSPARENT, holder.getPixel(1, 1));
    }

    static MotionEvent touch(int action, float[]... points) {
        // Pointer ids equal their index, so index 1 in an action code means the second point
        // passed in.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with one-pixel precision and zero meta state,
        // button state, device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aDragMovesTheSpreadZoomsAndATapSelects() throws Exception {
        EditorActivity editor = AppRun.editor(0);
        ImageArea area = editor.allAreas.get(0);
        ImageArea.Img image = area.getImage(0);
        float x = image.centerX, y = image.centerY, scale = image.scaleX;
        // On opening, the second area is the selected one.
        assertSame(editor.allAreas.get(1), editor.selectedImageArea);

        // Down selects the area and records (10,10). The move to (30,25) then shifts the centre by
        // 20 and 15.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {10, 10}));
        assertSame(area, editor.selectedImageArea);
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {30, 25}));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[] {30, 25}));
        assertEquals(x + 20, image.centerX, 0.01f);
        assertEquals(y + 15, image.centerY, 0.01f);
        // The bounds follow the moved centre.
        assertEquals(image.centerX - image.width / 2 * image.scaleX, image.minX, 0.01f);

        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {20, 20}));
        // A second finger goes down at index 1, giving a spread of 20.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                new float[] {20, 20}, new float[] {40, 20}));
        // The spread grows from 20 to 40, so the scale doubles.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {20, 20}, new float[] {60, 20}));
        assertEquals(scale * 2, image.scaleX, 0.01f);
        assertEquals(scale * 2, image.scaleY, 0.01f);

        // Once the second finger is up, the first drags on from where it is, with no jump.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                new float[] {20, 20}, new float[] {60, 20}));
        float before = image.centerX;
        // Moved 5 from the remaining finger's (20,20), not from (60,20).
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {25, 20}));
        assertEquals(before + 5, image.centerX, 0.01f);
    }

    @Test
    public void menusPaintTheAreaTheMaskAndTheFrame() throws Exception {
        EditorActivity editor = AppRun.editor(0);
        LinearLayout options = editor.findViewById(R.id.optionsLayout);
        ImageArea area = editor.allAreas.get(0);
        // Selects the first area so the menus act on it.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {5, 5}));

        // menu3 lists four background colours; the third is #1976D2.
        editor.findViewById(R.id.menu3).performClick();
        assertEquals(4, options.getChildCount());
        options.getChildAt(2).performClick();
        // Both the area's background drawable and its CURRENT_BACKGROUND change.
        assertEquals(Color.parseColor("#1976D2"), ((android.graphics.drawable.ColorDrawable) area.getBackground()).getColor());
        assertEquals("#1976D2", area.CURRENT_BACKGROUND);
        assertEquals(View.VISIBLE, options.getChildAt(2).findViewById(R.id.selectImageView).getVisibility());
        // Opening the menu again keeps the mark on the chosen colour and on no other.
        editor.findViewById(R.id.menu3).performClick();
        assertEquals(View.VISIBLE, options.getChildAt(2).findViewById(R.id.selectImageView).getVisibility());
        assertEquals(View.GONE, options.getChildAt(0).findViewById(R.id.selectImageView).getVisibility());

        // The mask is 360 pixels on the 720-unit grid: its frame at (4, 4), a window at (180, 90).
        ImageView collage = editor.findViewById(R.id.collage);
        editor.findViewById(R.id.menu1).performClick();
        // The first mask option paints the mask's frame close to #D32F2F, within the 4-bit
        // tolerance, and leaves its window transparent.
        options.getChildAt(0).performClick();
        assertNear(Color.parseColor("#D32F2F"), shown(collage).getPixel(4, 4));
        assertEquals(0, Color.alpha(shown(collage).getPixel(180, 90)));

        editor.findViewById(R.id.menu2).performClick();
        assertEquals(3, options.getChildCount());
        // The first of three pattern options fills the mask with the pattern and keeps the same
        // window.
        options.getChildAt(0).performClick();
        Bitmap pattern = shown(collage);
        assertNear(Color.parseColor("#FFCDD2"), pattern.getPixel(2, 4));
        assertEquals(0, Color.alpha(pattern.getPixel(180, 90)));

        editor.findViewById(R.id.menu4).performClick();
        // The first frame colours its edge and leaves the middle transparent.
        options.getChildAt(0).performClick();
        Bitmap frame = shown((ImageView) editor.findViewById(R.id.frame));
        assertEquals(Color.parseColor("#FFB300"), frame.getPixel(2, 180));
        assertEquals(Color.TRANSPARENT, frame.getPixel(180, 180));
    }
}
