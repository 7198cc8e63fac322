/*
 * Supplies a grid with one image cell per thumbnail resource id, but only for Constants.tag_image;
 * any other tag gives an empty grid. getView reuses a recycled cell when one is passed in,
 * otherwise builds a new cell sized from the screen, and then always sets the thumbnail for that
 * position.
 */
package com.velroto.happyholi;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Fills the sticker picker's grid. For Constants.tag_image it shows Constants.thumb_imageSrc in
 * order, so grid position N is the thumbnail of Constants.imageSrc[N].
 */
public class ImageAdapterGrid extends BaseAdapter {

	private final Context mContext;
	/**
	 * For tag_image this is the same array as Constants.thumb_imageSrc, not a copy.
	 */
	private final int[] thumbs;

	public ImageAdapterGrid(Context context, int tag) {
		mContext = context;
		thumbs = tag == Constants.tag_image ? Constants.thumb_imageSrc : new int[0];
	}

	@Override
	public int getCount() {
		return thumbs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed resource id, not a bitmap.
		return thumbs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Cells scale from a 480x800 reference, as MasterActivity sizes its views.
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			imageView = new ImageView(mContext);
			// On a 1080x1920 screen a cell is 1080*120/480 = 270 wide and 1920*120/800 = 288 high;
			// integer division rounds down.
			imageView.setLayoutParams(new AbsListView.LayoutParams(dm.widthPixels * 120 / 480,
					dm.heightPixels * 120 / 800));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Set on every call, so a recycled cell drops the thumbnail it showed before.
		imageView.setImageResource(thumbs[position]);
		return imageView;
	}
}
