/*
 * Binds a list of FilterRes to horizontal rows that show an icon, a name, a selection mark and a
 * like mark. On every bind, each row reads its like state from the "camera_filterbar_icon_like"
 * preferences by filter name. Only the row at selectedPosition shows the selection mark. A row tap
 * forwards the filter to the OnItemClickListener, then moves the selection and rebinds the old and
 * new rows. Owners set animateLike and rebind everything to animate the selected row's like mark.
 */
package video.best.libstickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.preference.PreferenceUtil;

import video.best.libstickercamera.R;

public class FilterThemeAdapter extends RecyclerView.Adapter<FilterThemeAdapter.ThemeViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, FilterRes filter);
    }
	
	private Context context;
	
	private List<FilterRes> filters;
	private OnItemClickListener itemClickListener;
	/**
	 * -1 means no row is selected, so no selection mark shows until the first tap.
	 */
	private int selectedPosition = -1;
	private boolean highlightSelected = false;
	/**
	 * Applied to every name on bind; callers must notify the adapter after changing it.
	 */
	private int textColor = Color.BLACK;
	/**
	 * While true, a bind of the selected, liked row plays the animation. It stays true until the
	 * next row tap clears it.
	 */
	private boolean animateLike = false;

	public FilterThemeAdapter(Context context, List<FilterRes> filters, int selectedPosition, boolean highlightSelected) {
		this.context = context;
		// Kept by reference, so changes its owner makes to the list show once the adapter is
		// notified.
		this.filters = filters;
		this.highlightSelected = highlightSelected;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getItemCount() {
		return filters.size();
	}

	@Override
	public void onBindViewHolder(final ThemeViewHolder holder, int position) {
		holder.bind(filters, position);
	}

	@Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item, parent, false);
        return new ThemeViewHolder(view);
    }
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setAnimateLike(boolean animateLike) {
		this.animateLike = animateLike;
	}

	/**
	 * Provide a reference to the views for each data item
	 * Complex data items may need more than one view per item, and
	 * you provide access to all the views for a data item in a view holder
	 */
    class ThemeViewHolder extends RecyclerView.ViewHolder {

		ImageView mainImage;
		ImageView selectIcon;
		ImageView likeIcon;
		TextView nameText;
		FrameLayout container;
		View mainLayout;

		public ThemeViewHolder(View view) {
			super(view);
			
			mainImage = (ImageView) view.findViewById(R.id.img_main);
			selectIcon = (ImageView) view.findViewById(R.id.img_select_icon);
			likeIcon = (ImageView) view.findViewById(R.id.img_like);
			nameText = (TextView) view.findViewById(R.id.text_name);
			container = (FrameLayout) view.findViewById(R.id.ly_container);
			mainLayout = view.findViewById(R.id.ly_mian);
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the position stored by the last bind and picks the filter. The
					// listener instead gets getAdapterPosition, which can differ if items moved
					// since that bind.
					int index = (Integer) v.getTag();
					FilterRes filter = filters.get(index);
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, getAdapterPosition(), filter);
					}
					// Rebinds the previously selected row to drop its mark, then the new one to
					// show it; for example, going from row 3 to row 5 rebinds rows 3 and 5 only.
					notifyItemChanged(selectedPosition);
					selectedPosition = getAdapterPosition();
					notifyItemChanged(selectedPosition);
					// Cleared before the rebinds requested above run on the next layout pass, so a
					// plain selection never plays the like animation.
					animateLike = false;
				}
			});
		}

		public void bind(List<FilterRes> filters,int position) {
			// Set before the range check, so every row carries its position for the click handler.
			mainLayout.setTag(position);
			// Positions past the end hide the row with INVISIBLE, keeping its space, instead of
			// binding data.
			if (position >= filters.size()) {
				itemView.setVisibility(View.INVISIBLE);
			} else {
				itemView.setVisibility(View.VISIBLE);
				
				FilterRes filter = filters.get(position);
				// Read on every bind, so a like toggled elsewhere shows once the row is rebound.
				// Any value other than "like", including none, hides the mark.
				String like = PreferenceUtil.get(context, "camera_filterbar_icon_like",
						"" + filter.getName());
				if (like != null && "like".equals(like)) {
					if (selectedPosition == position && animateLike) {
						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.filter_like_icon_anim);
						likeIcon.startAnimation(anim);
					}
					likeIcon.setVisibility(View.VISIBLE);
				} else {
					likeIcon.setVisibility(View.INVISIBLE);
				}

				mainImage.setImageBitmap(filter.getIconBitmap());
				
				nameText.setText(filter.getName());
				nameText.setTextColor(textColor);

				if (selectedPosition == position) {
					selectIcon.setVisibility(View.VISIBLE);
				} else {
					selectIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
    
    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
