package minebex.com.photocollagenew.helpers;

/**
 * Pairs a MineBex category code, such as FILTERS, with an untyped filter object.
 */
public class Filter {
	public int type;
	public Object filter;
	
	public Filter(int type, Object filter){
		this.filter = filter;
		this.type = type;
	}
}
