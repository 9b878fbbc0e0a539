/*
 * List adapter that renders each entry map as a full-width row with an asset picture scaled from a
 * 480x343 design, an icon, a description, an install label and an install button. Heights are
 * fixed once in the constructor. Every created holder is kept so recycle can free all bitmaps, and
 * getView frees a reused row's bitmaps before loading the next ones. Button taps pass the entry's
 * package and activity names to the OnInstallClickListener.
 */
package org.obvivex.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.screen.ScreenInfoUtil;
import org.obvivex.lib.sysoperation.R;

public class LocalRecommendAdapter extends BaseAdapter {
	private int designWidth = 480;// 设计时切图大小
	private int designHeight = 343;

	private Context context;
	private List<Map<String, Object>> items;
	private OnInstallClickListener installClickListener;
	private int itemWidth;
	private int scaledHeight;
	private int itemHeight;

	public LocalRecommendAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;

		int screenWidth = ScreenInfoUtil.getScreenWidth(context);
		itemWidth = screenWidth;

		// Picture height keeps the design ratio, 343 / (480 / width). For example, a 1080px screen
		// gives 771 after truncation. If 20dp comes to 40px, adding the bottom shadow makes
		// itemHeight 811.
		scaledHeight = (int) (designHeight / ((float) designWidth / itemWidth));
		itemHeight = scaledHeight + ScreenInfoUtil.dip2px(context, 20);//底部阴影

		this.items = items;
	}

	private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

	/**
	 * Empties and drops the entry list, so getCount returns 0, and recycles both bitmaps of every
	 * holder. Unlike the card adapter, the entry maps and the context are kept.
	 */
	public void recycle() {
		if (items != null) {
			items.clear();
			items = null;
		}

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
		ViewHolder holder;
		// Any non-null convertView is taken to carry a ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.mainImageView = (ImageView) convertView.findViewById(R.id.image_main);
			holder.installView = (TextView) convertView.findViewById(R.id.txt_install);
			holder.descView = (TextView) convertView.findViewById(R.id.txt_Desc);
			holder.installButton = (FrameLayout) convertView.findViewById(R.id.install_btn);
			holder.mainLayout = (FrameLayout) convertView.findViewById(R.id.fl_main);
			convertView.setTag(holder);
			// Kept so recycle can free this holder's bitmaps.
			viewHolders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			// Detach before recycling, so the view never holds a recycled bitmap.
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
		// Row height is itemHeight, which already includes the shadow, plus 130dp.
		int rowHeight = ScreenInfoUtil.dip2px(context, 130) + itemHeight;// 高度
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		// position indexes items directly; this adapter has no special row.
		final Map<String, Object> item = items.get(position);
		Bitmap iconbbBitmap=null;
		// On OutOfMemoryError the icon stays null and the row is drawn without it; the main
		// picture below is handled the same way.
		try {
			iconbbBitmap = BitmapUtil.loadAssetBitmap(context, String.valueOf(item.get("image_icon")));
		}catch (OutOfMemoryError e){

		}
		holder.iconBitmap = iconbbBitmap;
		holder.iconView.setImageBitmap(iconbbBitmap);
		holder.installView.setText(String.valueOf(item.get("txt_install")));
		holder.descView.setText(String.valueOf(item.get("txt_desc")));

		Bitmap mainbitmap=null;
		try {
			mainbitmap = BitmapUtil.loadAssetBitmap(context, String.valueOf(item.get("image_main")));
		}catch (OutOfMemoryError e){

		}
		holder.mainBitmap = mainbitmap;
		holder.mainImageView.setImageBitmap(mainbitmap);
		
		FrameLayout.LayoutParams mainparams = (FrameLayout.LayoutParams) holder.mainLayout.getLayoutParams();// 主图片
		// fl_main
		mainparams.height = itemHeight;

		// A fresh listener on each bind captures this row's entry, so a reused view never launches
		// a previous entry's app.
		holder.installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int type = Integer.valueOf(String.valueOf(item.get("type")));
				String name = String.valueOf(item.get("packageName"));
				String startName = String.valueOf(item.get("startActivityName"));
				if (installClickListener != null) {
					installClickListener.onInstallClick(name, startName);
				}

			}
		});
		
		// Forces both image views to redraw with the new bitmaps.
		holder.iconView.invalidate();
		holder.mainImageView.invalidate();

		return convertView;
	}

	public final class ViewHolder {
		public ImageView iconView;// 底部控件
		public Bitmap iconBitmap;

		public ImageView mainImageView;
		public Bitmap mainBitmap;
		public TextView installView;// 安装类 控件
		public TextView descView;// 描述 控件

		public FrameLayout installButton;// 安装 控件

		public FrameLayout mainLayout;
	}

	public void setInstallClickListener(OnInstallClickListener l) {
		this.installClickListener = l;
	}

	public interface OnInstallClickListener {
		public void onInstallClick(String packageName, String startActivityName);
	}

}
