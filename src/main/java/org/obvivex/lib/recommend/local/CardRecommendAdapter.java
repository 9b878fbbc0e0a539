/*
 * List adapter that shows each entry map as a card row with an icon, a large picture loaded from
 * assets, a name, a description and an install label. Card sizes are fixed once in the constructor
 * from the screen width, keeping the 668:334 design ratio. Every holder it creates is kept in
 * viewHolders so recycle can release the bitmaps of all rows, and getView frees a reused row's old
 * bitmaps before loading new ones. Taps on the install label go to the OnInstallClickListener with
 * the entry's type, package and activity names.
 */
package org.obvivex.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.screen.ScreenInfoUtil;
import org.obvivex.lib.sysoperation.R;

public class CardRecommendAdapter extends BaseAdapter {
	private int designWidth = 668;// 设计时切图大小
	private int designHeight = 334;

	private Context context;
	private List<Map<String, String>> items;
	private OnInstallClickListener installClickListener;
	private int itemWidth;
	private int scaledHeight;
	private int itemHeight;// 图片高度

	public CardRecommendAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;

		int screenWidth = ScreenInfoUtil.getScreenWidth(context);
		itemWidth = screenWidth - ScreenInfoUtil.dip2px(context, 50);
		// Height keeps the design ratio, 334 / (668 / itemWidth), so it is about half the width.
		// For example, an itemWidth of 980 gives roughly 490, and the int cast drops any fraction.
		scaledHeight = (int) (designHeight / ((float) designWidth / itemWidth));
		itemHeight = scaledHeight;

		this.items = items;
	}

	private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

	/**
	 * Clears every entry map and the list, drops the context, and recycles both bitmaps of each
	 * holder, after which getCount reports 0. Call it only once the list no longer draws, since
	 * recycled bitmaps cannot be shown and getView needs the context.
	 */
	public void recycle() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).clear();
			}
			items.clear();
			items = null;
		}

		context = null;

		for (int i = 0; i < viewHolders.size(); i++) {
			ViewHolder holder = viewHolders.get(i);
			holder.iconView.setImageBitmap(null);
			if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
			holder.mainImageView.setImageBitmap(null);
			if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
				holder.mainBitmap.recycle();
			}
			holder.mainBitmap = null;
		}
		viewHolders.clear();

	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// When specialEnabled is set, the row at specialPosition returns specialView as is and
		// skips the holder logic.
		if (position == specialPosition && specialEnabled) {
			return specialView;
		}
			// 加载view
			ViewHolder holder;
			// A recycled view without a holder tag cannot be reused, so it is inflated again.
			if (convertView != null && convertView.getTag() == null) {
				convertView = null;
			}
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.view_card_recommend_item, parent, false);
				holder = new ViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.mainImageView = (ImageView) convertView.findViewById(R.id.image_main);
				holder.descView = (TextView) convertView.findViewById(R.id.txt_Desc);
				holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.ly_main);
				holder.appNameView = (TextView) convertView.findViewById(R.id.appName);
				holder.installView = (TextView) convertView.findViewById(R.id.txt_install);
				convertView.setTag(holder);
				// Recorded so recycle can reach this holder's bitmaps later.
				viewHolders.add(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

				// Old bitmaps are detached from the views before being recycled, so a view never
				// draws a recycled bitmap.
				holder.iconView.setImageBitmap(null);
				if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
					holder.iconBitmap.recycle();
				}
				holder.iconBitmap = null;

				holder.mainImageView.setImageBitmap(null);
				if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
					holder.mainBitmap.recycle();
				}
				holder.mainBitmap = null;
			}

			RelativeLayout.LayoutParams mainparams = (RelativeLayout.LayoutParams) holder.mainImageView.getLayoutParams();// 主图片
			mainparams.width = itemWidth;
			mainparams.height = itemHeight;
			holder.mainImageView.setLayoutParams(mainparams);

			// Row height is the picture height plus a fixed 120dp.
			int rowHeight = ScreenInfoUtil.dip2px(context, 120) + itemHeight;// 与画图一致
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

			int dataPosition = position;
			// Rows after specialPosition shift back by one to leave room for the special row. With
			// specialPosition at -1 the data index equals the position.
			if (position > specialPosition && specialPosition >= 0) {
				dataPosition = position - 1;
			}
			final Map<String, String> item = items.get(dataPosition);
			Bitmap iconbbBitmap = null;
			// An OutOfMemoryError while decoding leaves the bitmap null, so the row shows no icon
			// instead of crashing; the main picture below is handled the same way.
			try {
				iconbbBitmap = BitmapUtil.loadAssetBitmap(context, String.valueOf(item.get("image_icon")));
			} catch (OutOfMemoryError e) {
			}
			holder.iconBitmap = iconbbBitmap;
			holder.iconView.setImageBitmap(iconbbBitmap);
			holder.descView.setText(String.valueOf(item.get("txt_desc")));
			holder.appNameView.setText(String.valueOf(item.get("appName")));
			holder.installView.setText(String.valueOf(item.get("txt_install")));

			Bitmap mainbbBitmap = null;
			try {
				mainbbBitmap = BitmapUtil.loadAssetBitmap(context, String.valueOf(item.get("image_main")));
			} catch (OutOfMemoryError e) {
			}
			holder.mainBitmap = mainbbBitmap;
			holder.mainImageView.setImageBitmap(mainbbBitmap);

			holder.installView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// type is read at tap time from the entry map. RecommendListBuilder stores "0"
					// or "1" there, so Integer.valueOf succeeds for its entries.
					int type = Integer.valueOf(String.valueOf(item.get("type")));
					String name = String.valueOf(item.get("packageName"));
					String startName = String.valueOf(item.get("startActivityName"));
					if (installClickListener != null) {
						installClickListener.onInstallClick(type, name, startName);
					}

				}
			});

		return convertView;
	}

	public final class ViewHolder {
		public ImageView iconView;// 底部控件
		public Bitmap iconBitmap;

		public ImageView mainImageView;
		public Bitmap mainBitmap;
		public TextView descView;// 描述 控件

		public RelativeLayout mainLayout;

		public TextView appNameView;// 名称 控件
		public TextView installView;// 安装 控件
	}

	public void setInstallClickListener(OnInstallClickListener l) {
		this.installClickListener = l;
	}

	public interface OnInstallClickListener {
		public void onInstallClick(int type, String packageName, String startActivityName);
	}

	private View specialView;
	private int specialPosition = -1;
	private boolean clickable = false;
	private boolean specialEnabled = false;
}
