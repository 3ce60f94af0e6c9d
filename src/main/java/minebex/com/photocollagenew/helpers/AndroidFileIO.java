/*
 * Implements FileIO on Android: readAsset goes to the context's AssetManager, and every other
 * method appends the given name to externalStoragePath. The constructor builds that path and
 * creates the folder if it is missing. A missing file surfaces as an IOException from readFile.
 */
package minebex.com.photocollagenew.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maps names to the device asset store or to one MineBex folder on external storage.
 */
public class AndroidFileIO implements FileIO {
	AssetManager assets;
	public String externalStoragePath;

	public AndroidFileIO(Context context) {
		assets = context.getAssets();
		// The trailing separator lets each method append a bare name, so "a.png" resolves to the
		// external root, then MineBex/a.png.
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MineBex" + File.separator;
		File f = new File(Environment.getExternalStorageDirectory(), "MineBex");
		if (!f.exists()) {
			if (!f.mkdirs()) {
			}
		}
	}

	@Override
	public InputStream readAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}

	@Override
	public InputStream readFile(String fileName) throws IOException {
		return new FileInputStream(externalStoragePath + fileName);
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		// FileOutputStream opens in overwrite mode, so an existing file is truncated, and the
		// caller must close the returned stream.
		return new FileOutputStream(externalStoragePath + fileName);
	}


	@Override
	public boolean fileExsist(String fileName) {
		File f = new File(externalStoragePath + fileName);
		if (f.exists())
			return true;
		else
			return false;
	}

	@Override
	public File returnFile(String fileName) {
		// Returns only a path handle; nothing is created or checked on disk.
		File f = new File(externalStoragePath + fileName);
		return f;
	}
}
