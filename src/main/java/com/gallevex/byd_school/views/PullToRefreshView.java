/*
 * The whole layout moves through one value, the header's top margin. Raising the margin toward
 * zero drags the header into view. Lowering it below the header's negative height lifts the list
 * and shows the footer placed after it. Touch handling takes over a vertical drag only when the
 * found AdapterView is at its top or, with the footer enabled, at its end. Each move is scaled by
 * 0.3, and releasing past a threshold enters a refreshing state that calls the listener and blocks
 * new pulls until the matching complete method is called.
 */
package com.gallevex.byd_school.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevex.byd_school.R;

/**
 * 下拉刷新, 上拉加载更多的布局. 头部(refresh_header)藏在列表上方, 底部(refresh_footer)藏在列表下方;
 * 列表在顶部时下拉并松开调用onHeaderRefresh, 在底部时上拉并松开调用onFooterRefresh(仅在setFooter(true)时).
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Header and footer states; mHeaderState and mFooterState each hold one of these three.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Direction of the current gesture, kept in mPullState; this set is separate from the states,
	 * so PULL_UP sharing 2 with PULL_TO_REFRESH causes no clash.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	/**
	 * Measured once and used as fixed distances: the header rests at -mHeaderViewHeight, and the
	 * footer is fully shown at -(header + footer).
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	/**
	 * Set on the down event, and advanced on a move only once this view owns the gesture.
	 */
	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH, mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	private boolean isFooter;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_load_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_load_progress);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to its height pushes the header just above the top edge, the
		// resting position that every collapse returns to.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		// Added after inflation finishes, so it comes below every child declared in XML, under the
		// list.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// 找到要拉动的列表
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				// With several AdapterView children the loop keeps the last; with none,
				// mAdapterView stays null and no pull is ever taken.
				mAdapterView = (AdapterView<?>) child;
			}
		}
	}

	private int measureHeight(View view) {
		// Unspecified specs let the view report its natural height before any layout pass has run.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		// The delta is measured from the down point, because mLastMotionY is not advanced here;
		// once this returns true, later events reach onTouchEvent with mPullState already set by
		// isRefreshViewScroll.
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Returning true keeps the rest of the gesture coming here when no child took the down
			// event.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// A gesture that arrived without interception has no direction yet, so the first move
			// decides it.
			if (mPullState == PULL_NONE) {
				isRefreshViewScroll(deltaY);
			}
			if (mPullState == PULL_DOWN) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP) {
				footerPrepareToRefresh(deltaY);
			}
			// Advancing the last Y makes every later delta incremental.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 60 px header, a pull-down needs margin 0, about 200 px of finger travel at
			// 0.3; with a 50 px footer, a pull-up needs margin -110 or lower; shorter pulls snap
			// back to -mHeaderViewHeight.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP) {
				if (-topMargin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	// 根据列表的位置和拉动方向判断是否由本控件处理拉动
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either end is refreshing, and a zero delta gives no direction.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || deltaY == 0) {
			return false;
		}
		if (mAdapterView != null) {
			View first = mAdapterView.getChildAt(0);
			// Pull-down is allowed on an empty list, or when item 0 is showing and not scrolled
			// above the top padding.
			if (deltaY > 0 && (first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop()))) {
				mPullState = PULL_DOWN;
				return true;
			}
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// Pull-up needs the footer enabled and the last adapter item fully inside the list's
			// height.
			if (deltaY < 0 && isFooter && last != null
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight()) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	// 按拉动距离改变头部的上边距, 返回新的上边距
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Only 30% of finger travel moves the layout, so a 100 px drag shifts it 30 px; the int
		// cast truncates toward zero.
		int newTopMargin = (int) (params.topMargin + deltaY * 0.3f);
		// 下拉后又往上推, 或上拉后又往下拉, 不越过原位置
		if (mPullState == PULL_DOWN) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Text and state change only when the threshold is crossed, so repeated moves on one side
		// do not reset the label.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Same idea for the footer: the threshold is the layout lifted by the header and footer
		// heights together.
		if (-newTopMargin >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (-newTopMargin < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 holds the header open while the listener works.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			// The listener is called inside the release event; the caller must later call
			// onHeaderRefreshComplete, because REFRESHING blocks every new pull until then.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the layout lifted by the footer's height, so the footer stays visible while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	// 下拉刷新完成, 收起头部
	public void onHeaderRefreshComplete() {
		// Restoring the resting margin and the PULL_TO_REFRESH state makes pulling possible again.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	// 加载更多完成, 收起底部
	public void onFooterRefreshComplete() {
		// The collapse goes through the header margin as well, because the footer only shows while
		// the layout is lifted.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	// 是否可以上拉加载更多
	public void setFooter(boolean isFooter) {
		this.isFooter = isFooter;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
