package minebex.com.photocollagenew.helpers;

/**
 * Plain holder; both fields stay null until assigned.
 */
public class Pattern {
	public String pattern;
	public String thumbnail;
}
