/*
 * Checks the home screen grid: one cell per collage, three in all, each showing pixels equal to
 * its decoded thumbnail drawable. Tapping the second cell must open the gallery with that collage
 * chosen, and back must close home.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import minebex.com.photocollagenew.helpers.MineBex;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void quit() {
        AppRun.quit();
    }

    @Test
    public void showsEachCollageAndOpensTheGalleryForTheOneTapped() throws Exception {
        MainActivity home = AppRun.launch();
        GridView grid = home.findViewById(R.id.collagesGridView);
        int[] thumbnails = {R.drawable.collagethumb1, R.drawable.collagethumb2, R.drawable.collagethumb56};
        // getChildCount counts the cells the grid has laid out, so all three must be on screen for
        // this to hold.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(home.getResources(), thumbnails[i])));
        }

        grid.getChildAt(1).performClick();
        AppRun.next(home, GalleryActivity.class);
        // The second collage has two holders; holder 1 starts at x 370 and is 330 wide, so it
        // reaches x 700.
        assertEquals(2, MineBex.SELECTED_COLLAGE.pictureHolders.size());
        assertEquals(370, MineBex.SELECTED_COLLAGE.pictureHolders.get(1).x);
        assertEquals(330, MineBex.SELECTED_COLLAGE.pictureHolders.get(1).width);

        // Back on the home screen finishes it, leaving the app.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
