/*
 * Pins two picture rules by their outputs. The first is the sample size each screen uses to shrink
 * a photo on decode, with made-up bounds standing in for a bounds-only decode. The second is how
 * the editor turns a pattern tile into a fill of a given width. Activities are built but never
 * created, because only these two methods are called.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureRulesTest {

    /**
     * Only outWidth and outHeight are set, as a bounds-only decode would leave them; no picture is
     * read.
     */
    static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    /** The gallery first fits the box to the photo's shape; the editor does not. */
    @Test
    public void photosDecodeAtAPowerOfTwoAboveTheRequest() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).get();
        // Fitted to 4:3, the 100 by 100 box becomes 100 by 75; at 32, 4000 by 3000 decodes to 125
        // by 93, still above it.
        assertEquals(32, gallery.calculateInSampleSize(bounds(4000, 3000), 100, 100));
        // A photo smaller than the request is never enlarged: the factor stays 1.
        assertEquals(1, gallery.calculateInSampleSize(bounds(80, 60), 100, 100));
        // A photo that cannot be opened has no bounds.
        assertEquals(1, gallery.calculateInSampleSize(bounds(0, 0), 100, 100));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).get();
        // At 2, 4000 by 3000 decodes as 2000 by 1500, which covers 1000 by 1000; at 4 it would be
        // 1000 by 750, too short.
        assertEquals(2, editor.calculateInSampleSize(bounds(4000, 3000), 1000, 1000));
        // Any halving would bring the 3000 height below the 3000 box, so the factor stays 1.
        assertEquals(1, editor.calculateInSampleSize(bounds(4000, 3000), 3000, 3000));
    }

    /** A 200-wide tile goes 720 / 200 + 1 = 4 times across 720, at 180 each. */
    @Test
    public void aPatternTileShrinksToAWholeNumberOfCopies() {
        Bitmap tile = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The tile's left half is red and its right half blue, so each copy shows a red then a
        // blue band.
        new Canvas(tile).drawRect(0, 0, 100, 200, red);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).get();
        Bitmap tiled = editor.makeBitmapFromTexture(tile, 720, 720);
        assertEquals(720, tiled.getWidth());
        // Copy k starts at 180 times k; its red band runs 90 wide, so x + 2 and x + 92 fall inside
        // each band, away from its edges.
        for (int x : new int[] {0, 180, 360, 540}) {
            assertEquals(Color.RED, tiled.getPixel(x + 2, 700));
            assertEquals(Color.BLUE, tiled.getPixel(x + 92, 700));
        }
    }
}
