/*
 * Shows the same kind of filter strip as FilterBarTheme2View, built from a fresh
 * FilterDataProvider and FilterThemeAdapter, but with no like toggle wired. Taps go to an
 * OnFilterItemClickListener whose extra onClose callback fires from the pull area. setIsPreviewbar
 * decides whether that pull area shows and reacts. setTextColor recolors the names and, for opaque
 * black, swaps in a black pull icon loaded through loadBitmap.
 */
package video.best.libstickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

import org.obvivex.instafilter.res.FilterRes;

import video.best.libstickercamera.R;

public class FilterBarThemePreviewView extends FrameLayout {
	
	private FilterDataProvider filterProvider;
	private FilterThemeAdapter adapter;
	private String selectedName;
	private Context context;
	private ImageView likeButton;
	
	private int barHeight=150;
	
	private OnFilterItemClickListener itemClickListener;
	
	/**
	 * Stores the custom height before initView, which reads barHeight to size the container; the
	 * other constructors keep 150 pixels.
	 */
	public FilterBarThemePreviewView(Context context, int barHeight) {
		super(context);
		this.barHeight = barHeight;
		initView(context);
	}
	
	public FilterBarThemePreviewView(Context context) {
		super(context);
		initView(context);
	}

	public FilterBarThemePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FilterBarThemePreviewView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	/**
	 * Calling this again with true replaces the pull area's click listener. With false the area is
	 * INVISIBLE rather than GONE, so it still takes its space and keeps any listener set earlier.
	 */
	public void setIsPreviewbar(boolean isPreviewbar){
		if(isPreviewbar){
			findViewById(R.id.ly_camera_filter_pull).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_camera_filter_pull).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClickListener.onClose();
				}
			});
		}else{
			findViewById(R.id.ly_camera_filter_pull).setVisibility(View.INVISIBLE);
		}
	}
	
	public void release(){
		if(filterProvider != null){
			filterProvider = null;
		}
	}
	
	private void initView(final Context context){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar_theme_preview, this, true);
		this.context = context;
		
		LinearLayout container = (LinearLayout) findViewById(R.id.ly_container);
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)container.getLayoutParams();
		params.height = barHeight;
		
		likeButton = (ImageView) findViewById(R.id.btn_filte_like);
		
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		
		filterProvider = new FilterDataProvider(context);
		
		adapter = new FilterThemeAdapter(context, filterProvider.filters, -1, false);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new FilterThemeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, FilterRes filter) {
				selectedName = filter.getName();
				if (itemClickListener != null) {
					itemClickListener.onFilterItemClick(v, position, filter);
				}
			}
		});
		
	}
	
	public void setOnFilterBarTheme2ViewItemClickListener(OnFilterItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public void setTextColor(int color) {
		adapter.setTextColor(color);
		adapter.notifyDataSetChanged();
		// Color.argb(255, 0, 0, 0) equals Color.BLACK (0xFF000000), so only fully opaque black
		// swaps the icon. Any other color leaves the current pull icon in place, even after black
		// was set once.
		if(color == Color.argb(255, 0, 0, 0)){
			ImageView imageView = (ImageView)findViewById(R.id.btn_filte_pull);
			imageView.setImageBitmap(loadBitmap(R.drawable.icon_filterbar_pull_black));
		}
	}
	
	
	/**
	 * Decodes the raw resource into a new bitmap on each call and returns null when decoding
	 * fails. If closing the stream throws, the trace is printed and the bitmap already decoded is
	 * still returned. Relies on the context field set in initView.
	 */
	public Bitmap loadBitmap(int resId) {
		Bitmap b = null;
		try {
			InputStream is = context.getResources().openRawResource(resId);
			b = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return b;
	}

	public void setBgColor(int bgColor) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ly_container);
		container.setBackgroundColor(bgColor);
	}
	
	/**
	 * Implementers must handle both callbacks; onClose is only reached through the pull area after
	 * setIsPreviewbar(true).
	 */
	public static interface OnFilterItemClickListener {
		public void onFilterItemClick(View view, int position, FilterRes filter);

		public void onClose();
	}

}
