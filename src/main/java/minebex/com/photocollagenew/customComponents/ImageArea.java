/*
 * Holds a stack of Img pictures for one place of the collage, drawn in list order so the last one
 * added lies on top; only that top picture reacts to touches. addImage sizes a new picture to
 * cover the area, whose pixel size is the holder's 720-unit measure scaled to the container's
 * width. onTouchEvent edits centre and scale, then rebuilds the bounds that drawing uses. The area
 * shares the container width, the selected area and the filter refresh with EditorActivity, so
 * setEditorActivity has to run before any image is added or touched.
 */
package minebex.com.photocollagenew.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import minebex.com.photocollagenew.EditorActivity;
import minebex.com.photocollagenew.helpers.MineBex;
import minebex.com.photocollagenew.helpers.PictureHolder;

/**
 * One picture holder of the collage: shows its photo, which one finger moves and two fingers
 * zoom. A touch makes it the editor's selected area.
 */
public class ImageArea extends View {

	public interface OnSelectInterface {
		public void onSelectImage(int currentImageId);
	}

	/**
	 * When true, the next bitmap added takes the last image's center and scale instead of
	 * covering the area; it is cleared by that add.
	 */
	public static boolean lookAtLastValues = false;

	/**
	 * Bottom to top: removeLastImage and every touch work on the end of the list.
	 */
	public ArrayList<Img> images = new ArrayList<Img>();
	/**
	 * Hex colour string of this area's background.
	 */
	public String CURRENT_BACKGROUND = MineBex.CURRENT_BACKGROUND;

	EditorActivity editorActivity;
	PictureHolder pictureHolder;

	/**
	 * Last pointer position and finger spread, carried from one touch event of a gesture to the
	 * next.
	 */
	float lastX, lastY, lastDistance;

