/*
 * Hosts the DIY screen. onCreate only wires the back and record buttons and asks for permission to
 * read videos, choosing the set by SDK level. The pager is built only in setupPager and the camera
 * is opened only in openRecorder, and this class never calls either on its own.
 * onRequestPermissionsResult passes every result to PermissionRequester.
 */
package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.video.light.best.callflash.R;

/**
 * DIY hub: a pager with the device videos (page 0) and the user's own DIY themes (page 1), and a
 * button that opens the recording camera. Permissions go through PermissionRequester.
 */
public class DiyActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds the two page fragments by position. instantiateItem overwrites these entries with the
     * fragments the FragmentManager actually attaches, such as ones restored after the activity is
     * recreated.
     */
    private final Fragment[] pages = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        viewPager = findViewById(R.id.diy_pager);
        tabLayout = findViewById(R.id.diy_tabs);
        findViewById(R.id.diy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.diy_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 on, READ_MEDIA_VIDEO replaces the storage permissions.
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionRequester.requestCameraAudio(DiyActivity.this);
                } else {
                    PermissionRequester.requestAllPermissions(DiyActivity.this);
                }
            }
        });
        // Asks for read permission at start, split at API 33 the same way as the record button.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionRequester.requestMediaVideo(this);
        } else {
            PermissionRequester.requestStorage(this);
        }
    }

    void openRecorder() {
        startActivity(new Intent(this, VideoRecordActivity.class));
    }

    /** The recorder reached through the READ_MEDIA_VIDEO permission set. */
    void openRecorderAlt() {
        openRecorder();
    }

    /** Fills the pager once the videos may be read; later calls keep the pages already shown. */
    void setupPager() {
        // This guard means a second call, for example through setupPagerRetry, neither replaces
        // the adapter nor adds a second page listener.
        if (viewPager.getAdapter() != null) {
            return;
        }
        // These new instances are used only when the FragmentManager holds no saved fragment for
        // the position.
        pages[0] = new VideoListFragment();
        pages[1] = new ThemeDiyFragment();
        final String[] titles = {getString(R.string.diy_tab_videos), getString(R.string.diy_tab_mine)};
        // With this behavior only the visible page reaches RESUMED; the other page stops at
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment the FragmentManager already has for this position, or
                // else the one from getItem. Storing it keeps pages pointing at the live instance
                // that onPageSelected casts.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                pages[position] = fragment;
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The DIY page plays the applied theme only while it is shown.
                ViewCallback diyPage = (ViewCallback) pages[1];
                // Selecting page 1 calls onAction, and selecting page 0 calls onDismiss. The cast
                // needs the fragment at position 1 to implement ViewCallback.
                if (position == 1) {
                    diyPage.onAction();
                } else {
                    diyPage.onDismiss();
                }
            }
        });
        // The tab labels come from getPageTitle, so the tabs read the two titles in page order.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** The pager set up after READ_MEDIA_VIDEO was granted. */
    void setupPagerRetry() {
        setupPager();
    }

    public void selectPage(int page) {
        // Before setupPager has run there is no adapter, and the call does nothing.
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so FragmentActivity can route results for requests made by fragments.
        // Every result is then passed to PermissionRequester along with this activity.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
