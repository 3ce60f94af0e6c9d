/*
 * Mutable record for one gallery entry: path, timestamp, id, two flags.
 */
package minebex.com.photocollagenew.customComponents;

public class CustomGallery {

	public boolean isSeleted = false;
	public String sdcardPath;
	public long timestamp;
	public int id;
	public boolean failed = false;
}
