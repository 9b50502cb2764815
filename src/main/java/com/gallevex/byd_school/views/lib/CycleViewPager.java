/*
 * A fragment that wraps a ViewPager over ImageViews built by the caller, with a row of dots below.
 * onCreateView must run first, because setData and setWheel use the views and the handler it
 * creates. setCycle must come before setData, since the number of dots depends on it. Page
 * selection turns a copy page into its real position, and the pager jumps there without animation
 * once scrolling stops. The timer and a drag-state flag share currentPosition and isDragging with
 * the pager listener.
 */
package com.gallevex.byd_school.views.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.views.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播栏. 循环时views为[最后一张, 全部广告, 第一张], 滑到两端的假页时跳回对应的真页;
 * 自动轮播每time毫秒翻一页; 下方圆点指示当前广告; 点击回调ImageCycleViewListener.
 */
public class CycleViewPager extends Fragment {
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos;
	private ImageCycleViewListener mImageCycleViewListener;
	private CycleViewPagerHandler handler;
	private boolean isCycle = false; // 是否循环
	private boolean isWheel = false; // 是否自动轮播
	private int time = 5000; // 轮播间隔(毫秒)
	private int currentPosition = 0; // ViewPager当前页
	private boolean isDragging = false; // 手指拖动时不自动翻页

	// 自动翻到下一页
	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// Skipped while dragging or with a single page, yet always reposted, so the loop runs
			// until setWheel or onDestroy removes it; in cycle mode currentPosition stays at most
			// size minus 2, so next lands on the trailing copy and the wrap to 0 only occurs
			// without cycling.
			if (isWheel && views.size() > 1 && !isDragging) {
				int next = currentPosition + 1;
				viewPager.setCurrentItem(next < views.size() ? next : 0, true);
			}
			handler.postDelayed(wheelRunnable, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		// setWheel posts to this handler, so it must be called after the view is created.
		handler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	public void setData(List<ImageView> views, List<ADInfo> list,
			ImageCycleViewListener listener) {
		this.views = views;
		this.infos = list;
		this.mImageCycleViewListener = listener;

		// 圆点
		int count = isCycle ? views.size() - 2 : views.size();
		indicators = new ImageView[count];
		indicatorLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < count; i++) {
			View v = inflater.inflate(R.layout.view_cycle_viewpager_indicator,
					indicatorLayout, false);
			indicators[i] = (ImageView) v.findViewById(R.id.image_indicator);
			indicatorLayout.addView(v);
		}

		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Example with 5 views, so max is 4: selecting page 0 records 3, page 4 records 1,
				// and the dot index is the recorded page minus 1.
				int max = CycleViewPager.this.views.size() - 1;
				currentPosition = arg0;
				if (isCycle) {
					// 假页对应的真页
					if (arg0 == 0) {
						currentPosition = max - 1;
					} else if (arg0 == max) {
						currentPosition = 1;
					}
					setIndicator(currentPosition - 1);
				} else {
					setIndicator(currentPosition);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Auto-advance pauses while the user drags.
				isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
				// The jump off a copy page waits for idle so the animated slide finishes first;
				// the copy and its real page show the same ad, so the unanimated jump goes unseen.
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle
						&& viewPager.getCurrentItem() != currentPosition) {
					viewPager.setCurrentItem(currentPosition, false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		// Starts on the first real ad, which is page 1 in cycle mode.
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition);
		setIndicator(0);
	}

	private void setIndicator(int selectedPosition) {
		for (int i = 0; i < indicators.length; i++) {
			// An index with no matching dot leaves every dot unselected.
			indicators[i].setImageResource(i == selectedPosition ? R.drawable.icon_point_pre
					: R.drawable.icon_point);
		}
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	// 是否自动轮播
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first stops a second runnable chain from starting when setWheel(true) is called
		// again.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	// 轮播间隔(毫秒)
	public void setTime(int time) {
		// The new interval applies from the next repost; a run already posted keeps its old delay.
		this.time = time;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(wheelRunnable);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Pages reuse the caller's views instead of inflating new ones; destroyItem detaches
			// them so they can be added again.
			ImageView v = views.get(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the ad for the current page rather than this view's position; in
					// cycle mode the page is shifted down by 1 to index infos from 0.
					mImageCycleViewListener.onImageClick(
							infos.get(isCycle ? currentPosition - 1 : currentPosition),
							currentPosition, v);
				}
			});
			container.addView(v);
			return v;
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
