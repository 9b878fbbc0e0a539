/*
 * Shows the filters of a fresh FilterDataProvider as a horizontal RecyclerView strip through
 * FilterThemeAdapter, and passes each tapped filter to an optional OnFilterItemClickListener. A
 * tap also records the filter's name in selectedName. The like area uses that name to flip the
 * filter's stored state between "like" and "unlike" in preferences. After a flip the adapter is
 * told to animate and rebinds every row, and each row reads its like state back from the same
 * preferences.
 */
package video.best.libstickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.preference.PreferenceUtil;

import video.best.libstickercamera.R;

public class FilterBarTheme2View extends FrameLayout {
	
	private FilterDataProvider filterProvider;
	private FilterThemeAdapter adapter;
	private String selectedName;
	private Context context;
	private ImageView likeButton;
	
	/**
	 * Read by initView to size the container, so the int constructor stores its value before
	 * calling initView; the other constructors keep 150 pixels.
	 */
	private int barHeight=150;
	
	
	private OnFilterItemClickListener itemClickListener;
	
	public FilterBarTheme2View(Context context, int barHeight) {
		super(context);
		this.barHeight = barHeight;
		
		initView(context);
	}
	
	public FilterBarTheme2View(Context context) {
		super(context);
		
		initView(context);
	}

	public FilterBarTheme2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	public FilterBarTheme2View(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initView(context);
	}
	
	/**
	 * INVISIBLE rather than GONE, so the pull button keeps taking its space in the layout when
	 * hidden.
	 */
	public void setIsPreviewbar(boolean isPreviewbar){
		if(isPreviewbar){
			findViewById(R.id.btn_filte_pull).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.btn_filte_pull).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only drops this view's reference to the provider. The adapter still holds the provider's
	 * filter list, so the strip keeps showing it.
	 */
	public void release(){
		if(filterProvider != null){
			filterProvider = null;
		}
	}
	
	private void initView(final Context context){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar_theme2, this, true);
		this.context = context;
		
		LinearLayout container = (LinearLayout) findViewById(R.id.ly_container);
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)container.getLayoutParams();
		params.height = barHeight;
		
		likeButton = (ImageView) findViewById(R.id.btn_filte_like);
		
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		
		// Each bar builds its own provider rather than using getInstance, so its list holds
		// exactly the entries the constructor creates.
		filterProvider = new FilterDataProvider(context);
		
		// The adapter keeps the provider's list itself and starts with no selection (-1) and
		// highlighting off.
		adapter = new FilterThemeAdapter(context, filterProvider.filters, -1, false);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new FilterThemeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, FilterRes filter) {
				// Remembers the tapped filter by name; the like area below acts on this name, not
				// on a position.
				selectedName = filter.getName();

				if (position > 0) {
					PreferenceUtil.get(context, "camera_filterbar_icon_like",
							"" + selectedName);
				}

				if (itemClickListener != null) {
					itemClickListener.onFilterItemClick(v, position, filter);
				}
			}
		});
		
		View view = findViewById(R.id.ly_camera_filter_like);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is toggled until some filter has been tapped.
				if (selectedName == null) return;
				String like = PreferenceUtil.get(context, "camera_filterbar_icon_like",
						"" + selectedName);
				// Any stored value other than "like", including a missing one, counts as not
				// liked, so the first tap on a filter marks it liked.
				if (like != null && "like".equals(like)) {
					PreferenceUtil.put(context, "camera_filterbar_icon_like",
							"" + selectedName, "unlike");
				} else {
					PreferenceUtil.put(context, "camera_filterbar_icon_like",
							"" + selectedName, "like");
				}

				// The flag must be set before the rebind so that bind animates the like icon of
				// the selected row; the adapter clears it again on the next item tap.
				adapter.setAnimateLike(true);
				adapter.notifyDataSetChanged();
			}

		});
	}
	public void setOnFilterBarTheme2ViewItemClickListener(OnFilterItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * adapter is created in initView, so this works right after construction; the new color is
	 * applied by rebinding every row.
	 */
	public void setTextColor(int color) {
		adapter.setTextColor(color);
		adapter.notifyDataSetChanged();
	}

	public void setBgColor(int bgColor) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ly_container);
		container.setBackgroundColor(bgColor);
	}
	
	public static interface OnFilterItemClickListener {
		public void onFilterItemClick(View view, int position, FilterRes filter);
	}

}
