package minebex.com.photocollagenew.helpers;

public class PictureHolder {
	public int x, y, height, width;
	public String mask;
	
	public PictureHolder(){
		// The mask starts as an empty string, never null; position and size start at 0.
		mask = "";
	}
}