	public ImageArea(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor(CURRENT_BACKGROUND));
	}

	public void setEditorActivity(EditorActivity editorActivity) {
		this.editorActivity = editorActivity;
	}

	public void setPictureHolder(PictureHolder pictureHolder) {
		this.pictureHolder = pictureHolder;
	}

	/**
	 * Decodes the photo at about the area's size, and a small copy of it for the filter previews.
	 */
	public void addImage(String path, PictureHolder pictureHolder) {
		// A null holder falls back to the one set on the area.
		PictureHolder holder = pictureHolder != null ? pictureHolder : this.pictureHolder;
		// The area's pixel size is the holder's size on the 720-unit grid times the container's
		// side. For example, a 360-unit holder in a 1080-pixel container asks for 540 pixels.
		int side = editorActivity.centerContainer.getWidth();
		addImage(editorActivity.decodeSampledBitmapFromResource(path, holder.width * side / 720, holder.height * side / 720), holder);
		// The bitmap overload has just appended the new Img, so the last entry is the one to tag
		// with its path.
		Img image = images.get(images.size() - 1);
		image.path = path;
		image.smallNativeBitmap = editorActivity.decodeSampledBitmapFromResource(path, 100, 100);
	}

	/**
	 * A new image covers the area and is centred in it, as sized by the holder on the 720-unit
	 * grid of the square container; with lookAtLastValues it takes the last image's place instead.
	 */
	public void addImage(Bitmap b, PictureHolder pictureHolder) {
		PictureHolder holder = pictureHolder != null ? pictureHolder : this.pictureHolder;
		Img image = new Img(b);
		// The last image's place is copied only when there is one; on an empty area the flag falls
		// through to the covering fit.
		if (lookAtLastValues && !images.isEmpty()) {
			Img last = images.get(images.size() - 1);
			image.centerX = last.centerX;
			image.centerY = last.centerY;
			image.scaleX = last.scaleX;
			image.scaleY = last.scaleY;
		} else {
			int side = editorActivity.centerContainer.getWidth();
			float width = holder.width * side / 720;
			float height = holder.height * side / 720;
			// Worked example: a 540x540 area and a 300x200 bitmap give max(1.8, 2.7) = 2.7. The
			// picture becomes 810x540 and overflows sideways instead of leaving a gap.
			image.scaleX = image.scaleY = Math.max(width / image.width, height / image.height);
			// Centred in the area's own coordinates, the ones onDraw's canvas uses.
			image.centerX = width / 2;
			image.centerY = height / 2;
		}
		// Cleared whichever branch ran. Because the flag is static, it affects exactly one add, in
		// whichever area comes next.
		lookAtLastValues = false;
		// Bounds must be built before the first draw, since a new Img starts with them at zero.
		image.updateBounds();
		images.add(image);
		invalidate();
	}

	public Img getImage(int index) {
		return images.get(index);
	}

	public int getNumOfImages() {
		return images.size();
	}

	public void removeImage(Img image) {
		images.remove(image);
		invalidate();
	}

	public void removeLastImage() {
		if (!images.isEmpty()) {
			removeImage(images.get(images.size() - 1));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// List order is paint order, so later images cover earlier ones.
		for (Img image : images) {
			image.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (images.isEmpty()) {
			// Returning false on an empty area gives up the gesture, so the touch can reach views
			// beneath.
			return false;
		}
		// Only the top image moves or zooms.
		Img image = images.get(images.size() - 1);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Another area selected while the filters are shown: their previews follow it.
				boolean reselected = editorActivity.selectedImageArea != this;
				editorActivity.selectedImageArea = this;
				if (reselected && EditorActivity.CURRENT_TYPE == MineBex.FILTERS) {
					editorActivity.callRefreshFilters();
				}
				// The index among allAreas is passed on; it is -1 if the area is not in that list.
				editorActivity.onSelectImage(editorActivity.allAreas.indexOf(this));
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDistance = distance(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays goes on dragging from where it is.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				break;
			case MotionEvent.ACTION_MOVE:
				// While a second finger is down the move zooms and leaves the centre alone.
				if (event.getPointerCount() > 1) {
					// Zooms by the change of the distance between the first two fingers.
					float distance = distance(event);
					// Both axes scale by the same ratio. A spread that grows from 20 to 40 doubles
					// scaleX and scaleY.
					image.scaleX *= distance / lastDistance;
					image.scaleY *= distance / lastDistance;
					lastDistance = distance;
				} else {
					image.centerX += event.getX() - lastX;
					image.centerY += event.getY() - lastY;
				}
				// Updated after a zoom too, so that when one finger is left its drag continues
				// from here.
				lastX = event.getX();
				lastY = event.getY();
				// The bounds are derived values, so every change of centre or scale must rebuild
				// them before invalidate redraws.
				image.updateBounds();
				invalidate();
				break;
		}
		return true;
	}

	float distance(MotionEvent event) {
		// Uses pointers 0 and 1 only; any further fingers are ignored.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * One picture in the area: its bitmap b drawn at center and scale, the unfiltered original
	 * nativeBitmap once a filter has been applied, and a small copy for the filter previews.
	 */
	public class Img {
		public String path;
		public Bitmap b, nativeBitmap, smallNativeBitmap;
		/**
		 * Pixel size of b, fixed at construction; the scale multiplies these.
		 */
		public int width, height;
		public float centerX, centerY, scaleX, scaleY, minX, minY, maxX, maxY;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		public Img(Bitmap b) {
			this.b = b;
			width = b.getWidth();
			height = b.getHeight();
		}

		/** The bounds follow from center and scale, as EditorActivity.makeBitmap rebuilds them. */
		void updateBounds() {
			// width / 2 is integer division, so a 301-pixel bitmap counts 150 on each side. A
			// 300-wide bitmap at scale 2.7 centred at 270 spans -135 to 675.
			minX = centerX - (width / 2) * scaleX;
			minY = centerY - (height / 2) * scaleY;
			maxX = centerX + (width / 2) * scaleX;
			maxY = centerY + (height / 2) * scaleY;
		}

		public void draw(Canvas canvas) {
			// A null source rect takes the whole bitmap, stretched into the bounds.
			canvas.drawBitmap(b, null, new RectF(minX, minY, maxX, maxY), paint);
		}
	}
}
