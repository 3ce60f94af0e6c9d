/*
 * Plain holder of two strings: an image reference and its thumbnail.
 */
package minebex.com.photocollagenew.helpers;

public class Frame {
	public String frameImg;
	public String thumbnail;
}
