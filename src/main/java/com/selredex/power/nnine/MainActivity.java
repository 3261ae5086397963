package com.selredex.power.nnine;

import android.graphics.Typeface;
import android.view.View;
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

import f.d.a.o.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts four pages behind a tab bar. Tabs in initTabs and fragments in initFragments are listed in
 * the same order (home, templates, create, mine), so a reorder must change both.
 */
public class MainActivity extends BaseActivity {


    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    private ArrayList<BaseFragment> fragments;
    Map<String, String> map = new HashMap<>();

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    @Override
    protected void init() {

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Tabs are added before the fragments are built, so all four tabs exist when the pager is
        // attached to tabSegment.
        initTabs();
        initFragments();
        initBanner();
    }



    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        Main1Fragment mainFragment1 = new Main1Fragment();
        fragments.add(mainFragment1);

        Main2Fragment mainFragment2 = new Main2Fragment();
        fragments.add(mainFragment2);


        LocalPptFragment pptFragment_1 = new LocalPptFragment();
        fragments.add(pptFragment_1);
        SettingFragment settingFragment = new SettingFragment();
        fragments.add(settingFragment);


        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Swiping is off, so pages change only through the tab bar.
        viewPager.setSwipeable(false);

        tabSegment.M(viewPager, false);

    }

    /**
     * Returns the prebuilt fragment instances instead of creating new ones. The count is the list
     * size, four here.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<BaseFragment> _list) {
            super(fm);
            fragments = _list;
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
     * One builder is reused for all four tabs. The settings made before the first tab are not
     * repeated, so they carry over to every tab.
     */
    private void initTabs() {
        QMUITabBuilder tabBuilder = tabSegment.G();
        tabBuilder.j(null, Typeface.DEFAULT_BOLD);
        tabBuilder.g(1.0F);
        tabBuilder.i(f_2.l(this, 9), f_2.l(this, 9));
        tabBuilder.b(false);

        tabBuilder.e(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.f(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.h("首页");
        tabBuilder.b(false);
        tabBuilder.k(false);
        QMUITab tab1 = tabBuilder.a(this);

        tabBuilder.e(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.f(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.h("模版");
        tabBuilder.b(false);
        tabBuilder.k(false);
        QMUITab tab2 = tabBuilder.a(this);

        tabBuilder.e(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        tabBuilder.f(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        tabBuilder.h("创建");
        tabBuilder.b(false);
        tabBuilder.k(false);
        QMUITab tab3 = tabBuilder.a(this);

        tabBuilder.e(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        tabBuilder.f(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        tabBuilder.h("我的");
        tabBuilder.b(false);
        tabBuilder.k(false);
        QMUITab tab4 = tabBuilder.a(this);


        tabSegment.p(tab1);
        tabSegment.p(tab2);
        tabSegment.p(tab3);
        tabSegment.p(tab4);
        tabSegment.A();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * With ads closed, no banner is set up at all. In adMode 2 the AdManager is initialised but
     * left disabled before the banner loads.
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

        // The second container is looked up here rather than bound by ButterKnife, and is cast to
        // ViewGroup.
        View extView = findViewById(R.id.bannerView2);
        ViewGroup containerView = (ViewGroup) extView;
        loadBanner(bannerView, containerView);
    }


}
