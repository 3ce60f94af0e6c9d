/*
 * Asks MediaScannerConnection to index one file by its absolute path, with no MIME type and no
 * completion callback.
 */
package minebex.com.photocollagenew.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Hands one saved file to the media scanner, so it shows in the device's gallery.
 */
public class SingleMediaScanner {

	public SingleMediaScanner(Context context, File file) {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}
}
