/*
 * Shows the discussion comments for one item, whose id comes from the intent extra "sg_id" and
 * whose title and description fill a list header, and lets the user add, reply to and delete
 * comments. Comments arrive page by page from POST requests, and the callbacks either replace or
 * append the adapter's rows. An emotion keyboard fragment supplies the input box and send button.
 * That send button's listener is rewired each time: the top-level comment flow (the "conmon"
 * button) points it at reportComment, and the reply dialog points it at reportPlyComment. pageNum,
 * etContent and the adapter are shared across the listeners and callbacks.
 */
package com.lannero.suiwoo.activity.interest;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.InterstCommonAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestCoomDetails;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.bean.discover.ReplyCommentDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class DisscusActivity extends SuiWooBaseActivity{

	private PullToRefreshListView listview;
	/**
	 * Created in initEmotionMainFragment, so it is null until initListView has run; the keyboard
	 * listener and click handlers check for null before using it.
	 */
	private EmotionMainFragment emotionMainFragment;//表情布局

	private InterstCommonAdapter adapter;
	private KeyboardChangeListener mKeyboardChangeListener;
	private OkHttpUtils httpUtils;
	private EditText etContent;
	private LinearLayout layout;
	private View vHead;
	private Button mConmon;
	private TextView mNum, mTitle, mText;
	/**
	 * Re-read from the intent before each load and each new comment, so it holds the last value
	 * read, not a cached one.
	 */
	private String sg_id;
//返回页面标志
	public static final int RESULT_CODE_DEL = 100;

    private static final int FLAG_DEL_CIRCLE = 0x001;//删除朋友圈的标志
    private static final int FLAG_DEL_COMMENT = 0x002;//删除朋友圈的评论和点赞标志
    private static final int FLAG_PRAISE_CIRCLE = 0x003;//朋友圈点赞标志
    private static final int FLAG_CANCEL_PRAISE = 0x004;//朋友圈取消点赞标志
    private static final int FLAG_ADD_COMMENT = 0x006;//朋友圈新增评论标志
    private static final int FLAG_REPLY_COMMENT = 0x005;//朋友圈回复评论标志
    //是否到了最后一页
    private boolean isLastPage = false;
    /**
     * Next page to request. It starts at 1, and each non-empty list response advances it. For
     * example, the first load asks for page 1 and moves it to 2, and the next pull-up asks for
     * page 2 and moves it to 3.
     */
    private int pageNum = 1;

    /**
     * When the soft keyboard closes, the emotion panels are collapsed too. The exception is a
     * close caused by switching between the system keyboard and the emotion keyboard, which
     * isChangeKeyBoard signals.
     */
    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener(){
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            if(emotionMainFragment != null) {
                if(!isShow) {
                    if(emotionMainFragment.mEmotionKeyboard != null && !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down starts over from page 1 and calls with false, so OkHttpResponse replaces
            // the adapter's rows instead of appending to them.
            pageNum = 1;
            isLastPage = false;
            initComment(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(isLastPage) {
                // On the last page there is nothing to request, so the refresh indicator is
                // stopped after a one-second delay, with a toast.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(DisscusActivity.this, getResources().getString(R.string.toast_last_page));
                        listview.onRefreshComplete();
                    }
                }, 1000);
            } else {
                isLastPage = false;
                // Passing true makes the response append its rows to what the adapter already
                // shows.
                initComment(pageNum, true);
            }
        }
    };

    View.OnClickListener	onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the comment button points the shared send button back at this listener.
                // This undoes any reply listener that OnCommnetRepotClickListener installed, so
                // the next send goes through the bar_btn_send case as a new top-level comment.
                case R.id.conmon:
                    if (emotionMainFragment != null) {
                        Button btnSend = emotionMainFragment.mEmotionKeyboard.btnSend;
                        if (btnSend != null) {
                            btnSend.setOnClickListener(onClickListener);
                        }
                    }
                    break;
                case R.id.left_image:
                    if (emotionMainFragment != null) {
                        emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                    }
                    finish();
                    break;
                case R.id.bar_btn_send:
                    // etContent is taken from the keyboard fragment here because reportComment
                    // reads this field, not a parameter.
                    etContent = emotionMainFragment.mEmotionKeyboard.etContent;
                    if (etContent != null) {
                        String contentStr = etContent.getText().toString().trim();
                        if (TextUtils.isEmpty(contentStr)) {
                            ToastUtils.show(DisscusActivity.this, getResources().getString(R.string.toast_add_comment));
                        } else {
                            if (emotionMainFragment != null) {
                                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                            }
                            //------------发送
                            reportComment();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shared by new comments and replies. Both re-enable the title action, and on success both
     * reload page 1 so the list and count include the new entry.
     */
    IOkHttpResponse commentHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            titleRightText.setClickable(true);
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            titleRightText.setClickable(true);
            ToastUtils.show(DisscusActivity.this, getResources().getString(R.string.toast_add_commnet_ji));
            // The first page comes again, with the new comment and its count.
            pageNum = 1;
            // This reload runs before the response body is checked, so the list refreshes even
            // when the body is null or empty.
            initComment(pageNum, false);

            if(body != null) {
                //评论成功
                if(!TextUtils.isEmpty(body.getObj().toString())) {
                    String objStr = body.getObj().toString();
                    LogMgr.d("comment list response==obj==" + objStr);
                    InterestCoomDetails interestCoomDetails = FastJsonUtils.fromJson(objStr, InterestCoomDetails.class);
                    if(interestCoomDetails != null) {
                        ReplyCommentDetails comment = new ReplyCommentDetails();
                        String nickname = sp.getPrefString("nickname");
                        String hxAccount = sp.getPrefString("hxAccount");
                        String userId = sp.getPrefLong("userId", -1L) + "";

                        comment.nickname = nickname;
                        comment.hx_account = hxAccount;
                        comment.user_id = userId;
                        comment.sdr_id = interestCoomDetails.id;

                        // The input box is cleared only after a parsable success response, so the
                        // text survives a failed send and can be retried.
                        etContent = emotionMainFragment.mEmotionKeyboard.etContent;
                        if(etContent != null) {
                            etContent.setText("");
                        }
                    }
                }
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class's init presumably sets the layout. The view lookups in initTitle and
		// initListView need that layout in place before they run.
		init(R.layout.activity_disscus);
		
		initTitle();
		initListView();
		// httpUtils must exist before initComment below, which enqueues the first page request
		// with it.
		httpUtils = new OkHttpUtils();
		
		// The first load uses false, so the adapter's rows are set rather than appended.
		initComment(pageNum, false);
		setListener();
	}

	private void initTitle() {
		initTitleView();
		titleLeftImage.setVisibility(View.VISIBLE);
		titleText.setText("极评论");
	}


	private void initListView() {
		listview = (PullToRefreshListView)findViewById(R.id.comment_list);
		mConmon = (Button)findViewById(R.id.conmon);
		layout =(LinearLayout) findViewById(R.id.layout_bottom);
		
		// The fragment must exist before the adapter is built, because the adapter is handed that
		// fragment on the next lines.
		initEmotionMainFragment();
		
		adapter = new InterstCommonAdapter(getApplicationContext());
		adapter.setEmotionFragment(emotionMainFragment);
		listview.setAdapter(adapter);
		// The header holds the comment count and the title and description from the intent. It is
		// a list header, so adapter positions are offset by the header count in onItemClick.
		vHead = View.inflate(this, R.layout.j_headview, null);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vHead.setLayoutParams(layoutParams);
		// Only pull-up is enabled, so in this mode the list pages forward rather than pulling down
		// to reload.
		listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		ListView mListView = listview.getRefreshableView();
		mListView.addHeaderView(vHead);
		mNum = (TextView)findViewById(R.id.j_num);
		mTitle = (TextView)findViewById(R.id.j_title);
		mText = (TextView)findViewById(R.id.title);
		
		mTitle.setText(getIntent().getStringExtra("title"));
		mText.setText(getIntent().getStringExtra("des"));
	}

	//初始化聊天键盘
	public void initEmotionMainFragment() {
	    //构建传递参数
	    Bundle bundle = new Bundle();
	    // Tells the fragment which input bar layout to show. The value 2 is read by the fragment,
	    // and its meaning is not shown here.
	    bundle.putInt("showBarType", 2);

	    mKeyboardChangeListener = new KeyboardChangeListener(this);
	    mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);
	    //替换fragment
	    //创建修改实例
	    emotionMainFragment = new EmotionMainFragment();
	    // The comment button opens the keyboard, and the list is both the content area it resizes
	    // around and the view whose touch hides it.
	    emotionMainFragment.bindShowKeyboard(mConmon);
	    emotionMainFragment.bindContentView(listview);
	    emotionMainFragment.bindHideKeyboard(listview);

	    emotionMainFragment.setArguments(bundle);

	    FragmentManager fm = getSupportFragmentManager();
	    FragmentTransaction transaction = fm.beginTransaction();
	    // The fragment replaces whatever occupies the fl_emotionview_fragment container. commit()
	    // is asynchronous, so the fragment's views may not exist until the transaction runs.
	    transaction.replace(R.id.fl_emotionview_fragment, emotionMainFragment);
	    transaction.commit();
	}

	//设置监听
	private void setListener() {
		titleLeftImage.setOnClickListener(onClickListener);
		listview.setOnRefreshListener(onRefreshListener);
		mConmon.setOnClickListener(onClickListener);
		listview.setOnItemClickListener(onItemClick);
	}

	/**
	 * 添加评论
	 */
	private void reportComment() {
		// Reads the shared etContent field, which the send handler sets just before calling this
		// method, so this must not run before that assignment.
		String contentStr = etContent.getText().toString().trim();
	    sg_id=getIntent().getStringExtra("sg_id");
		if(TextUtils.isEmpty(contentStr)) {
			ToastUtils.show(this, getResources().getString(R.string.toast_add_comment));
		} else {
			Long userId = sp.getPrefLong("userId", -1L);
            // A missing stored user id yields the default -1. In that case nothing is sent and no
            // message is shown.
            if (0 <= userId) {
			hiddenInputMethod();

			InterestCoomDetails comment = new InterestCoomDetails();
			comment.user_id = userId + "";
			comment.des = contentStr;
			comment.sg_id = sg_id;

			showProgressbar();
			// The title action is disabled while the request is pending. commentHttpResponse
			// re-enables it on both success and failure.
			titleRightText.setClickable(false);
			httpUtils.enqueueAsyPost(
					"http://app.example//Tourist/Strategygather/sg_diss_add.html",
					FastJsonUtils.toJson(comment), "add comment",
					new OkHttpCallBack(this, commentHttpResponse));
		}
		}
	}
	/**
	 * 回复评论
	 */
	private void reportPlyComment(String contentStr,String id,int pos) {
		// Unlike reportComment, the text arrives as a parameter and the target comment id is sent
		// as sgd_id instead of sg_id. The pos argument is not used in the request.
		if (TextUtils.isEmpty(contentStr)) {
			ToastUtils.show(this,
					getResources().getString(R.string.toast_add_comment));
		} else {
			Long userId = sp.getPrefLong("userId", -1L);
			if (0 <= userId) {
				hiddenInputMethod();

				InterestCoomDetails comment = new InterestCoomDetails();
				comment.user_id = userId + "";
				comment.des = contentStr;
				comment.sgd_id=id;
				LogMgr.i("fsm", id);

				showProgressbar();
				titleRightText.setClickable(false);
				httpUtils.enqueueAsyPost(
						"http://app.example//Tourist/Strategygather/sg_diss_replay.html",
						FastJsonUtils.toJson(comment), "add comment",
						new OkHttpCallBack(this, commentHttpResponse));
			}
		}
	}

    /***
     * 获取评论列表
     * @param page_no
     */
    private void initComment(int page_no, boolean upRefreshFlag) {
        showProgressbar();
    	// With no sg_id in the intent, no request is sent, so no callback runs to complete the
    	// refresh.
    	sg_id  =getIntent().getStringExtra("sg_id");
        if(!TextUtils.isEmpty(sg_id)) {
        	InterestDetails interest = new InterestDetails();
        	interest.sg_id = sg_id;
            interest.page_no = page_no;
            // The upRefreshFlag travels inside the callback object, so each response knows whether
            // to append or replace without reading shared state.
            httpUtils.enqueueAsyPost(
            		"http://app.example//Tourist/Strategygather/sg_dis_lst.html",
                    FastJsonUtils.toJson(interest), "sg_diss_lst", new OkHttpCallBack(this, new OkHttpResponse(upRefreshFlag)));
        }
    }

    /**
     * Bottom dialog offered for the user's own comments. Its second button deletes the comment at
     * the given adapter index.
     */
    private void initDelCommentDialog(String sgd_id,int pos) {
        initImgDialog(new OnCommnetClickListener(sgd_id, pos), getResources().getString(R.string.text_del_comment),
        		getResources().getString(R.string.title_text_delete), null);
        tvContentFirst.setTextSize(13F);
        tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        tvContentSecond.setTextSize(14F);
        tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
    }

    /**
     * Bottom dialog offered for other users' comments. Its second button opens the keyboard to
     * reply to the comment identified by sgd_id.
     */
    private void initFriendDialog(String sgd_id,int pos) {
        initImgDialog(new OnCommnetRepotClickListener(sgd_id, pos), getResources().getString(R.string.text_comment),
        		getResources().getString(R.string.text_comment_tv), null);
        tvContentFirst.setTextSize(13F);
        tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        tvContentSecond.setTextSize(14F);
        tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
    }

    //删除评论
    private void  delComment(String comId,int pos) {
        if(!TextUtils.isEmpty(comId)) {
        	InterestCoomDetails comment = new InterestCoomDetails();
            // opt_type 1 is sent with each delete request. Its meaning is defined by the server.
            comment.opt_type = 1;
            comment.id = comId;

            showProgressbar();

            httpUtils.enqueueAsyPost(
            		"http://app.example//Tourist/Strategygather/sg_diss_del.html",
                    FastJsonUtils.toJson(comment), "del comment", new OkHttpCallBack(this, new HttpResponse(pos)));
        }

    }

    /**
     * Completes a delete. It carries the adapter index of the removed row so that only that row is
     * dropped locally, without reloading the list.
     */
    class HttpResponse implements IOkHttpResponse {
    	private int pos = -1;
    	HttpResponse(int pos) {
    		this.pos = pos;
    	}
        @Override
        public void onResponseFailed() {
            ToastUtils.show(
            		DisscusActivity.this, getResources().getString(R.string.toast_del_comment_fail));
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
        	LogMgr.d("******onResponseSuccess");
            ToastUtils.show(
            		DisscusActivity.this, getResources().getString(R.string.toast_del_comment));
       		// A negative index skips the local removal, while the count label is still rewritten
       		// from the adapter.
       		if(pos >= 0) {
       			adapter.removeData(pos);
       		}
            mNum.setText(adapter.getCount()+"");
            if (adapter.getCount() != 0 ) {
            	 mNum.setText(adapter.getCount()+"");
            }
        }

    }
    /**
     * Handles a page of the comment list. upRefreshFlag is true for pull-up appends and false for
     * first-page loads, where rows are replaced.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;
        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // The refresh indicator is stopped on failure as well, so the list does not stay stuck
            // in its loading state.
            listview.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
        	LogMgr.d("******onResponseSuccess");
            listview.onRefreshComplete();
            if(body != null) {
                if(!TextUtils.isEmpty(body.getObj().toString())) {
                    // The page advances as soon as a non-empty body arrives, before parsing, so a
                    // page that parses to no comments still moves pageNum forward.
                    pageNum++;
                    String objStr = body.getObj().toString();
                    if(!TextUtils.isEmpty(objStr)) {

                        LogMgr.d("response=" + objStr);
                        InterestBean interestBean = FastJsonUtils.fromJson( objStr ,InterestBean.class);
                        // data_count is a string. Only a positive integer is shown, while "0" or a
                        // non-numeric value leaves the label blank.
                        if (com.lannero.suiwoo.common.util.StringUtils.isInteger(interestBean.data_count) && (Integer.parseInt(interestBean.data_count)>0))
        				{
                        	 mNum.setText(interestBean.data_count);
                         }else
                        {
                        	 mNum.setText("");
						}	
                        List<InterestCoomDetails> details = interestBean.sg_diss_lst;
                        // An empty or missing list leaves the adapter untouched, so a replace-load
                        // with no comments keeps the old rows.
                        if(details != null && details.size() >0) {
                        	 List<InterestCoomDetails> coms = details;
                            if(coms != null && coms.size() > 0) {
                                if(upRefreshFlag) {
                                    adapter.addData(coms);
                                } else {
                                    adapter.setData(coms);
                                }
                            }
                        }
                       
                    }
                }
            }
        }
    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            long uId = sp.getPrefLong("userId", -1L);
            // Positions include the list's header views, among them vHead. With one header, a tap
            // at position 1 maps to adapter index 0, and taps on a header give a negative index
            // and are ignored.
            int index = position - listview.getRefreshableView().getHeaderViewsCount();
            if (index < 0) {
                return;
            }
            InterestCoomDetails interestCoomDetails = (InterestCoomDetails) adapter.getItem(index);
            // The comment is the user's own when the stored id matches the comment's user_id as
            // text. Own comments get the delete dialog and all others get the reply dialog.
            if(uId >= 0 && interestCoomDetails != null && (uId + "").equals(interestCoomDetails.user_id)) {
            	 initDelCommentDialog(interestCoomDetails.sgd_id, index);
                 if (mBottomDialog != null) {
                     mBottomDialog.show();
                 }
            }else {
				 // The raw list position is passed here, while the delete branch passes the
				 // header-adjusted index.
				 initFriendDialog(interestCoomDetails.sgd_id, position);
                 if (mBottomDialog != null) {
                     mBottomDialog.show();
                 }
			}
           
        }
    };
    /**
     * Listener for the delete dialog's buttons. It keeps the comment id and adapter index that
     * were captured when the dialog was built.
     */
    class OnCommnetClickListener implements View.OnClickListener {

        private String sgd_id;
        private int pos;
        OnCommnetClickListener(String sgd_id,int pos) {
            this.sgd_id = sgd_id;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();
                    // The dialog is dismissed before the request starts, and the row is removed
                    // only after the server confirms the deletion.
                    delComment(sgd_id, pos);
                    break;
                 
                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;

            }
        }
    }
    /**
     * Listener for the reply dialog's buttons. It keeps the id of the comment being replied to,
     * for use by the send button.
     */
    class OnCommnetRepotClickListener implements View.OnClickListener {

        private String sgd_id;
        private int pos;
        OnCommnetRepotClickListener(String sgd_id,int pos) {
            this.sgd_id = sgd_id;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.dialog_bottom_list_btn2:
                mBottomDialog.dismiss();
                if(emotionMainFragment != null) {
                    // Opens the keyboard and replaces the shared send button's listener. Until the
                    // comment button resets it, each send posts a reply to this comment.
                    emotionMainFragment.mEmotionKeyboard.showAllLayout();
                    Button btnSend = emotionMainFragment.mEmotionKeyboard.btnSend;
                    if(btnSend != null) {
                        btnSend.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
					              etContent = emotionMainFragment.mEmotionKeyboard.etContent;
					              if(etContent != null) {
					                  String contentStr = etContent.getText().toString().trim();
					                  if(TextUtils.isEmpty(contentStr)) {
					                      ToastUtils.show(DisscusActivity.this, getResources().getString(R.string.toast_add_comment));
					                  } else {
					                      if(emotionMainFragment != null) {
					                          emotionMainFragment.mEmotionKeyboard.hideAllLayout();
					                      }
					                      //------------发送--封装id--------------
					                      reportPlyComment(contentStr, sgd_id, pos);
					                  }
					              }
							}
						});
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
             
            case R.id.dialog_bottom_list_cancel:
                // Cancelling only closes the dialog, and the send button keeps whatever listener
                // it had before.
                mBottomDialog.dismiss();
                break;
            }
        }
    }
    
}
