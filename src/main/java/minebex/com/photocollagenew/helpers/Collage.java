/*
 * Plain data: mask and thumbnail names, a submask flag, and an initially empty list of picture
 * slots.
 */
package minebex.com.photocollagenew.helpers;

import java.util.ArrayList;

public class Collage {
	public String mask;
	public ArrayList<PictureHolder> pictureHolders;
	public String thumbnail;
	public boolean hasSubmask;
	
	public Collage(){
		pictureHolders = new ArrayList<PictureHolder>();
	}
}
