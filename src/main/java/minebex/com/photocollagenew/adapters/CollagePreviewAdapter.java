/*
 * Supplies one thumbnail view per CollageGridInfo to a GridView, reusing item views through a
 * Holder stored in each view's tag. A tap on an item passes that item to the AdapterInterface
 * callback given at construction. destroyAll recycles the decoded thumbnails, after which those
 * items cannot be drawn again.
 */
package minebex.com.photocollagenew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import minebex.com.photocollagenew.MainActivity;
import minebex.com.photocollagenew.R;
import minebex.com.photocollagenew.customComponents.CollageGridInfo;

/**THIS IS THE CUSTOM GRID OF COLLAGES      */
public class CollagePreviewAdapter extends BaseAdapter {

	public ArrayList<CollageGridInfo> data = new ArrayList<CollageGridInfo>();
	MainActivity activity;
	/**
	 * Static, so all adapters share one inflater; each constructor replaces it with one from its
	 * own activity.
	 */
	static LayoutInflater inflater = null;
	Holder holder;
	AdapterInterface adapterInterface;

	public interface AdapterInterface {
		public void onClick(CollageGridInfo info);
	}

	public CollagePreviewAdapter(MainActivity main,
			ArrayList<CollageGridInfo> dataCollages,
			AdapterInterface adapterCallback) {
		this.activity = main;
		this.adapterInterface = adapterCallback;
		// The caller's list is kept as is, not copied, so changes to it show in the grid.
		this.data = dataCollages;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Only items that still hold a bitmap get their collage cleared as well.
	 */
	public void destroyAll(){
		
		if(data!=null)
		{
		for(int i=0;i<data.size();i++)
			if(data.get(i).bmp!=null){
				data.get(i).bmp.recycle();
				data.get(i).bmp=null;
				data.get(i).colage=null;
			}
		}
		System.gc();
	}
	
	@Override
	public CollageGridInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {

			vi = inflater.inflate(R.layout.item_collage, null);
			holder = new Holder();
			holder.thumbImage = (ImageView) vi
					.findViewById(R.id.itemCollageImageView);
			vi.setTag(holder);
		} else {
			holder = (Holder) vi.getTag();
		}

		if (position >= 0) {

			try {
				holder.thumbImage.setImageBitmap(data.get(position).bmp);

				// Set again on every bind so a reused view reports its current position, not the
				// one it was created for.
				vi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapterInterface.onClick(data.get(position));
					}

				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vi;

	}

	public class Holder {

		ImageView thumbImage;
	}
}
