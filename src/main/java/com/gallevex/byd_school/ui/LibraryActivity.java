/*
 * Shows a library screen with 30 generated sample books and a drop-down category picker; nothing
 * is loaded from elsewhere. initView first builds the popup through initContentsPop, which fills
 * its grid through initPopGvData, then wires the title bar, the list and the pull-to-refresh view.
 * The search button drops the popup below the title bar. Picking a category dismisses the popup,
 * shows a toast and puts the name in the title text view. Pulling down or up only ends that
 * refresh after one second and shows a toast.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.LibraryAdapter;
import com.gallevex.byd_school.entity.Book;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.util.ArrayList;

/**
 * 图书馆页面
 */
public class LibraryActivity extends Activity {

	/**
	 * Must be assigned before initContentsPop runs, because that method calls
	 * instance.getLayoutInflater(); a later assignment would throw NullPointerException.
	 */
	private LibraryActivity instance;
	private String TAG = "LibraryActivity";
	
	// 主页面
	private RelativeLayout rlTitle;
	private ImageButton ibBack; // 返回按钮
	private TextView tvSelName; // 栏目名称
	private ImageButton ibSearch; // 搜索按钮
	private PullToRefreshView mPullToRefreshView; // 自定义的下拉刷新
	private ListView lvLib; // 列表
	private LibraryAdapter mAdapter; // listview的adapter
	/**
	 * Positions in this list match the ListView rows, so item clicks look up the tapped book by
	 * row index.
	 */
	private ArrayList<Book> mBookList; // listview的数据集合
	
	// pop布局
	private PopupWindow popSearch; // 点击查询按钮弹出的目录选择pop
	private LayoutInflater inflater;
	private View layout;
	private GridView gvContentPop; // pop中的目录选择gridview
	private View vPart; // 弹出的选择框列表以外的部分
	/**
	 * The same list the grid adapter holds, so a grid position indexes straight into it for the
	 * label.
	 */
	private ArrayList<String> contentsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		
		initView();
	}
	
	private void initView() {
		
		instance = this;
		
		initContentsPop();
		
		tvSelName = (TextView) findViewById(R.id.tv_library_selectedName);
		ibBack = (ImageButton) findViewById(R.id.ib_library_back);
		ibSearch = (ImageButton) findViewById(R.id.ib_library_search);
		lvLib = (ListView) findViewById(R.id.lv_library);
		lvLib.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, used as an index into mBookList to fetch the title for
				// the toast.
				FuncUtil.showToast(instance, "内容为：" + mBookList.get(arg2).getBookTitle());
			}
		});
		
		rlTitle = (RelativeLayout) findViewById(R.id.rl_library_title);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_library);
		// Enables pulling up; the footer listener below only ends the footer refresh after 1000
		// ms.
		mPullToRefreshView.setFooter(true); // 启用上拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// 用户下拉刷新
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						FuncUtil.showToast(instance, "刷新结束");
					}
				}, 1000);
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
						FuncUtil.showToast(instance, "上拉结束");
					}
				}, 1000);
			}
		});

		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回页面
				finish();
			}
		});

		// 查询按钮，点击后弹出搜索框pop
		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 显示搜索框pop
				popSearch.showAsDropDown(rlTitle);
			}
		});
		
		mBookList = new ArrayList<>();
		// 添加数据
		for (int i = 0; i < 30; i++) {
			// 测试数据
			mBookList.add(new Book(null, "标题" + i, "示例机构" + i, (i + 89) + ""));
		}
		mAdapter = new LibraryAdapter(mBookList, instance);
		lvLib.setAdapter(mAdapter);
	}
	
	/**
	 * 目录弹出框(pop)的初始化
	 */
	private void initContentsPop() {
		// 初始化目录选择pop
		inflater = instance.getLayoutInflater();
		layout = inflater.inflate(R.layout.pop_contents, null);
		popSearch = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older Android a PopupWindow needs a background drawable for outside touches and the
		// back key to dismiss it; setOutsideTouchable relies on this.
		popSearch.setBackgroundDrawable(new BitmapDrawable());
		popSearch.setOutsideTouchable(true);
		// Focusable lets the popup take key events such as back while it is showing.
		popSearch.setFocusable(true);
		// 显示gv内数据
		gvContentPop = (GridView) layout.findViewById(R.id.gv_popContents);
		gvContentPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// pop的gv中点击条目
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 关闭pop
				if (popSearch != null && popSearch.isShowing()) {
					popSearch.dismiss();
				}
				// 关闭pop并显示用户点击的内容
				FuncUtil.showToast(instance, contentsList.get(arg2));
				// Only the title text changes; the book list is not filtered by the chosen
				// category.
				tvSelName.setText(contentsList.get(arg2));
			}
		});
		// Fills contentsList before any grid click can index into it.
		initPopGvData();
		// 点击pop以外部分关闭pop
		vPart = layout.findViewById(R.id.view_popContents_hidePart);
		vPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击空白部分关闭pop
				if (popSearch != null && popSearch.isShowing()) {
					popSearch.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化pop中的的数据及adapter
	 */
	private void initPopGvData() {
		contentsList = new ArrayList<String>(); // 数据集合
		// 测试数据
		contentsList.add("全部图书");
		contentsList.add("生产管理");
		contentsList.add("企业管理");
		contentsList.add("品质管理");
		contentsList.add("品牌宣传");
		contentsList.add("客户服务");
		contentsList.add("MBA教程");
		contentsList.add("综合管理");
		contentsList.add("资质考试");
		MyDataAdapter gvAdapter = new MyDataAdapter(contentsList, instance); // 自定义adapter
		gvContentPop.setAdapter(gvAdapter);
	}

	/**
	 * 自定义的adapter适配器
	 */
	private class MyDataAdapter extends BaseAdapter {

		Context context;

		private ArrayList<String> list;

		/**
		 * A null list becomes an empty one, so getCount returns 0 instead of throwing.
		 */
		public MyDataAdapter(ArrayList<String> list, Context context) {
			this.context = context;
			if (list == null) {
				this.list = new ArrayList<String>();
			} else {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions; no stable IDs are provided.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new row inflates item_listview once and caches its TextView in the tag; a recycled
			// row reuses both.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_listview,
						null);
				holder.tvNewsTitle = (TextView) convertView
						.findViewById(R.id.tv_viewName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Always reset, because a recycled row still shows the label of its previous position.
			holder.tvNewsTitle.setText(list.get(position));

			return convertView;
		}

		/**
		 * 创建ViewHolder类对控件进行缓冲
		 */
		private class ViewHolder {
			private TextView tvNewsTitle;
		}
	}
	
}
