package video.best.libstickercamera.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over prebuilt views. Each view is its own page key, which is why isViewFromObject compares
 * by identity.
 */
public class TextPagerAdapter extends PagerAdapter {
    private List<View> pages;
    private OnPageClickListener listener;
    public TextPagerAdapter(List<View> pages) {
        this.pages = pages;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { //销毁Item
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() { //返回数量
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) { //初始化position位置的界面
        // The listener is called without a null check, so it must be set before any page can be
        // clicked.
        pages.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onPageClick(position);
            }
        });
        container.addView(pages.get(position)); //添加页卡
        return pages.get(position);  //返回该view对象，作为key
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page is a third of the pager width, so three pages are visible at once.
        return (0.333f); // 设置一屏页面为3页
    }
    public interface OnPageClickListener{
        void onPageClick(int pos);
    }
    public void setOnTextViewPagerAdapterListener(OnPageClickListener listener) {
        this.listener = listener;
    }
}
