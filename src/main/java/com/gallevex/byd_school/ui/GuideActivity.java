/*
 * Shows a three-page intro in a ViewPager, with each page inflated once and held in mViews for the
 * adapter to attach and detach. The third page plays an animated GIF from the app's assets in a
 * WebView, and touching it opens LoginActivity and closes this screen.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallevex.byd_school.R;

import java.util.ArrayList;

/** 导航页面 */
public class GuideActivity extends Activity {

	private GuideActivity instance;
	private ViewPager vp;
	private View view1;
	private View view2;
	private View view3;
	private ArrayList<View> mViews = new ArrayList<View>();
	private WebView webView;
	private ImageView imageView;
	
	/**
	 * Uses instance as the inflation context, so onCreate must set instance before calling this.
	 */
	public void prepare(){
		view1 = View.inflate(instance, R.layout.guide_activity_viewpager, null);
		view2 = View.inflate(instance, R.layout.guide_activity_viewpager2, null);
		view3 = View.inflate(instance, R.layout.guide_activity_viewpager3, null);
		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view3);
		
		webView = (WebView) view3.findViewById(R.id.webViewGif);
		webView.loadUrl("file:///android_asset/zhiwendonghua.gif");
		// The transparent background lets the page layout show around the GIF.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isFinishing()) return false;	// the later events of the same touch
				startActivity(new Intent(instance,LoginActivity.class));
				finish();
				// Returning false leaves the touch event unconsumed by this listener.
				return false;
			}
		});

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_guide);
		instance = this;
		// The pages must exist before the adapter is set, since getCount reads mViews.
		prepare();
		
		vp = (ViewPager) findViewById(R.id.vp_guideActivity);
		vp.setAdapter(new MyAdapter());
		
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mViews.get(position);
			// The same view instance is reused, so it must be removed in destroyItem before it can
			// be added again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		
	}

	
}
