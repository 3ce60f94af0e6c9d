/*
 * Separates read-only packaged assets from named files that can be read, written, tested for
 * existence or returned as a File object.
 */
package minebex.com.photocollagenew.helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {

	public InputStream readAsset(String fileName) throws IOException;
	public InputStream readFile(String fileName) throws IOException;
	public OutputStream writeFile(String fileName) throws IOException;
	public boolean fileExsist(String filename);
	public File returnFile(String filename);
}
