/*
 * Binds Comment entries to rows showing content, time, author and a like-count button, and posts a
 * like vote when that button is tapped. getView reuses inflated rows through a ViewHolder kept in
 * the view's tag, and each bind wires the button to supFun with the row's position. supFun sends
 * the vote over HTTP. When the server's msg field reports success, it sends a
 * Consts.REFRESH_COM_LIST broadcast so a receiver can reload the comments; the adapter itself
 * never changes its list.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.Comment;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentAdapter extends BaseAdapter {
	
	private ArrayList<Comment> list;
	private Context context;
	
	/**
	 * holder and timeStr are scratch fields overwritten on every getView call; they carry nothing
	 * between rows.
	 */
	private ViewHolder holder;
	private String timeStr;
	
	private String TAG = "CommentAdapter";
	
	/**
	 * A null list is replaced by an empty one, so getCount returns 0; any other list is kept by
	 * reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	public CommentAdapter(ArrayList<Comment> list, Context context) {
		this.context = context;
		if (list == null){
			this.list = new ArrayList<Comment>();
		} else if (list.size() == 0 ){
			this.list = list;
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.comment_item, null);
			holder.tvComContent = (TextView) convertView.findViewById(R.id.tv_itemComment_content);
			holder.tvComTime = (TextView) convertView.findViewById(R.id.tv_itemComment_time);
			holder.tvComCreater = (TextView) convertView.findViewById(R.id.tv_itemComment_creater);
			holder.btSupNum= (Button) convertView.findViewById(R.id.bt_itemComment_supNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvComContent.setText(list.get(position).getComContent());
		
		timeStr = list.get(position).getComTime();
		// A server time in the form yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss; every T
		// in the string is replaced, not only the separator.
		if (timeStr.contains("T")){
			timeStr = timeStr.replace("T", " ");
		}

		holder.tvComTime.setText(timeStr);
		
		holder.tvComCreater.setText(list.get(position).getComCreater());
		
		holder.btSupNum.setText(list.get(position).getComSupNum()+"赞");
		// The listener is set again on every bind, so a recycled row votes for the position it
		// currently shows, not the one it was inflated for.
		holder.btSupNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				supFun(position);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		private TextView tvComContent;
		private TextView tvComTime;
		private TextView tvComCreater;
		private Button btSupNum;
	}
	
	/**
	 * Without a network only a toast is shown and nothing is sent. The vote travels as query
	 * parameters on a POST: the current account ID, the row's comment ID and voteState=1.
	 */
	protected void supFun(int mPosition) {
		
		if (!NetworkUtil.checkNetState(context))
		{
			FuncUtil.showToast(context, "无可用网络！");
		}
		else
		{
			FinalHttp fh = new FinalHttp();
			String url = Consts.submitSup + "?accId="+FuncUtil.getAccID(context)
					+"&replyId="+list.get(mPosition).getComID()
					+"&voteState=1";

			fh.post(url, new AjaxCallBack<Object>() {

						public void onSuccess(Object t) {
							super.onSuccess(t);

							LogU.i(TAG, "点赞返回的界面:" + t.toString());

							JSONTokener jsonTokener = new JSONTokener(
									t.toString());

							try {

								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();

								String getDataStatus = jsonObject
										.getString("msg");

								// Only the exact success text counts as success; any other msg,
								// even an empty one, is shown as a toast. A response that is not a
								// JSON object, or has no msg, lands in the catch and shows a
								// generic toast.
								if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("保存成功")) {
									FuncUtil.showToast(context, "点赞成功");

									Intent intent = new Intent(
											Consts.REFRESH_COM_LIST);
									context.sendBroadcast(intent);
								} else {
									FuncUtil.showToast(context, getDataStatus);
								}

							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.showToast(context, "数据异常，请稍后重试...");

							}
						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							FuncUtil.showToast(context, "服务器异常，数据获取失败！");

							LogU.i(TAG, "点赞失败, 返回数据:" + t.toString() + ",strMsg:"
									+ strMsg);

						}
					});
		}
	}

}
