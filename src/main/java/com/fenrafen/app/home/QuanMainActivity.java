/*
 * Hosts seven QuanActivity pages in a ViewPager, one per tab title, with a SlidingTabLayout bound
 * to the pager to show and switch those titles. onCreateView fills the page list and gives it to a
 * FragmentPagerAdapter on the child fragment manager. It also gives the cart and sort buttons
 * listener classes that receive this fragment.
 */
package com.fenrafen.app.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenrafen.app.R;

import java.util.ArrayList;

public class QuanMainActivity extends Fragment {

	private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels; the loop in onCreateView makes one page per entry, and getPageTitle indexes this
     * array by position.
     */
    private final String[] tabTitles = {"热门", "iOS", "Android", "前端", "后端", "设计", "工具资源"};
	View rootView;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_quan_main, container, false);

        // A view made again (back from the back stack) builds its pages again, not seven more.
        fragments.clear();
        for (String title : tabTitles) {
            fragments.add(new QuanActivity());
        }
		final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // Child fragment manager, because the pages live inside this fragment rather than directly
        // in the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // A limit equal to the tab count, 7, keeps every page alive once created, so a page's list
        // and request are not rebuilt when the user swipes away and back.
        pager.setOffscreenPageLimit(tabTitles.length);
        pager.setAdapter(pagerAdapter);
        SlidingTabLayout tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        
        // 购物车
		ImageButton carts = (ImageButton) rootView.findViewById(R.id.carts);
		carts.setOnClickListener(new QuanMainCartClickListener(this));

		// 分类搜索
		ImageButton sort = (ImageButton) rootView.findViewById(R.id.sort);
		sort.setOnClickListener(new QuanMainCateClickListener(this));
		
		return rootView;
	}

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
 
        @Override
        public int getCount() {
            return fragments.size();
        }
 
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
 
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
