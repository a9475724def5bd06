/*
 * Shows ten category tabs over a swipeable pager, and each page is a BrandCateListFragment created
 * from the page's 1-based position as a string. The tab strip takes its titles from the pager's
 * adapter, so it is bound only after the adapter is set. The cart and category buttons get
 * listeners that receive this fragment.
 */
package com.fenrafen.app.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenrafen.app.R;
import com.fenrafen.app.plug.PagerSlidingTabStrip;

public class BrandActivity extends Fragment {
	
	android.support.v4.view.ViewPager viewPager;
	PagerSlidingTabStrip tabStrip; 
	String[] titles = { "女装饰品", "精品男士", "鞋类箱包", "内衣配饰", "运动户外", "母婴童装", "美妆护肤", "食品百货", "数码家电", "家装车品"};
	View rootView;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_brand, container, false);

		viewPager = (android.support.v4.view.ViewPager) rootView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		// Pages are fragments nested inside this fragment, so they are managed by the child
		// fragment manager rather than the activity's manager.
		MyAdapter myAdapter = new MyAdapter(this.getChildFragmentManager(), titles);
		viewPager.setAdapter(myAdapter);
		viewPager.setCurrentItem(0);
		// A limit equal to the page count keeps every page alive once it has been created, so
		// swiping back never rebuilds a page.
		viewPager.setOffscreenPageLimit(titles.length);
		// Binds the tab strip only after the pager has its adapter and first page.
		tabStrip.setViewPager(viewPager);
		
		ImageButton btnOpenCart = (ImageButton) rootView.findViewById(R.id.carts);
		btnOpenCart.setOnClickListener(new OpenCartListener(this));
		
		ImageButton btnOpenCate = (ImageButton) rootView.findViewById(R.id.sort);
		btnOpenCate.setOnClickListener(new OpenCateFromBrandListener(this));
		
		return rootView;
	}
	
	public class MyAdapter extends FragmentPagerAdapter {
		
		String[] titles;

		public MyAdapter(android.support.v4.app.FragmentManager fm, String[] titles) {
			super(fm);  
			this.titles = titles;
		}

		 @Override
		  public CharSequence getPageTitle(int position) {
		    return this.titles[position];
		  } 
		 
		 @Override
		  public Fragment getItem(int position) {
		    // Positions are 0-based and the fragment argument is 1-based: position 0 gives "1" and
		    // position 9 gives "10".
		    return BrandCateListFragment.newInstance(String.valueOf(position + 1));
		  }
		 
		@Override
		public int getCount() {
			return this.titles.length;
		}
	}
	
}
