/*
 * Runs each of the four asset parsers on the app's own data and pins the values the screens read.
 * Each parser is built with the application context and filled by loadFrames before its fields are
 * read. The counts show the split: two collages, three colours, two patterns and two frames sit in
 * the lists, with one more of each in its single field.
 */
package minebex.com.photocollagenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import minebex.com.photocollagenew.parsers.ColorParser;
import minebex.com.photocollagenew.parsers.FrameParser;
import minebex.com.photocollagenew.parsers.PatternParser;
import minebex.com.photocollagenew.parsers.PhotoFramesParser;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /** Each parser lists all items but the last, which it holds apart for MainActivity to add. */
    @Test
    public void eachParserHoldsItsLastItemApartFromTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PhotoFramesParser collages = new PhotoFramesParser(context);
        collages.loadFrames();
        // The third collage, the one with mask56, is held apart, so the list has two while home
        // shows three.
        assertEquals(2, collages.collages.size());
        assertFalse(collages.collages.get(0).hasSubmask);
        assertEquals("mask56", collages.collage.mask);
        assertTrue(collages.collage.hasSubmask);
        // Holders of one collage may differ: the first carries no mask name, while the second has
        // its own mask56_1.
        assertEquals("", collages.collage.pictureHolders.get(0).mask);
        assertEquals("mask56_1", collages.collage.pictureHolders.get(1).mask);
        assertEquals(320, collages.collage.pictureHolders.get(1).height);

        ColorParser colors = new ColorParser(context);
        colors.loadFrames();
        assertEquals(3, colors.colors.size());
        // Colours are kept as six hex digits with no leading sign.
        assertEquals("D32F2F", colors.colors.get(0).color);
        assertEquals("color3", colors.color.thumbnail);

        PatternParser patterns = new PatternParser(context);
        patterns.loadFrames();
        assertEquals(2, patterns.patterns.size());
        assertEquals("pattern3", patterns.pattern.pattern);

        FrameParser frames = new FrameParser(context);
        frames.loadFrames();
        assertEquals(2, frames.frames.size());
        // A frame names its full image and its thumbnail separately, frame3 and frame_s3.
        assertEquals("frame3", frames.frame.frameImg);
        assertEquals("frame_s3", frames.frame.thumbnail);
    }
}
