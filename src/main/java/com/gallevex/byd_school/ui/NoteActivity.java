/*
 * Shows the notes for the course held in StudyActivity.playingDataID and lets the user add, edit
 * and delete them. getData fetches the list over HTTP and rebuilds noteList and a new adapter. It
 * runs on start, on pull-down, and after each successful delete or submit. A long press opens a
 * dialog whose edit action copies the note into etNote and sets flagMode to 2 with editNoteID, so
 * the next submit also sends noteId. A successful submit sets flagMode back to 1 and clears the
 * box. Delete posts the note's id and reloads the list.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.NoteAdapter;
import com.gallevex.byd_school.entity.Note;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoteActivity extends Activity implements View.OnClickListener {

	private String TAG = "NoteActivity";

	private ProgressBar pbLoading;
	private ListView lvNoteList;
	private EditText etNote;
	private Button btSubmit;
	private ImageButton ibBack;

	/**
	 * Null until a list response parses; the long-press position indexes into it, matching the
	 * adapter built from the same list.
	 */
	private ArrayList<Note> noteList;
	private NoteAdapter mAdapter;

	// 上下拉的控件
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Holds this as the Context for the anonymous listeners and HTTP callbacks, where a bare this
	 * would mean the callback object.
	 */
	private NoteActivity instance;

	/**
	 * 1 means etNote holds a new note; 2 means it holds an edit of editNoteID. editNoteByIdFun
	 * sets it to 2, and only a successful submit sets it back to 1.
	 */
	private int flagMode = 1;
	private String editNoteID;
	
	private Button btEditNote;
	private Button btDeleteNote;
	private Dialog editDialog;
	private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		initView();
	}

	private void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		instance = this;

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_note);
		mPullToRefreshView.setFooter(true);
		// 加载数据
		pbLoading = (ProgressBar) findViewById(R.id.pb_note_loading);

		// 列表
		lvNoteList = (ListView) findViewById(R.id.lv_note_noteList);

		ibBack = (ImageButton) findViewById(R.id.ib_note_back);
		etNote = (EditText) findViewById(R.id.et_note_note);
		btSubmit = (Button) findViewById(R.id.bt_note_submit);
		
		
		// Returning true consumes the long press, so the dialog is the only response to it.
		lvNoteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showEditDialog(position);
				return true;
			}
		});
		
		ibBack.setOnClickListener(this);
		btSubmit.setOnClickListener(this);

		// 设置下拉刷新监听器
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getData();
			}
		});

		// 为底部设置监听器
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Pulling up loads nothing; it only closes the footer indicator after 1000 ms.
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		});
		// 进入获取数据
		getData();
	}

	// 获取笔记列表
	private void getData() {
		// 检查网络连接是否可用，如果不可用就提示网络不可用
		if (!NetworkUtil.checkNetState(instance)) {
			// Every early-exit and failure branch still hides the progress bar and ends the header
			// refresh, so the list never stays in a loading state.
			pbLoading.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			// 显示无可用网络提示
			FuncUtil.showToast(instance, "无可用网络，列表获取失败！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG,
					"笔记列表访问的路径为：" + Consts.getNoteList + "&courseId="
							+ StudyActivity.playingDataID + "&accId=" + FuncUtil.getAccID(instance));
			// courseId and accId are appended with '&' rather than '?', so they join a query
			// already begun in Consts.getNoteList.
			fh.get(Consts.getNoteList + "&courseId="
					+ StudyActivity.playingDataID + "&accId=" + FuncUtil.getAccID(instance), new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					
					pbLoading.setVisibility(View.GONE);
					mPullToRefreshView.onHeaderRefreshComplete();
					LogU.i(TAG, "笔记列表返回的界面:" + t.toString());

					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						// 把已解析成JSON格式的数据转成JSONObject对象
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("msg");
						// Only the exact message "获取列表成功" counts as success; any other msg leaves
						// the list showing an empty adapter.
						if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("获取列表成功")) {
							// "list" is read as a string and parsed a second time with its own
							// tokener into the array of notes.
							String noteListStr = jsonObject.getString("list");
							if (FuncUtil.isNotNullNoTrim(noteListStr)) {
								// 实例化arraylist，将服务器返回数据按分类填充进arraylist里面
								noteList = new ArrayList<Note>();
								// 实例化JSONTokener
								JSONTokener jsonTokener1 = new JSONTokener(noteListStr);
								// 开始解析
								JSONArray jsonArr = (JSONArray) jsonTokener1.nextValue();
								// If any entry lacks Id, NoteContent or NoteCreateTime, getString
								// throws and the list shows an empty adapter instead of the
								// entries read so far.
								try {
									for (int i = 0; i < jsonArr.length(); ++i) {
										Note noteItem = new Note();
										JSONObject jsonObj = jsonArr.getJSONObject(i);
										noteItem.setNoteID(jsonObj.getString("Id"));
										noteItem.setNoteContent(jsonObj.getString("NoteContent"));
										noteItem.setNoteTime(jsonObj.getString("NoteCreateTime"));
										noteList.add(noteItem);
									}
									
									// A new adapter is built on every load rather than refreshing
									// the old one.
									mAdapter = new NoteAdapter(noteList, instance);
									lvNoteList.setAdapter(mAdapter);
								} catch (Exception e) {
									e.printStackTrace();
									lvNoteList.setAdapter(new NoteAdapter(null, instance));
									LogU.i(TAG, "--------解析出错, catch中");
								}
							} else {
								lvNoteList.setAdapter(new NoteAdapter(null, instance));
							}

							
						} else {
							lvNoteList.setAdapter(new NoteAdapter(null, instance));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						lvNoteList.setAdapter(new NoteAdapter(null, instance));
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pbLoading.setVisibility(View.GONE);
					mPullToRefreshView.onHeaderRefreshComplete();
					lvNoteList.setAdapter(new NoteAdapter(null, instance));
					FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
					LogU.i(TAG, "获取笔记列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
				}
			});
		}
	}

	// 全局监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_note_back:
			finish();
			break;
		// 提交
		case R.id.bt_note_submit:
			// Empty note text blocks the request; the same path serves both new notes and edits,
			// depending on flagMode.
			if (FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etNote))) {
				submitNoteFun(-1);
			} else {
				FuncUtil.showToast(instance, "亲~请输入笔记内容再提交吧");
			}
			break;

		
		}
	}
	
	
	/**
	 * A new titleless dialog is created on every long press.
	 */
	private void showEditDialog(int position) {
		editDialog = new Dialog(instance);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(R.layout.pop_edit_note);
		// 初始化编辑框中各控件
		initDialogView(editDialog, position);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Window dialogWindow = editDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Width is 90% of the screen in integer math, multiplying first: a 1080 px screen gives
		// 1080*9/10 = 972 px.
		lp.width = screenWidth * 9 / 10;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		editDialog.show();
	}

	/*
	 * editDialog中初始化控件
	 */
	private void initDialogView(final Dialog dialog, final int position) {
		// Both buttons pass the dialog to FuncUtil.hideLoadingDialog and then act on the position
		// captured when the dialog was built.
		btEditNote = (Button) dialog.findViewById(R.id.bt_editNote_edit);
		btDeleteNote = (Button) dialog.findViewById(R.id.bt_editNote_delete);
		btEditNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuncUtil.hideLoadingDialog(dialog);
				editNoteByIdFun(position);
				
			}
		});
		btDeleteNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuncUtil.hideLoadingDialog(dialog);
				deleteNoteByIdFun(position);
			}
		});
	}
	
	
	// 编辑笔记
	protected void editNoteByIdFun(int position) {
		// Editing sends nothing yet, but still requires a network. On success it fills etNote and
		// arms edit mode, so the next submit carries editNoteID.
		if(!NetworkUtil.checkNetState(instance)){
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.showToast(instance, "无可用网络！");
		}else {
			etNote.setText(noteList.get(position).getNoteContent());
			flagMode = 2;
			editNoteID = noteList.get(position).getNoteID();
			
		}
		
		
		
	}
	
	// 删除笔记
	protected void deleteNoteByIdFun(int position) {
		// Delete sends the note id only in the URL query, with no body parameters.
		if(!NetworkUtil.checkNetState(instance)){
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.showToast(instance, "无可用网络！");
		}else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG,
					"删除笔记的路径为：" + Consts.deleteNoteById + "?noteId="+noteList.get(position).getNoteID());
			fh.post(Consts.deleteNoteById + "?noteId="+noteList.get(position).getNoteID(),
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// 关掉上下拉
							mPullToRefreshView.onHeaderRefreshComplete();
							LogU.i(TAG, "删除笔记返回的数据:" + t.toString());

							JSONTokener jsonTokener = new JSONTokener(t.toString());
							try {
								// 把已解析成JSON格式的数据转成JSONObject对象
								JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
								String getDataStatus = jsonObject.getString("msg");
								// Only "删除成功!" triggers a reload. Any other msg is shown as it
								// stands, and the list keeps its current rows.
								if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("删除成功!")) {
									FuncUtil.showToast(instance, getDataStatus);
									getData();
								} else {
									FuncUtil.showToast(instance, getDataStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							mPullToRefreshView.onHeaderRefreshComplete();

							// 显示异常信息
							FuncUtil.showToast(instance, "服务器异常，数据提交失败！");
							LogU.i(TAG, "笔记提交失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
						}
					});
		}
	}
		

	/**
	 * Posts the etNote text with trainId, courseId and accId, plus noteId in edit mode. The server
	 * reports success as "添加成功!" for both adds and edits, so edit mode swaps in its own toast.
	 * After success, the list reloads, flagMode returns to 1 and the box is cleared. On any other
	 * reply, edit mode and the text stay in place, so a retry resubmits the same edit.
	 */
	private void submitNoteFun(int position) {

		// 检查网络连接是否可用，如果不可用就提示网络不可用
		if (!NetworkUtil.checkNetState(instance)) {
			mPullToRefreshView.onHeaderRefreshComplete();
			// 显示无可用网络提示
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			AjaxParams params = new AjaxParams();
			if (flagMode == 2) {
				params.put("noteId", editNoteID);
			}
			params.put("noteContent", FuncUtil.getETContent(etNote));
			params.put( "trainId", StudyActivity.lessonID);
			params.put( "courseId", StudyActivity.playingDataID);
			params.put( "accId",  FuncUtil.getAccID(instance));
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "提交前参数为：" + params.toString());
			LogU.i(TAG, "提交地址为：" + Consts.submitNote);
			fh.post(Consts.submitNote, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// 关掉上下拉
					mPullToRefreshView.onHeaderRefreshComplete();
					LogU.i(TAG, "笔记提交返回的数据:" + t.toString());

					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						// 把已解析成JSON格式的数据转成JSONObject对象
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("msg");
						if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("添加成功!")) {
							if(flagMode == 2){
								FuncUtil.showToast(instance, "修改成功!");
							}else {
								FuncUtil.showToast(instance, getDataStatus);
							}
							getData();
							flagMode = 1;
							etNote.setText("");
						} else {
							FuncUtil.showToast(instance, getDataStatus);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mPullToRefreshView.onHeaderRefreshComplete();

					// 显示异常信息
					FuncUtil.showToast(instance, "服务器异常，数据提交失败！");
					LogU.i(TAG, "笔记提交失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
				}
			});
		}
	}

}
