package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import minebex.com.photocollagenew.helpers.MineBex;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherShowsCollagesAndOpensGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        MainActivity home = (MainActivity) controller.get();
        GridView grid = home.findViewById(R.id.collagesGridView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("count " + grid.getAdapter().getCount() + " children " + grid.getChildCount() + " w " + grid.getWidth());
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, MineBex.SELECTED_COLLAGE.pictureHolders.size());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
