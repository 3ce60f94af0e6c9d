/*
 * Backs a grid of photo cells. addAll appends CustomGallery entries and refreshes the grid.
 * getView loads each entry's file path through the shared ImageLoader into a newly inflated or
 * recycled cell. A tap on a cell hands the entry and its ViewHolder to the AdapterInterface
 * callback, which is the only way taps leave the adapter.
 */
package minebex.com.photocollagenew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import minebex.com.photocollagenew.R;
import minebex.com.photocollagenew.customComponents.CustomGallery;

/**THIS IS THE GRID OF THE DEVICE'S PHOTOS      */
public class GalleryAdapter extends BaseAdapter {

	/**
	 * Entries in grid order. The position getView receives indexes straight into this list, and
	 * duplicate entries become separate cells.
	 */
	ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	LayoutInflater inflater;
	ImageLoader imageLoader;
	AdapterInterface adapterInterface;

	public interface AdapterInterface {
		public boolean onClick(CustomGallery item, ViewHolder viewHolder);
	}

	public GalleryAdapter(Context context, ImageLoader imageLoader,
			AdapterInterface callback) {
		this.imageLoader = imageLoader;
		this.adapterInterface = callback;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends rather than replaces, so two calls show both batches one after the other.
	 */
	public void addAll(ArrayList<CustomGallery> files) {
		data.addAll(files);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gallery, parent, false);
			holder = new ViewHolder();
			holder.imageGallery = (ImageView) convertView.findViewById(R.id.imageGallery);
			// The holder rides on the view's tag, so a recycled cell skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage("file://" + data.get(position).sdcardPath, holder.imageGallery);

		// Set on every bind so a recycled cell hands on its current photo.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapterInterface.onClick(data.get(position), holder);
			}

		});
		return convertView;
	}

	public class ViewHolder {
		ImageView imageGallery;
	}
}
