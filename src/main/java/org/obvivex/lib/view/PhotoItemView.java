package org.obvivex.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.R;

/**
 * One cell of the photo grid: the picture's thumbnail (or the camera icon for the camera tile)
 * with a selection mark or a pick count over it.
 */
public class PhotoItemView extends FrameLayout {

	private final ImageView imageView;
	private final View selectView;
	private final TextView countView;
	private GridView gridView;

	public PhotoItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_photo_item, this, true);
		imageView = (ImageView) findViewById(R.id.imgView);
		selectView = findViewById(R.id.imgSelectView);
		countView = (TextView) findViewById(R.id.txtSelectCount);
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * A size of 0 takes the grid's column width, so the cells stay square.
	 */
	public void setItem(ImageMediaItem item, int width, int height) {
		if (width <= 0 && gridView != null) {
			width = gridView.getColumnWidth();
		}
		if (height <= 0) {
			height = width;
		}
		if (width > 0) {
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		}
		if (item.isCameraItem()) {
			Glide.with(getContext()).clear(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.img_camera);
			return;
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RequestOptions options = new RequestOptions().centerCrop();
		if (width > 0) {
			options = options.override(width, height);
		}
		Glide.with(getContext()).load(new File(item.getPath())).apply(options).into(imageView);
	}

	public void setMarkSelected(boolean selected, int count) {
		countView.setVisibility(View.INVISIBLE);
		selectView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}

	public void setCountSelected(boolean selected, int count) {
		selectView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		countView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		countView.setText(String.valueOf(count));
	}

	/**
	 * Drops the thumbnail; the next setItem loads it again.
	 */
	public void recycle() {
		Glide.with(getContext()).clear(imageView);
		imageView.setImageDrawable(null);
	}

	public void pauseLoading() {
		Glide.with(getContext()).pauseRequests();
	}

	public void resumeLoading() {
		Glide.with(getContext()).resumeRequests();
	}
}
