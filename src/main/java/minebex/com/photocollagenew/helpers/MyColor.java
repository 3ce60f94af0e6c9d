package minebex.com.photocollagenew.helpers;

/**
 * Plain holder; both fields stay null until assigned.
 */
public class MyColor {
	public String color;
	public String thumbnail;
}
