/*
 * Shows one topic's description above its list of comments, and lets the signed-in user post,
 * reply to and delete comments. onCreate builds views and listeners, creates the HTTP helper,
 * loads the list, then attaches the emoji keyboard fragment whose send button drives posting.
 * Every request is posted asynchronously and answered through an HttpResponse tagged with a flag.
 * Posting and replying reload the whole list through initData, while deleting removes one row
 * locally. The keyboard's send button is shared: commentOnclick points it at new comments, and
 * tapping another user's comment rebinds it to a reply for that comment.
 */
package com.lannero.suiwoo.activity.interest;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.InterestCommentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.InterestCommentBean;
import com.lannero.suiwoo.bean.InterestCommentDetailBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.emotion.EmotionKeyboard;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;

import java.util.List;

/**
 * 热门意向评论类
 */
public class InterestCommActivity extends SuiWooBaseActivity{
	private EditText etContent;
	private ListView commentListView;
	private InterestCommentAdapter adapter;
	private KeyboardChangeListener mKeyboardChangeListener;
	private EmotionMainFragment emotionMainFragment;
	private Button commentBtn;
	private TextView introduce,titleLabel;
	private OkHttpUtils okHttpUtils;
	private InterestCommentBean commentBean;
	private String  sg_id;
	
	/**
	 * Tags passed to HttpResponse so one callback class can tell which request a reply belongs to.
	 */
	private static final int FLAG_COMMENT_LIST = 1;
	private static final int FLAG_SEND_COMMENT = 2;
	private static final int FLAG_REPLAY_COMMENT = 3;
	private static final int FLAG_DEL_COMMENT = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The order below matters: initView must set up the header text views before initData
		// fills them. okHttpUtils must exist before initData posts with it.
		init(R.layout.activity_interest_comm);	
		initTitle();
		initView();
		setListener();
		okHttpUtils= new OkHttpUtils();
		initData();
		initEmotionMainFragment();
	}

	private void initTitle(){
		initTitleView();
		titleLeftImage.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.title_interest_comm));
	}
	private void initView(){
		// The header is inflated without a parent and added as non-selectable, so tapping it never
		// reaches onItemClickListener.
		View headView=LayoutInflater.from(this).inflate(R.layout.interest_comment_headview, null);
		introduce=(TextView) headView.findViewById(R.id.jiIntroduce);
		titleLabel=(TextView) headView.findViewById(R.id.titleLabel);
		commentBtn=(Button) findViewById(R.id.commentBtn);
		adapter=new InterestCommentAdapter(this);
		commentListView=(ListView) findViewById(R.id.comment_list);
		commentListView.addHeaderView(headView,null,false);
		commentListView.setAdapter(adapter);
	}
	private void initData(){
		sg_id=getIntent().getStringExtra("sg_id");
		introduce.setText(getIntent().getStringExtra("des"));
		titleLabel.setText(getIntent().getStringExtra("title"));
		InterestCommentBean scheme=new  InterestCommentBean();
		scheme.sg_id=sg_id;
		// Sends only sg_id as JSON; the FLAG_COMMENT_LIST reply replaces the adapter's rows.
		// Posting and replying call this again to refresh.
		okHttpUtils.enqueueAsyPost("http://api.travel-app.example//Tourist/Strategygather/sg_dis_lst.html", FastJsonUtils.toJson(scheme), "InterestComment List", new OkHttpCallBack(InterestCommActivity.this, new HttpResponse(FLAG_COMMENT_LIST)));
	}
	/**
	 * 初始化emotionMainFragment
	 */
	public void initEmotionMainFragment() {
		//构建传递参数
		Bundle bundle = new Bundle();
		bundle.putInt("showBarType",2);
		mKeyboardChangeListener = new KeyboardChangeListener(this);

		// Lets keyBoardListener close the emoji panels when the soft keyboard goes away.
		mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);
		emotionMainFragment = new EmotionMainFragment();
		//绑定Fragment里的mainview，传递过去
		emotionMainFragment.bindShowKeyboard(commentBtn);	 //展示键盘Button	
		emotionMainFragment.bindContentView(commentListView); //未展示前list状态						
		emotionMainFragment.bindHideKeyboard(commentListView); //展示后扩大区域

		emotionMainFragment.setArguments(bundle);
		//替换fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace rather than add, so only one keyboard fragment ever sits in the container.
		transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
		transaction.commit();
	}
	private void setListener(){
		titleLeftImage.setOnClickListener(onClickListener);
		commentListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Takes a View, as an onClick handler does, and routes the keyboard's send button back to
	 * onClickListener. Its bar_btn_send case then posts a top-level comment instead of a reply
	 * left from an earlier item tap.
	 */
	public void commentOnclick(View v) {
		if(emotionMainFragment!=null){
			Button btnSend = emotionMainFragment.mEmotionKeyboard.btnSend;
			if (btnSend !=null){
				btnSend.setOnClickListener(onClickListener);
			}
		}
	}
	View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_image:	
				finish();
				break;
			case R.id.bar_btn_send:
				// Read from the keyboard on every click because the input field belongs to the
				// fragment, not this activity.
				etContent = emotionMainFragment.mEmotionKeyboard.etContent;				
				if(etContent!=null){
					String contentStr=etContent.getText().toString().trim();					
					// Text is trimmed first, so input of only spaces becomes empty and only shows
					// a toast.
					if(TextUtils.isEmpty(contentStr)){
						ToastUtils.show(InterestCommActivity.this, getResources().getString(R.string.toast_add_comment));
					}else{
						if(emotionMainFragment!=null){
							emotionMainFragment.mEmotionKeyboard.hideAllLayout();
						}
						// Without an sg_id nothing is sent and the typed text is kept.
						if(!TextUtils.isEmpty(sg_id)){
							etContent.setText("");
							createComment(contentStr);
						}

					}
				}			

				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// The list position counts the header row, so the row's item id, not the position, is
			// used to index the adapter.
			int index=(int) adapterView.getAdapter().getItemId(position);
			InterestCommentDetailBean comment=(InterestCommentDetailBean) adapter.getItem(index);
			// A missing stored id defaults to -1, and the 0 < userId test then ignores the tap.
			// Ids are compared as strings, e.g. user_id "42" matches userId 42 through 42 + "".
			long userId=sp.getPrefLong("userId", -1);
			if(comment!=null&&0<userId){	
				// Tapping one's own comment offers deletion; tapping anyone else's opens the input
				// bar for a reply.
				if (comment.user_id.equals(userId + "")) {
					initDelCommentDialog(comment.sgd_id,index);
					if (mBottomDialog!=null) {
						mBottomDialog.show();
					}
				}else{
					if(emotionMainFragment!=null&&emotionMainFragment.mEmotionKeyboard!=null){
						EmotionKeyboard mEmotionKeyboard=emotionMainFragment.mEmotionKeyboard;
						if(mEmotionKeyboard!=null){
							mEmotionKeyboard.etContent.setText("");
							mEmotionKeyboard.showAllLayout();
							// The listener captures this comment, so the next send replies to it
							// until the button is rebound.
							mEmotionKeyboard.setSendOnClickListener(new RepleyClickListener(comment));
						}
					}
				}
			}						
		}
	};
	class RepleyClickListener implements View.OnClickListener {
		private InterestCommentDetailBean comment;
		RepleyClickListener(InterestCommentDetailBean comment){
			this.comment=comment;
		}

		@Override
		public void onClick(View view) {	 
			if(comment!=null)
				replyComment(comment);
		}
	}
	KeyboardChangeListener.KeyBoardListener keyBoardListener =new KeyboardChangeListener.KeyBoardListener() {
		@Override
		public void onKeyboardChange(boolean isShow, int keyboardHeight) {
			if (emotionMainFragment!=null) {
				//如果是输入法状态并且，点击了切换键盘按钮时候不进行隐藏
				if (!isShow && emotionMainFragment.mEmotionKeyboard!=null&&!emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
			}
		}
	}; 
	class HttpResponse implements IOkHttpResponse{
		/**
		 * pos stays -1 unless the two-argument constructor is used, which only delete requests do,
		 * so only they remove a row.
		 */
		private int flag ,pos=-1;

		HttpResponse(int flag){
			this.flag=flag;
		}
		HttpResponse(int flag,int pos){
			this.flag=flag;
			this.pos=pos;
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			// An empty body ends handling quietly, leaving the list as it was.
			if (body == null||TextUtils.isEmpty(body.getObj().toString())) return;
			String objStr =body.getObj().toString();					
			if (TextUtils.isEmpty(objStr)) return;
			LogMgr.d("onResponseSuccess==",body.getObj().toString());
			switch (flag) {
			case FLAG_COMMENT_LIST:
				// If parsing yields null the adapter keeps its old rows.
				commentBean=FastJsonUtils.fromJson(objStr,InterestCommentBean.class);
				if (commentBean!=null) {
					List<InterestCommentDetailBean> list=commentBean.sg_diss_lst;
					adapter.setData(list);
				}
				break;
			case FLAG_SEND_COMMENT:
				initData();
				break;
			case FLAG_REPLAY_COMMENT:
				initData();
				break;
			case FLAG_DEL_COMMENT:
				// The row index was taken when the dialog opened, so the list is not reloaded
				// after a delete.
				if (pos>=0) {
					adapter.removeData(pos);
				}
				break;
			default:
				break;
			}
			
		}

		/**
		 * Failures are ignored: no toast, and the list is left unchanged.
		 */
		@Override
		public void onResponseFailed() {		
		}


	}
	/**
	 * Builds the request from the topic's sg_id, the typed text and the stored user id; a success
	 * reloads the list.
	 */
	private void createComment(String content){
		long userId=sp.getPrefLong("userId", -1);
		if(emotionMainFragment!=null){
			emotionMainFragment.mEmotionKeyboard.hideAllLayout();
		}
		InterestCommentBean comment=new InterestCommentBean();
		comment.sg_id=sg_id;
		comment.des=content;
		comment.user_id=String.valueOf(userId);			
		okHttpUtils.enqueueAsyPost("http://api.travel-app.example//Tourist/Strategygather/sg_diss_add.html", FastJsonUtils.toJson(comment), "InterestComment", new OkHttpCallBack(InterestCommActivity.this, new HttpResponse(FLAG_SEND_COMMENT)));

	}
	/**
	 * The reply text is read from the keyboard at send time, not when the comment was tapped.
	 */
	private void replyComment(InterestCommentDetailBean comment){        //回复评论		
		long userId=sp.getPrefLong("userId", -1);
		if(emotionMainFragment!=null){
			emotionMainFragment.mEmotionKeyboard.hideAllLayout();;
		}
		EditText etContent = emotionMainFragment.mEmotionKeyboard.etContent;
		String contentStr=etContent.getText().toString().trim();
		if(TextUtils.isEmpty(contentStr)){
			ToastUtils.show(this, getResources().getString(R.string.toast_add_comment));
		}else{								
			// A comment without sgd_id gets no request, though the panels were already hidden.
			if(comment.sgd_id!=null){
				InterestCommentDetailBean replaycomment=new InterestCommentDetailBean();
				replaycomment.sgd_id=comment.sgd_id;
				replaycomment.des=contentStr;
				replaycomment.user_id=String.valueOf(userId);				
				okHttpUtils.enqueueAsyPost("http://api.travel-app.example//Tourist/Strategygather/sg_diss_replay.html", FastJsonUtils.toJson(replaycomment), "InterestComment",new OkHttpCallBack(InterestCommActivity.this, new HttpResponse(FLAG_REPLAY_COMMENT)));
			}
		}										
	} 
	/**
	 * An empty id sends nothing. On success the HttpResponse carries pos so the matching row can
	 * be dropped locally.
	 */
	private void delComment(String id,int pos){
		if(!TextUtils.isEmpty(id)){
			InterestCommentDetailBean commentDetail=new InterestCommentDetailBean();
			commentDetail.id=id;
			commentDetail.opt_type="1";		
			okHttpUtils.enqueueAsyPost("http://api.travel-app.example//Tourist/Strategygather/sg_diss_del.html", FastJsonUtils.toJson(commentDetail), "InterestComment", new OkHttpCallBack(InterestCommActivity.this, new HttpResponse(FLAG_DEL_COMMENT,pos)));
		}

	} 

	/**
	 * The base class builds the bottom dialog; the two text lines are then restyled, the first
	 * smaller and gray, the second in red.
	 */
	private void initDelCommentDialog(String id,int pos) {
		initImgDialog(new InterestCommActivity.OnCommnetClickListener(id,pos),
				getResources().getString(R.string.text_del_comment),getResources().getString(R.string.title_text_delete),null);
		tvContentFirst.setTextSize(13);
		tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
		tvContentSecond.setTextSize(14);
		tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
	}

	class OnCommnetClickListener implements View.OnClickListener {
		private String id;
		private int pos;
		OnCommnetClickListener(String id,int pos){
			this.id=id;
			this.pos=pos;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The dialog is dismissed before the delete request is queued, so the row only
			// disappears once the server replies.
			case R.id.dialog_bottom_list_btn2:
				mBottomDialog.dismiss();
				delComment(id,pos);
				break;

			case R.id.dialog_bottom_list_cancel:
				mBottomDialog.dismiss(); 
				break;
			default:
				break;
			}
		}
	}
}
