/*
 * Shows theme groups as swipeable pages, one ThemeListFragment per group, with a tab strip naming
 * each group's category. onCreateView binds the pager and the tab strip. onActivityCreated then
 * builds the adapter from ThemeRepository's groups and either wires up the tabs or hides them. The
 * adapter reads the same group list for its page count, the tab titles and each page's contents.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ironsource.sdk.mediation.R;
import com.video.light.best.callflash.bean.ThemesList;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // With one group or none, a tab strip adds nothing, so it is hidden and only the pager
        // shows. For example, 3 groups give 3 titled tabs, while 1 group gives no tabs.
        if (adapter.getCount() > 1) {
            // setupWithViewPager builds the tabs from the adapter's page titles, which this
            // adapter does not supply, so each tab's text is filled in afterwards from its group's
            // category.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); ++i) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) continue;

                tab.setText(adapter.getCategoryTitle(i));
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_tab, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        return view;
    }

    static class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private List<ThemesList> themes;
        private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        public CategoryPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);

            ThemeRepository themeRepository = ThemeRepository.getInstance(context);
            if (themeRepository != null) {
                // themes is set only when a repository instance is returned; getCount and getItem
                // read it afterwards.
                themes = themeRepository.getThemeGroups();
            }
        }

        public String getCategoryTitle(int position) {
            return themes.get(position).getCategory();
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt rather than reused.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            ThemesList themeGroup = themes.get(position);
            // Each page is built from its group's theme list, its position and its category. The
            // list is cast to a raw ArrayList, so getThemes must return that type for the cast to
            // succeed.
            return ThemeListFragment.newInstance((ArrayList) themeGroup.getThemes(),
                    position, themeGroup.getCategory());
        }
    }
}
