/*
 * Shows a screen with a back button and a text view filled with a long fixed text. onCreate calls
 * initView before event, because event writes into tv_news_content, which only initView looks up.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;

public class ContentDetailActivity extends Activity implements View.OnClickListener
{

	private ImageView iv_base_back;
	private ContentDetailActivity instance;
	private TextView tv_news_content;
	private String textStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_detail_activity);
		// 初始化组件
		initView();
		// 设置内容
		event();
	}

	private void event()
	{
		// Builds the text by appending the same literal 30 times through string concatenation.
		for (int i = 0; i < 30; i++)
		{
			textStr += "的算法我就看到撒放不放好不看就撒旦个发我你吃即可我爱你他们的金卡，了考核荣饭都快四点SD卡你撒地方女我女女难看东方军事啊解散你拉夫女鬼那思虑哪儿了女我卢萨热饭了看到塞纳留啊女寺陆丰女士在刘副本瑞安分收到了女阿士大夫我临时在离开那是DVIuanvksjhfia十大科技了符合";
		}
		tv_news_content.setText(textStr);
	}

	private void initView()
	{
		this.instance = this;
		iv_base_back = (ImageView) findViewById(R.id.iv_base_back);
		iv_base_back.setOnClickListener(instance);
		tv_news_content = (TextView) findViewById(R.id.tv_news_content);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_base_back:
			// The back image closes the activity.
			instance.finish();
			break;

		default:
			break;
		}
	}

}
