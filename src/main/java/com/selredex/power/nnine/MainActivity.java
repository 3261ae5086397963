/*
 * Main screen with a four-tab bottom bar over a pager of four fragments, plus a banner ad area.
 * init relies on the bound fields being set before it runs, then builds the tabs, the pages and
 * the banner in that order. Tabs are added by hand first, and the pager is attached with
 * setupWithViewPager(viewPager, false) so those tabs are kept instead of titles read from the
 * adapter. The banner step reads AppConfig.closeAd and AppConfig.adMode, which LauncherActivity
 * fills from its config request before this screen opens.
 */
package com.selredex.power.nnine;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.selredex.power.nnine.ad.AdManager;
import com.selredex.power.nnine.ad.AppConfig;
import com.selredex.power.nnine.ad.BaseActivity;
import com.selredex.power.nnine.base.BaseFragment;
import com.selredex.power.nnine.fragment.LocalPptFragment;
import com.selredex.power.nnine.fragment.Main1Fragment;
import com.selredex.power.nnine.fragment.Main2Fragment;
import com.selredex.power.nnine.fragment.SettingFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {


    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    private ArrayList<BaseFragment> fragments;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    @Override
    protected void init() {

        // Applies the fade-in and fade-out animation pair to the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Tabs come first so the segment already holds all four tabs when initFragments links it
        // to the pager.
        initTabs();
        initFragments();
        initBanner();
    }



    /**
     * Page order must match tab order in initTabs: index 0 home, 1 templates, 2 create, 3 mine.
     */
    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        Main1Fragment mainFragment1 = new Main1Fragment();
        fragments.add(mainFragment1);

        Main2Fragment mainFragment2 = new Main2Fragment();
        fragments.add(mainFragment2);


        LocalPptFragment localPptFragment = new LocalPptFragment();
        fragments.add(localPptFragment);
        SettingFragment settingFragment = new SettingFragment();
        fragments.add(settingFragment);


        // The adapter gets the same list instance as the fragments field, not a copy.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With swiping off, pages change only through the tab bar.
        viewPager.setSwipeable(false);

        tabSegment.setupWithViewPager(viewPager, false);

    }

    /**
     * Serves fragments from the shared list by index; FragmentPagerAdapter keeps pages it has
     * created in the FragmentManager, so getItem runs only when a page is first needed.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * One builder is reused for all four tabs: the style set first carries over to each build,
     * while the icon pair and text set just before each build call belong to that tab.
     */
    private void initTabs() {
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD);
        tabBuilder.setSelectedIconScale(1.0F);
        // The same 9sp size, converted to pixels, applies to both the normal and the selected
        // state.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 9), QMUIDisplayHelper.sp2px(this, 9));
        tabBuilder.setDynamicChangeIconColor(false);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.setText("首页");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab tab1 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.setText("模版");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab tab2 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        tabBuilder.setText("创建");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab tab3 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        tabBuilder.setText("我的");
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab tab4 = tabBuilder.build(this);


        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.addTab(tab4);
        // Refreshes the segment once, after all four tabs are added.
        tabSegment.notifyDataChanged();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * Returns early when ads are closed. In ad mode 2 the AdManager singleton is initialised with
     * this activity and then disabled before the banner load. loadBanner from the base class
     * receives both the bound bannerView and the second container.
     */
    private void initBanner() {
        if (AppConfig.closeAd) {
            return;
        }
        if (AppConfig.adMode == 2) {

            AdManager manager = AdManager.getInstance();
            manager.init(this);
            manager.setEnabled(false);
        }

        // The second container is looked up here rather than bound by ButterKnife.
        ViewGroup containerView = findViewById(R.id.bannerView2);
        loadBanner(bannerView, containerView);
    }


}
