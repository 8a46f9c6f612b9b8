/*
 * Shows the detail page of a single scheme: its header, content list, payers row and comment
 * thread. onCreate builds the header and footer views, then attaches them to the pull-to-refresh
 * list. It creates the HTTP helper and wires listeners, then loads the details and the first
 * comment page in parallel. The praise, collect, pay and paging flags are shared between the click
 * handlers and the response callbacks. Each toggle or comment change is pushed back to the caller
 * through setResult, together with a count extra. Owner mode is chosen by the launching intent's
 * flags; in that mode the title bar offers edit, delete and share instead of share and collect.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.adapter.SchemeCommentListAdapter;
import com.lannero.suiwoo.adapter.SchemeContentAdapter;
import com.lannero.suiwoo.adapter.SchemeScenicListAdapter;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ExcangeBean;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.bean.discover.CommentDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.popAlertView;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each network reply lands in an IOkHttpResponse field or inner class, and that reply updates the
 * views and fields below.
 */
public class SchemeDetailsActivity extends SuiWooBaseActivity {
	
	private ListView listview;
	private View headView;
	private View payView;
	private View loadView;
	private ListView listviewComment;
	private LinearLayout btnPay;
	private LinearLayout layout_share_scheme;
	private ImageView ivPay;
	private TextView tvPay;
	private TextView tvSchemeTitle;
	private TextView tvBrowseNum;
	private TextView tvNickname;
	private ImageView ivAuth;
	private RelativeLayout layoutFit;
	private TextView tvFit;
	private RoundImageView ivAvatar;
	private ImageView ivTopImage;
	private TextView tvTime;
	private TextView tvCommentNum;
	private TextView tvPraiseNum;
	private TextView tvCollectNum;
	private ImageView ivPraise;
	private ImageView ivCollect;
	private TextView tvPersonNum;
	private SchemeCommentListAdapter mAdapter;
	private EditText etContent;
	/**
	 * Mirror the server's thumbs and collect values. Each toggle click reads these to decide
	 * between the "do" and "undo" opt_type.
	 */
	private boolean isPraise=false;
	private boolean isCollect=false;
	private SchemeListBean schemeDetails;
	private SchemeScenicListAdapter proAdapter;
	private PictureAdapter picAdapter;
	/**
	 * Receives the integer order numbers of content rows whose sc_type is "5", collected in
	 * loadWithoutTravel.
	 */
	private List<Integer> titleOrder=new ArrayList<Integer>();
	private TextView tvPayText;
	private boolean isPay;
	private PullToRefreshListView explistview;
	private SchemeContentAdapter contentAddapter;
	/**
	 * True only for a paid scheme whose owner is someone else and whose my_pay is not "2". It is
	 * cleared again once payment succeeds.
	 */
	private boolean needPay;
	private TagAdapter tagAdapter;
	private TagFlowLayout mFlowLayout;
	private List<UserDetails> payUser=new ArrayList<UserDetails>();
	/**
	 * The full content list, kept while only its first two entries are shown to a viewer who has
	 * not paid. It is restored after payment.
	 */
	private List<SchemeContentDetails> allContentList;
	private String schemeId;
	private LinearLayout layoutComment;
	private LinearLayout layoutCollect;
	private LinearLayout layoutPraise;
	private OkHttpUtils okHttpUtils;
	private String schemeTitle;
	/**
	 * Request codes for child activities, and result codes this page hands back to the caller so
	 * it can update its own list row.
	 */
	private final static int REQUEST_ADD_COMMENT=1;
	public final static int REQUEST_REPLY_COMMENT=2;
	private EmotionMainFragment emotionMainFragment;
	private CommonConfirmDialog customDialog;
	private final static int REQUEST_PAY=20;
	private int schemeType;
	public final static int REQUEST_EDIT=10;
	private static final int TYPE_WITH_TRAVEL = 1;
	private static final int TYPE_WITHOUT_TRAVEL = 2;
	public final static int RESULT_DELETE =15;
	public final static int RESULT_PRAISE =11;
	public final static int RESULT_UNPRAISE =12;
	public final static int RESULT_COLLLECT =13;
	public final static int RESULT_UNCOLLLECT =14;
	public final static int RESULT_COMMENT =10;
	/**
	 * Flags of the launching intent; the value REQUEST_EDIT (10) switches the title bar to owner
	 * mode. fragmentFlag below holds the same flags and is copied back onto every result intent.
	 */
	private int flag;
	private KeyboardChangeListener mKeyboardChangeListener;
	private LinearLayout layoutPerson;
	private long userId;
	private ShareBean mShareBean;
	private final static int FLAG_PRAISE=1;
	private final static int FLAG_CANCEL_PRAISE=2;
	private final static int FLAG_COLLECT=3;
	private final static int FLAG_UNCOLLECT=4;
	private int fragmentFlag;
	private boolean isHasDetails=false;
	private RelativeLayout layoutDetails;
	/**
	 * The launching intent, reused as the result intent so the caller gets its own extras back
	 * plus "count".
	 */
	private Intent intent;
	private String showName;
	private String avatar;
	private String hxAccount;
	private String id;
	private String tvTitle;
	private String tvpostion;
	private String headTitlePic;
	private String price;
	private PopupWindow popupwindow; 
	/**
	 * Comment paging state: the page to fetch next, and whether the server reported the last page.
	 */
	private long pageNum=1;
	private boolean isLastPage=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initView must inflate headView, payView and layoutDetails before
		// initListView attaches them. initTitle must set flag before setListener branches on it.
		// okHttpUtils must exist before the two requests.
		super.onCreate(savedInstanceState);
		init(R.layout.activity_scheme_details);
		initTitle();
		initView();
		initListView();
		okHttpUtils=new OkHttpUtils();
		setListener();
		initData();
		initCommentList(pageNum,false);
	}
	private void initListView() {
		explistview=(PullToRefreshListView) findViewById(R.id.scheme_scenic_listview);
		listview=explistview.getRefreshableView();
		// Only pull-up is enabled, and onPullUpToRefresh uses it to fetch the next comment page.
		explistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Header and footer are attached here, before loadUI sets any adapter. On older platform
		// releases a ListView rejects headers added after setAdapter.
		listview.addHeaderView(headView);
		listview.addFooterView(payView);
		proAdapter=new SchemeScenicListAdapter(this);
		picAdapter=new PictureAdapter(this);
		contentAddapter=new SchemeContentAdapter(this);
		explistview.setOnRefreshListener(onRefreshListener);
		// The detail area stays invisible until httpResponse has parsed the scheme and makes it
		// visible.
		layoutDetails.setVisibility(View.INVISIBLE);
		// -1 means no logged-in user; every action below checks for a non-negative id before
		// sending.
		userId=sp.getPrefLong("userId", -1);
		// The emotion keyboard and comment adapter are created only when a "schemeid" extra is
		// present. Without it, mAdapter stays null and no comments are requested.
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("schemeid"))){
			schemeId =getIntent().getStringExtra("schemeid");
			initEmotionMainFragment();
			mAdapter=new SchemeCommentListAdapter(this);
			mAdapter.setEmotionFragment(emotionMainFragment);
			listviewComment.setAdapter(mAdapter);
		}
	}
	private void initData(){
		showProgressbar();
		SchemeListBean scheme=new SchemeListBean();
		// The user id goes as a string, so a logged-out viewer sends "-1". The server uses it to
		// fill the thumbs, collect and my_pay values read in loadUI.
		scheme.user_id=userId+"";
		scheme.s_id=schemeId;
		// layoutDetails and onClickListener go to the callback together. The layout_load case in
		// onClickListener removes loadView from layoutDetails and calls initData again.
		okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/strategy_detail.html", FastJsonUtils.toJson(scheme), "citylist", new OkHttpCallBack(layoutDetails,onClickListener,this,httpResponse));
	}

	/**
	 * pageNum is sent as page_no. upRefreshFlag tells CommentOkHttpResponse whether to append the
	 * page (pull-up) or replace the list (first load).
	 */
	public void initCommentList(long pageNum,boolean upRefreshFlag) {
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("schemeid"))){
			// Takes any earlier reload view off the comment bar before a new request, so retries
			// never stack it twice.
			layoutComment.removeView(loadView);
			schemeId =getIntent().getStringExtra("schemeid");
			
			SchemeListBean scheme=new SchemeListBean();
			scheme.strategy_id=schemeId;
			scheme.page_no=pageNum+"";
			okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/strategy_discuss_list.html", FastJsonUtils.toJson(scheme), "citylist", new OkHttpCallBack(layoutComment,onClickListener,this, new CommentOkHttpResponse(upRefreshFlag)));
		}
	}
	private void initTitle() {
		// For example, flags 10 give the "more" icon plus a share icon. Any other value gives only
		// the share icon, and the collect icon is prepared but hidden.
		flag = getIntent().getFlags();
		initTitleView();
		titleLeftImage.setVisibility(View.VISIBLE);
		titleRightImage.setVisibility(View.VISIBLE);
		if(REQUEST_EDIT == flag){
			titleRightImageAnother.setVisibility(View.VISIBLE);
			titleRightImage.setImageResource(R.mipmap.icon_common_more);
			titleRightImageAnother.setImageResource(R.mipmap.icon_common_share);
		}else{
			titleRightImageAnother.setVisibility(View.GONE);
			titleRightImage.setImageResource(R.mipmap.icon_common_share);
			titleRightImageAnother.setImageResource(R.mipmap.icon_common_collect);
		}
	}
	private void setListener() {
		ivAvatar.setOnClickListener(onClickListener);
		titleLeftImage.setOnClickListener(onClickListener);
		layoutPraise.setOnClickListener(onClickListener);
		layoutComment.setOnClickListener(onClickListener);
		layoutCollect.setOnClickListener(onClickListener);
		btnPay.setOnClickListener(onClickListener);
		listviewComment.setOnItemClickListener(onItemClick);
		// In owner mode both title icons go through editOnClickListener. Otherwise the share and
		// collect cases of onClickListener handle them.
		if(REQUEST_EDIT == flag){
			titleRightImage.setOnClickListener(editOnClickListener);
			titleRightImageAnother.setOnClickListener(editOnClickListener);
		}else{
			titleRightImage.setOnClickListener(onClickListener);
			titleRightImageAnother.setOnClickListener(onClickListener);
		}
	}
	AdapterView.OnItemClickListener onItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id is re-read from preferences on each tap, so a login after the page opened is
			// honoured.
			long uId = sp.getPrefLong("userId", -1);
			CommentDetailsBean comment=(CommentDetailsBean) mAdapter.getItem(position);
			// Only the comment's own author gets the delete sheet. For example, user id 42 matches
			// a comment whose user_id is "42".
			if(0<=uId&&comment!=null&&(uId+"").equals(comment.user_id)){
				initDelCommentDialog(comment.sd_id,position);
				if(mBottomDialog!=null){
					mBottomDialog.show();
				}
			}
		}
	};
	
	/**
	 * Reuses the base class bottom sheet: the first row is a hint, and the second row is the red
	 * delete action. The listener captures the comment id and row position for the delete request.
	 */
	private void initDelCommentDialog(String id,int pos) {
		initImgDialog(new OnCommnetClickListener(id, pos), getResources().getString(R.string.text_del_comment), getResources().getString(R.string.title_text_delete), null);
		tvContentFirst.setTextSize(13);
		tvContentFirst.setTextColor(getResources().getColor(R.color.text_color_gray_light));
		tvContentSecond.setTextSize(14);
		tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color_light));
	}
	/**
	 * Carries one comment's id and list position from the tap to delComment, so HttpResponse can
	 * later remove that exact row.
	 */
	class OnCommnetClickListener implements View.OnClickListener{

		private String id;
		private int pos;

		OnCommnetClickListener(String id, int pos){
			this.id=id;
			this.pos=pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Closes the sheet before starting the request, so the progress indicator is not
			// hidden behind it.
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

	View.OnClickListener editOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The owner's "more" icon opens a two-row sheet whose rows call back into this same
			// listener under btn1 and btn2.
			case R.id.right_image:
				initImgDialog(editOnClickListener, "修改", "删除", null);
				tvContentSecond.setTextColor(getResources().getColor(R.color.common_red_color));
				if(mBottomDialog != null){
					mBottomDialog.show();
				}
				break;
			case R.id.right_image_another:
				mShareDialog.show();
				break;
			// Editing is offered only for schemes without a linked trip (TYPE_WITHOUT_TRAVEL); for
			// the other type this row just closes the sheet.
			case R.id.dialog_bottom_list_btn1:
				mBottomDialog.dismiss();
				if(schemeType == TYPE_WITHOUT_TRAVEL){
					editScheme();
				}
				break;
			// Deleting goes through a second confirmation dialog; its positiveButton case below
			// sends the request.
			case R.id.dialog_bottom_list_btn2:
				mBottomDialog.dismiss();
				showDeleteDialog();
				break;
				
			case R.id.dialog_bottom_list_cancel:
				mBottomDialog.dismiss();
				break;
			case R.id.positiveButton:
				// The isShowing check stops a repeated tap from sending a second delete request.
				if(customDialog!=null&&customDialog.isShowing()){
					customDialog.dismiss();
					deleteScheme();
				}
				break;
			case R.id.negativeButton:
				if(customDialog!=null&&customDialog.isShowing()){
					customDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	View.OnClickListener onClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_image:
				// Most cases first collapse the emotion keyboard, so its panel does not stay over
				// the page or the next screen.
				if(emotionMainFragment != null){
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
				finish();
				break;
			case R.id.right_image:
				if(emotionMainFragment != null){
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
				mShareDialog.show();
				break;
			case R.id.img_personal_avatar:
				if(emotionMainFragment != null){
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
				if(!TextUtils.isEmpty(hxAccount)){
					userDetailsInfo(hxAccount,id);
				}
				break;
			// Opens the pay screen with the author and scheme data. Flags 1 plus the price mark a
			// scheme that still needs payment; the result arrives in onActivityResult under
			// REQUEST_PAY.
			case R.id.btn_pay:
				if(emotionMainFragment != null){
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
				Intent intent=new Intent(SchemeDetailsActivity.this,SchemePayActivity.class);
				intent.putExtra("avatar", avatar);
				intent.putExtra("title", schemeTitle);
				intent.putExtra("schemeid", schemeId);
				intent.putExtra("nickname", showName);
				intent.putExtra("hxAccount",hxAccount);
				intent.putExtra("headTitlePic", headTitlePic);
				intent.putExtra("citynames", tvpostion);
				intent.putExtra("tvTitle",tvTitle);
				if(needPay){
					intent.setFlags(1);
					intent.putExtra("price", price);
				}
				startActivityForResult(intent,REQUEST_PAY);
				break;
			// Praise is toggled from isPraise. The displayed count and icon change only in
			// OkHttpResponse after the server confirms, not here.
			case R.id.layout_scheme_praise:
				if(emotionMainFragment != null){
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
				long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
				if(!TextUtils.isEmpty(schemeId)&&0<=userId){
					SchemeListBean scheme=new SchemeListBean();
					scheme.pro_id=schemeId;
					scheme.user_id=userId+"";
					showProgressbar();
					if(isPraise){
						//取消点赞
						scheme.opt_type="2";
						okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/thumbs_and_collect.html", FastJsonUtils.toJson(scheme), "scheme list", new OkHttpCallBack(SchemeDetailsActivity.this,new OkHttpResponse(FLAG_CANCEL_PRAISE)));
					}else{
						//点赞
						scheme.opt_type="1";
						okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/thumbs_and_collect.html", FastJsonUtils.toJson(scheme), "scheme list", new OkHttpCallBack(SchemeDetailsActivity.this,new OkHttpResponse(FLAG_PRAISE)));
					}
				}
				break;
			// Tapping the comment bar only routes the keyboard's send button to this listener.
			// Showing the keyboard is bound to layoutComment inside initEmotionMainFragment.
			case R.id.layout_scheme_comment:
				if(emotionMainFragment != null){
					Button btnSend = emotionMainFragment.mEmotionKeyboard.btnSend;
					if(btnSend != null){
						btnSend.setOnClickListener(onClickListener);
					}
				}
				break;
			case R.id.layout_scheme_collect:
			// Outside owner mode the title collect icon shares this branch with the bottom collect
			// button.
			case R.id.right_image_another:
				if(emotionMainFragment != null){
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
				long userid = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
				if(!TextUtils.isEmpty(schemeId)&&0<=userid){
					SchemeListBean schemeBean=new SchemeListBean();
					schemeBean.pro_id=schemeId;
					schemeBean.user_id=userid+"";
					showProgressbar();
					if(isCollect){
						//取消收藏
						schemeBean.opt_type="4";
						okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/thumbs_and_collect.html", FastJsonUtils.toJson(schemeBean), "scheme list", new OkHttpCallBack(SchemeDetailsActivity.this,new OkHttpResponse(FLAG_UNCOLLECT)));
					}else{
						//收藏
						schemeBean.opt_type="3";
						okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/thumbs_and_collect.html", FastJsonUtils.toJson(schemeBean), "scheme list", new OkHttpCallBack(SchemeDetailsActivity.this,new OkHttpResponse(FLAG_COLLECT)));
					}
				}
				break;
			case R.id.bar_btn_send:
				// Stored in the field because reportComment and, after the reply,
				// addCommentDetails both read the same input box.
				etContent = emotionMainFragment.mEmotionKeyboard.etContent;
				if(etContent != null){
					String contentStr = etContent.getText().toString().trim();
					// An empty or whitespace-only comment only shows a toast; the keyboard stays
					// open.
					if(TextUtils.isEmpty(contentStr)){
						ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_add_comment));
					}else{
						if(emotionMainFragment != null){
							emotionMainFragment.mEmotionKeyboard.hideAllLayout();
						}
						reportComment();
					}
				}
				break;
			case R.id.layout_load:
				// Retry path for the details request, taken when the reload view is tapped.
				layoutDetails.removeView(loadView);
				initData();
				break;
			case R.id.layout_share_scheme:
				if(mShareDialog != null && mShareDialog.isShowing()){
					mShareDialog.hide();
				}
				//创建对象
				if(mShareBean != null){
					System.out.println(mShareBean.shareId);
					Intent intent1 = new Intent(SchemeDetailsActivity.this,SchemeShareActivity.class);
					intent1.putExtra("title", mShareBean.title);
					intent1.putExtra("content", mShareBean.content);
					intent1.putExtra("pic", mShareBean.head_pic);
					intent1.putExtra("id", mShareBean.shareId);
					startActivity(intent1);
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Confirming runs the positiveButton case of editOnClickListener, which sends the delete.
	 */
	private void showDeleteDialog() {
		customDialog=new CommonConfirmDialog(this);
		customDialog.setCancelable(true);
		customDialog.show(-1, null,  getResources().getString(R.string.text_delete_scheme), getResources().getString(R.string.title_text_sure), getResources().getString(R.string.title_text_cancel), editOnClickListener);
	}
	/**
	 * The dialog cannot be cancelled with the back key and has one confirm button;
	 * payOnClickListener closes it.
	 */
	private void showPayDialog() {
		customDialog=new CommonConfirmDialog(this);
		customDialog.setCancelable(false);
		customDialog.show(-1, null,  getResources().getString(R.string.text_award_scheme_succ), null, getResources().getString(R.string.title_text_confirm), true, payOnClickListener);
	}
	/**
	 * On success deleteResponse returns RESULT_DELETE and closes the page; on failure nothing
	 * changes.
	 */
	private void deleteScheme( ) {
		showProgressbar();
		SchemeListBean scheme=new SchemeListBean();
		scheme.s_id=schemeId;
		okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/strategy_del.html", FastJsonUtils.toJson(scheme), "citylist", new OkHttpCallBack(this,deleteResponse));
	}

	private void editScheme() {
		if(schemeDetails!=null){
			// Passes the whole parsed bean with flags 100. A RESULT_OK reply under REQUEST_EDIT
			// reloads the details.
			Intent intent=new Intent(this, SchemeCreateNextActivity.class).putExtra("scheme", schemeDetails).setFlags(100);
			startActivityForResult(intent,REQUEST_EDIT);
		}
	}
	private void loadUI(SchemeListBean schemeDetails) {
		if(schemeDetails!=null){
			// Scrolls back to the top, which matters when the details are reloaded after an edit.
			listview.setSelection(0);
			SchemeDetailsBean details=schemeDetails.strategy_detail;
			if(details!=null){
				// For example, my_trav_id "17" gives TYPE_WITH_TRAVEL, while "0" or an empty value
				// gives TYPE_WITHOUT_TRAVEL. The owner's edit row checks this type.
				if(!TextUtils.isEmpty(details.my_trav_id)&&!"0".equals(details.my_trav_id)){
					schemeType=TYPE_WITH_TRAVEL;
				}else{
					schemeType=TYPE_WITHOUT_TRAVEL;
				}
				String vipGrade = details.user_vip_grade;
				// Grade "1" and grade "2" each show a different badge image, and any other value
				// hides the badge.
				if("1".equals(vipGrade)){
					ivAuth.setVisibility(View.VISIBLE);
					ivAuth.setImageResource(R.mipmap.image_auth);
				}else if("2".equals(vipGrade)){
					ivAuth.setVisibility(View.VISIBLE);
					ivAuth.setImageResource(R.mipmap.image_auth_blue);
				}else{
					ivAuth.setVisibility(View.GONE);
				}
				avatar=details.user_head_pic;
				headTitlePic = details.head_pic;
				imageLoader.displayImage(details.user_head_pic, ivAvatar, options);
				imageLoader.displayImage(details.head_pic, ivTopImage, imageOptions);
				// Avatar, names and city list are kept in fields because the pay screen and the
				// user-details call read them later.
				hxAccount = details.user_hx_account;
				id = details.user_id;
				tvTitle = details.cate_name;
				tvpostion =details.city_names;
				// When there is no nickname, the messaging account is shown instead.
				if(TextUtils.isEmpty(details.user_nickname)){
					showName =hxAccount;
					tvNickname.setText(hxAccount);
				}else{
					showName = details.user_nickname;
					tvNickname.setText(details.user_nickname);
				}
				if(TextUtils.isEmpty(details.suit_human)){
					layoutFit.setVisibility(View.GONE);
				}else{
					tvFit.setText(details.suit_human);
				}
				if(!TextUtils.isEmpty(details.cate_name)){
					titleText.setText("六境."+ details.cate_name);
				}else{
					titleText.setText(getResources().getString(R.string.title_activity_scheme_details));
				}
				schemeTitle = details.title;
				tvSchemeTitle.setText(schemeTitle);
				// The server sends seconds, and this multiplies them into milliseconds. For
				// example, "1500000000" becomes 1500000000000, which is formatted as a date. Zero
				// or less leaves the time text unchanged.
				long beginDate = Long.parseLong(details.add_datatime) * 1000;
				if(0<beginDate){
					tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd"));
				}
				tvBrowseNum.setText(details.browse_count);
				tvCommentNum.setText(details.discuss_count);
				tvPraiseNum.setText(details.thumb_count);
				tvCollectNum.setText(details.coll_count);
				if("1".equals(details.thumbs)){
					isPraise=true;
					ivPraise.setImageResource(R.mipmap.icon_scheme_prise_selected);
				}else{
					isPraise=false;
					ivPraise.setImageResource(R.mipmap.icon_scheme_prise);
				}
				long userId = sp.getPrefLong("userId", -1);
				String ownerId = details.user_id;
				// Example: pay_type "1", owner "7", viewer 42 and my_pay "1" give needPay true.
				// Viewer 7, or my_pay "2", gives false. A pay_type other than "1" is free, and
				// both flags are false.
				if("1".equals(details.pay_type)){
					isPay=true;
					if(!TextUtils.isEmpty(ownerId)&&!ownerId.equals(userId+"")&&!"2".equals(details.my_pay)){
						needPay=true;
					}else{
						needPay=false;
					}
					contentAddapter.setNeedPay(needPay);
				}else{
					isPay=false;
					needPay=false;
					contentAddapter.setNeedPay(needPay);
				}
				// A collected scheme sets the bottom icon. Outside owner mode it also sets the
				// title icon.
				if("1".equals(details.collect)){
					isCollect=true;
					if(REQUEST_EDIT != flag){
						titleRightImageAnother.setImageResource(R.mipmap.icon_common_collect_selected);
					}
					ivCollect.setImageResource(R.mipmap.icon_scheme_collect_selected);
				}
				if(schemeDetails.paylog!=null&&schemeDetails.paylog.size()>0){
					// payUser now refers to the server's payer list, so addPayUser checks
					// duplicates against it.
					payUser=schemeDetails.paylog;
					initLavelView(schemeDetails.paylog);
					mFlowLayout.setVisibility(View.VISIBLE);
				}else{
					initLavelView(null);
					mFlowLayout.setVisibility(View.GONE);
				}
				// Schemes without a trip go through the pay-gated loader. Schemes with a trip show
				// every content row, and the adapter still receives needPay.
				if(schemeType!=TYPE_WITH_TRAVEL){
					loadWithoutTravel(schemeDetails);
				}else{
					explistview.setAdapter(contentAddapter);
					contentAddapter.setData(schemeDetails.conlst);
				}

			}
		}
	}
	/**
	 * Rebuilds the payer avatar row. Each avatar opens that user's details, and a null list gives
	 * an adapter with nothing to show.
	 */
	private void initLavelView(final List<UserDetails> userList) {
		tagAdapter=new TagAdapter<UserDetails>(userList){

			@Override
			public View getView(XCFlowLayout parent, int position, final UserDetails user) {
				// Inflated with the flow layout as parent but not attached, so its layout params
				// resolve; the adapter's caller places it.
				View layout = LayoutInflater.from(SchemeDetailsActivity.this).inflate(R.layout.item_gridview_pay_user, mFlowLayout, false);
				RoundImageView ivAvatar = (RoundImageView) layout.findViewById(R.id.img_avatar);
				if(user!=null){
					if(!TextUtils.isEmpty(user.avatar)){
						imageLoader.displayImage(user.avatar, ivAvatar, options);
					}
					ivAvatar.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							userDetailsInfo(user.hx_account,user.user_id);						
						}
					});
				}
				return layout;
			}
			
		};
		mFlowLayout.setAdapter(tagAdapter);
	}

	private void loadWithoutTravel(SchemeListBean schemeDetails) {
		explistview.setAdapter(contentAddapter);
		List<SchemeContentDetails> contents=schemeDetails.conlst;
		// Example with needPay: 5 content rows show only rows 0 and 1, and setPay(true) tells the
		// adapter the list is cut. allContentList keeps all 5 so that onActivityResult can restore
		// them.
		if(needPay){
			price = schemeDetails.strategy_detail.pay_money;
			if(!TextUtils.isEmpty(price)){
				// subZeroAndDot trims the price's trailing zeros before the suffix, so a value
				// like "5.00" is shown as 5 coins.
				tvPay.setText(StringUtils.subZeroAndDot(price)+"币酬金");
			}
			tvPayText.setText(getResources().getString(R.string.scheme_pay_text));
			allContentList=contents;
			if(contents!=null&&contents.size()>0){
				if(contents.size()<=2){
					contentAddapter.setData(contents);
				}else{
					contentAddapter.setPay(true);
					contentAddapter.setData(contents.subList(0, 2));
				}
			}

		}else{
			// A free scheme, or one already paid for, turns the button into a plain reward and
			// hides the pay icon and hint.
			tvPay.setText(getResources().getString(R.string.scheme_award));
			ivPay.setVisibility(View.GONE);
			tvPayText.setVisibility(View.GONE);
			if(contents!=null&&contents.size()>0){
				contentAddapter.setData(contents);
			}
		}
		List<String> titleList=new ArrayList<String>();
		if(contents!=null){
			for(SchemeContentDetails con:contents){
				// Only rows of sc_type "5" are collected here. Their order number is kept only
				// when it parses as an integer.
				if("5".equals(con.sc_type)){
					titleList.add(con.sc_content);
					if(StringUtils.isInteger(con.sc_order_no)){
						titleOrder.add(Integer.parseInt(con.sc_order_no));
					}
				}
			}
		}

	}

	IOkHttpResponse httpResponse=new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// Parses the body's obj into the scheme bean, then reveals the hidden detail area
			// before filling it.
			if(body!=null&&!TextUtils.isEmpty(body.getObj().toString())){
				String objStr=body.getObj().toString();
				LogMgr.d("scheme details response=="+"obj=="+objStr);
				schemeDetails=FastJsonUtils.fromJson(objStr, SchemeListBean.class);
				layoutDetails.setVisibility(View.VISIBLE);
					loadUI(schemeDetails);
				isHasDetails=true;
				if (schemeDetails != null && schemeDetails.strategy_detail != null) {
					SchemeDetailsBean detail = schemeDetails.strategy_detail;
					mShareBean = new ShareBean();
					mShareBean.title = detail.title;
					mShareBean.content = detail.des;
					mShareBean.head_pic = detail.head_pic;
					mShareBean.url_link = detail.share_link;
					// The share id comes from parsing s_id as an int; title, description, cover
					// and link are copied for the share dialog and SchemeShareActivity.
					mShareBean.shareId = Integer.parseInt(detail.s_id);
					setShareBean(mShareBean);
				}

			}
		}

		@Override
		public void onResponseFailed() {
		}
	};
	IOkHttpResponse deleteResponse=new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// The caller receives RESULT_DELETE before this page closes.
			ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_scheme_delete));
			setResult(RESULT_DELETE);
			finish();
		}

		@Override
		public void onResponseFailed() {
			
		}
	};
	private void initView() {
		// Header and footer are inflated without a parent. Their child views are found on them
		// directly, because they are not part of the activity layout until initListView adds them.
		headView = View.inflate(this, R.layout.layout_scheme_details_head, null);
		payView = View.inflate(this, R.layout.layout_scheme_pay, null);
		btnPay=(LinearLayout) payView.findViewById(R.id.btn_pay);
		ivPay=(ImageView) payView.findViewById(R.id.iv_pay);
		tvPay=(TextView) payView.findViewById(R.id.tv_pay);
		tvPayText=(TextView) payView.findViewById(R.id.tv_pay_text);
		mFlowLayout = (TagFlowLayout) payView.findViewById(R.id.id_flowlayout);
		listviewComment=(ListView) payView.findViewById(R.id.comment_list);
		tvPersonNum=(TextView) payView.findViewById(R.id.comment_num);
		layoutPerson=(LinearLayout) payView.findViewById(R.id.layout_person);
		ivAvatar = (RoundImageView) headView.findViewById(R.id.img_personal_avatar);
		ivTopImage=(ImageView) headView.findViewById(R.id.iv_scheme_top_image);
		ivAuth = (ImageView) headView.findViewById(R.id.iv_auth);
		layoutFit = (RelativeLayout) headView.findViewById(R.id.layout_fit);
		// The praise, comment and collect bar comes from the activity layout itself, unlike the
		// header and footer views above.
		layoutPraise=(LinearLayout) findViewById(R.id.layout_scheme_praise);
		layoutComment=(LinearLayout) findViewById(R.id.layout_scheme_comment);
		layoutCollect=(LinearLayout) findViewById(R.id.layout_scheme_collect);
		layoutDetails=(RelativeLayout) findViewById(R.id.rl_schemedetails);
		tvFit = (TextView) headView.findViewById(R.id.tv_fit);
		tvNickname = (TextView) headView.findViewById(R.id.tv_author_name);
		tvTime = (TextView) headView.findViewById(R.id.tv_scheme_time);
		tvBrowseNum = (TextView) headView.findViewById(R.id.tv_scheme_scan_num);
		tvSchemeTitle=(TextView) headView.findViewById(R.id.tv_scheme_name);
		tvCommentNum=(TextView) findViewById(R.id.tv_comment_num);
		tvPraiseNum=(TextView) findViewById(R.id.tv_praise_num);
		tvCollectNum=(TextView) findViewById(R.id.tv_collect_num);
		ivPraise=(ImageView) findViewById(R.id.iv_praise);
		ivCollect=(ImageView) findViewById(R.id.iv_collect);
		intent=getIntent();
		fragmentFlag=intent.getFlags();
		// The share dialog must exist before its share row can be found and shown.
		initShareDialog();
		layout_share_scheme=(LinearLayout) mShareDialog.findViewById(R.id.layout_share_scheme);
		layout_share_scheme.setVisibility(View.VISIBLE);
		layout_share_scheme.setOnClickListener(onClickListener);
		// The reload view is removed in the layout_load case and in initCommentList, so it is
		// never added twice.
		loadView=initNetLayout();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the share dialog while the activity's window still exists, so no window is
		// leaked.
		if(mShareDialog != null && mShareDialog.isShowing()){
			mShareDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 (RESULT_CANCELED) is ignored entirely, including the superclass call.
		if(resultCode!=0){
			switch (requestCode) {
			case REQUEST_PAY:
				// On RESULT_OK (-1), content cut for an unpaid viewer is restored in full and the
				// pay labels switch to the reward state. Otherwise the reward dialog is shown.
				// Either way the current user joins the payers row.
				if(-1==resultCode){
					if(needPay&&allContentList!=null){
						explistview.setAdapter(contentAddapter);
						contentAddapter.setPay(false);
						needPay=false;
						contentAddapter.setNeedPay(false);
						contentAddapter.setData(allContentList);
						tvPay.setText(getResources().getString(R.string.scheme_award));
						ivPay.setVisibility(View.GONE);
						tvPayText.setVisibility(View.GONE);
					}else{
						showPayDialog();
					}
					addPayUser();
				}
				if(10 == resultCode){
					String schemeId = data.getStringExtra("");
					addCommentDetails(schemeId);
				}
				break;
			case REQUEST_EDIT:
				// A successful edit reloads the whole detail page from the server.
				if(-1==resultCode){
					initData();
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Adds the just-posted comment locally instead of re-fetching, using the stored profile and
	 * the text still in etContent. The caller must not clear etContent first.
	 */
	private void addCommentDetails(String id) {
		if(!TextUtils.isEmpty(id)){
			CommentDetailsBean bean=new CommentDetailsBean();
			String userId=sp.getPrefLong("userId", -1)+"";
			String avatar=sp.getPrefString("userAvatar");
			String nickname=sp.getPrefString("nickname");
			String hxAccount=sp.getPrefString("hxAccount");
			String comment=etContent.getText().toString().trim();
			// The time is in seconds, matching the server's add_datetime format.
			String date=(System.currentTimeMillis()/1000)+"";
			bean.add_datetime=date;
			bean.avatar=avatar;
			bean.nickname=nickname;
			bean.hx_account=hxAccount;
			bean.des=comment;
			bean.user_id=userId;
			bean.sd_id=id;
			// Inserted at index 0, so the newest comment is first.
			mAdapter.addData(0, bean);
			if(mAdapter.getCount() == 0){
				layoutPerson.setVisibility(View.GONE);
			}else{
				tvPersonNum.setText(mAdapter.getCount()+"人");
			}
			// The selection is posted so that it runs after the list has re-laid out with the new
			// row.
			listviewComment.post(new Runnable() {
		        @Override
		        public void run() {
		            // Select the first row so the new comment scrolls into view
		        	listviewComment.setSelection(0);
		        }
		    });
		}
	}
	/**
	 * Builds a reply row from the stored profile and the intent's "comment" extra and puts it at
	 * the top; no id or time is set on it.
	 */
	private void addReplyDetails(Intent data) {
		CommentDetailsBean bean=new CommentDetailsBean();
		String avatar=sp.getPrefString("userAvatar");
		String nickname=sp.getPrefString("nickname");
		String hxAccount=sp.getPrefString("hxAccount");
		String comment=data.getStringExtra("comment");
		bean.avatar=avatar;
		bean.nickname=nickname;
		bean.hx_account=hxAccount;
		bean.des=comment;
		mAdapter.addData(0, bean);
	}
	/**
	 * Adds the current user to the payers row after a payment. It does nothing when logged out,
	 * when the id is already in payUser, or when no avatar is stored.
	 */
	private void addPayUser(){
		String avatar=sp.getPrefString("userAvatar","");
		String hxAccount=sp.getPrefString("hxAccount","");
		long userId=sp.getPrefLong("userId", -1);
		boolean isHas=false;
		if(userId>-1){
			if(payUser!=null&&payUser.size()>0){
				for(UserDetails user:payUser){
					// Ids are compared as strings: user id 42 matches an entry whose user_id is
					// "42" and is not added again.
					if((""+userId).equals(user.user_id)){
						isHas=true;
						break;
					}
				}
			}
			if(!isHas&&!TextUtils.isEmpty(avatar)){
				mFlowLayout.setVisibility(View.VISIBLE);
				UserDetails user=new UserDetails();
				user.user_id=userId+"";
				user.avatar=avatar;
				user.hx_account=hxAccount;
				tagAdapter.addData(user);
				// Adding oneself as a payer also clears the pay state, so the button shows the
				// reward text.
				if(needPay){
					needPay=false;
					tvPayText.setVisibility(View.GONE);
					ivPay.setVisibility(View.GONE);
					tvPay.setText(getResources().getString(R.string.scheme_award));
				}
				payUser.add(user);
			}
		}

	}

	IOkHttpResponse commentHttpResponse=new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// Re-enables the title text that reportComment disabled, on both success and failure.
			titleRightText.setClickable(true);
			ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_add_commnet_succ));
			if(body!=null&&!TextUtils.isEmpty(body.getObj().toString())){
				String objStr=body.getObj().toString();
				LogMgr.d("comment list response=="+"obj=="+objStr);
				CommentDetailsBean scheme=FastJsonUtils.fromJson(objStr, CommentDetailsBean.class);
				if(scheme!=null){
					Intent intent=getIntent();
					addCommentDetails(scheme.sd_id);
					// The count shown is the adapter's row count, which includes only loaded pages
					// plus local additions. The same number goes to the caller with
					// RESULT_COMMENT.
					tvCommentNum.setText(mAdapter.getCount()+"");
					intent.putExtra("count", mAdapter.getCount()).setFlags(fragmentFlag);
					setResult(RESULT_COMMENT,intent);
					// The input is cleared only after addCommentDetails has read the text.
					etContent = emotionMainFragment.mEmotionKeyboard.etContent;
					if(etContent != null){
						etContent.setText("");
					}
				}
			}
		}
		@Override
		public void onResponseFailed() {
			titleRightText.setClickable(true);
		}
	};
	
	private void reportComment(){
		// Reads etContent, so it needs the send-button case to have stored that field first.
		String commentContent=etContent.getText().toString().trim();
		if(TextUtils.isEmpty(commentContent)){
			ToastUtils.show(this, getResources().getString(R.string.toast_input_content));
		}else{
			Long userId=sp.getPrefLong("userId", -1);
			// A logged-out user or a missing scheme id stops here silently, without sending.
			if(0<=userId){
				hiddenInputMethod();
				CommentDetailsBean comment=new CommentDetailsBean();
				comment.user_id=userId+"";
				comment.des=commentContent;
				if(!TextUtils.isEmpty(schemeId)){
					comment.strategy_id=schemeId;
					showProgressbar();
					// Blocks the title text while the post is in flight; commentHttpResponse
					// re-enables it in both outcomes.
					titleRightText.setClickable(false);
					okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/strategy_discuss.html", FastJsonUtils.toJson(comment), "add comment", new OkHttpCallBack(this,commentHttpResponse));
				}
			}
		}
	}

	/**
	 * Handles one comment page; the flag decides whether the rows are appended (pull-up) or
	 * replace the list.
	 */
	class CommentOkHttpResponse implements IOkHttpResponse{
		private boolean isUpRefresh;

		CommentOkHttpResponse(boolean isUpRefresh){
			this.isUpRefresh=isUpRefresh;
		}
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// Stops the pull-up spinner first, whatever the reply holds.
			explistview.onRefreshComplete();
			if(body!=null&&!TextUtils.isEmpty(body.getObj().toString())){
				String objStr=body.getObj().toString();
				LogMgr.d("comment list response=="+"obj=="+objStr);
				SchemeListBean schemeList=FastJsonUtils.fromJson(objStr, SchemeListBean.class);
				// An is_last_page value of "2" marks the final page, which makes onPullUpToRefresh
				// stop requesting.
				if("2".equals(schemeList.is_last_page)){
					isLastPage=true;
					
				}else{
					isLastPage=false;
				}
				List<CommentDetailsBean> commentList=schemeList.strategy_dis_lst;
				if(commentList!=null&&commentList.size()>0){
					// The person count shows only the rows of this page, not a running total.
					tvPersonNum.setText(commentList.size()+"人");
					if(isUpRefresh){
						mAdapter.addData(commentList);
					}else{
						mAdapter.setData(commentList);	
					}
					Intent intent=getIntent();
					intent.putExtra("count", commentList.size());
					// Each non-empty page returns RESULT_OK with that page's size as "count".
					setResult(RESULT_OK,intent);
				}else if(commentList!=null&&commentList.size()==0&&!isUpRefresh){
					layoutPerson.setVisibility(View.GONE);
					mAdapter.setData(commentList);
				}

			}
		}

		@Override
		public void onResponseFailed() {
			explistview.onRefreshComplete();
		}

	}
	/**
	 * Sets up the emoji and text keyboard in the fl_emotionview_main container. showBarType 2 is
	 * passed as its argument, and the keyboard change listener collapses it when the soft keyboard
	 * closes.
	 */
	public void initEmotionMainFragment(){
		//构建传递参数
		Bundle bundle = new Bundle();
		bundle.putInt("showBarType", 2);
		//创建修改实例
		mKeyboardChangeListener = new KeyboardChangeListener(this);
		mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);
		emotionMainFragment = new EmotionMainFragment();
		//绑定主内容编辑框
		emotionMainFragment.bindShowKeyboard(layoutComment);
		//绑定内容容器
		emotionMainFragment.bindContentView(explistview);
		//绑定隐藏键盘
		emotionMainFragment.bindHideKeyboard(explistview);
		emotionMainFragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_emotionview_main,emotionMainFragment);
		transaction.commit();
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Left empty because initListView enables only PULL_FROM_END.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// On the last page the spinner is ended after a one-second delay, together with a
			// toast, rather than at once.
			if(isLastPage){
				explistview.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_last_page));
						explistview.onRefreshComplete();
					}
				}, 1000);
			}else{
				// Moves to the next page and appends it; if the request fails, pageNum stays
				// advanced.
				pageNum++;
				isLastPage = false;
				initCommentList(pageNum,true);
			}
		}
	};
	View.OnClickListener payOnClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.positiveButton:
			case R.id.negativeButton:
				if(customDialog!=null&&customDialog.isShowing()){
					customDialog.dismiss();
				}
				break;
				// The close icon also dismisses the reward dialog, and then continues into
				// default.
				case R.id.iv_close:
					if(customDialog!=null&&customDialog.isShowing()){
						customDialog.dismiss();
					}
				default:
					break;
			}
		}
	};
	KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {

		@Override
		public void onKeyboardChange(boolean isShow, int keyboardHeight) {
			if(emotionMainFragment != null){
				// When the soft keyboard closes on its own, every emotion panel collapses. When
				// isChangeKeyBoard is set, the keyboard is only being swapped for the emoji panel,
				// so nothing closes.
				if(!isShow) {
					if(emotionMainFragment.mEmotionKeyboard != null){
						if(!emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard){
							emotionMainFragment.mEmotionKeyboard.hideAllLayout();
						}
					}
				}
			}
		}
	};
	/**
	 * Shows scheme pictures at full screen width and natural height, reusing rows through a
	 * ViewHolder stored as the view tag.
	 */
	class PictureAdapter extends SuiWooBaseAdapter<PictureBean>{
		private Context context;
		PictureAdapter(Context context){
			this.context=context;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_gridview_scheme_image, null);
				viewHolder.ivImage=(ImageView) convertView.findViewById(R.id.iv_scheme_image);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			int screenWidth=SystemUtil.getScreenWidth(SchemeDetailsActivity.this);
			ViewGroup.LayoutParams lp=viewHolder.ivImage.getLayoutParams();
			// The width is set on each bind, so recycled rows keep full width even if the screen
			// width changes.
			lp.width=screenWidth;
			lp.height
				=ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.ivImage.setLayoutParams(lp);
			PictureBean pics = (PictureBean) getItem(position);
			if(pics!=null){
				imageLoader.displayImage(pics.pic_url, viewHolder.ivImage,imageOptions);
			}
			return convertView;
		}
		class ViewHolder{
			ImageView ivImage;
		}
	}
	/**
	 * Applies a confirmed praise or collect change. The flag chosen at click time picks which
	 * icon, count and result code to update.
	 */
	class OkHttpResponse implements IOkHttpResponse{
		private int flag;

		OkHttpResponse(int flag){
			this.flag=flag;
		}
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if(FLAG_PRAISE==flag){ 
				//点赞状态
				isPraise=true;
				ivPraise.setImageResource(R.mipmap.icon_scheme_prise_selected);
				// The new count is read from the label: "12" becomes "13" on praise and "11" on
				// cancel. It is also sent to the caller as "count".
				String praiseNum = (Integer.parseInt(tvPraiseNum.getText().toString().trim()) + 1)+"";
				tvPraiseNum.setText(praiseNum);
				intent.putExtra("count", Integer.parseInt(tvPraiseNum.getText().toString().trim())).setFlags(fragmentFlag);
				setResult(RESULT_PRAISE,intent);
				ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_praise_succ));
			}
			if(FLAG_CANCEL_PRAISE==flag){
				//取消点赞
				isPraise=false;
				ivPraise.setImageResource(R.mipmap.icon_scheme_prise);
				String praiseNum = (Integer.parseInt(tvPraiseNum.getText().toString().trim()) - 1)+"";
				tvPraiseNum.setText(praiseNum);
				intent.putExtra("count", Integer.parseInt(tvPraiseNum.getText().toString().trim())).setFlags(fragmentFlag);
				setResult(RESULT_UNPRAISE,intent);
				ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_cancel_praise));
			}
			if(FLAG_COLLECT==flag){
				//收藏
				isCollect=true;
				ivCollect.setImageResource(R.mipmap.icon_scheme_collect_selected);
				// Collect changes adjust only the visible number; the caller gets the result code
				// and the original flags, but no count.
				String collectNum = (Integer.parseInt(tvCollectNum.getText().toString().trim()) + 1)+"";
				tvCollectNum.setText(collectNum);
				intent.setFlags(fragmentFlag);
				setResult(RESULT_COLLLECT,intent);
				ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_collect_succ));
			}
			if(FLAG_UNCOLLECT==flag){
				//取消收藏
				isCollect=false;
				ivCollect.setImageResource(R.mipmap.icon_scheme_collect);
				String collectNum = (Integer.parseInt(tvCollectNum.getText().toString().trim()) - 1)+"";
				tvCollectNum.setText(collectNum);
				intent.setFlags(fragmentFlag);
				setResult(RESULT_UNCOLLLECT,intent);
				ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_uncollect_succ));
			}
		}

		@Override
		public void onResponseFailed() {

		}
	}
	/**
	 * Handles the reply to a comment delete; pos is the row to remove, and a negative value
	 * removes nothing.
	 */
	class HttpResponse implements IOkHttpResponse{
		private int pos=-1;
		HttpResponse(int pos){
			this.pos=pos;
		}
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_del_comment));
			if(pos>=0){
				mAdapter.removeData(pos);
			}
			// The counts are recomputed from the adapter. The comment header is hidden when no
			// rows remain.
			tvCommentNum.setText(mAdapter.getCount()+"");
			if(mAdapter.getCount() == 0){
				layoutPerson.setVisibility(View.GONE);
			}else{
				tvPersonNum.setText(mAdapter.getCount()+"人");
			}
			
		}

		@Override
		public void onResponseFailed() {
			ToastUtils.show(SchemeDetailsActivity.this, getResources().getString(R.string.toast_del_comment_fail));
		}
	}
	private void delComment(String comId,int pos) {
		// An empty comment id sends nothing and removes nothing.
		if(!TextUtils.isEmpty(comId)){
			CommentDetailsBean comment=new CommentDetailsBean();
			comment.sd_id=comId;
			showProgressbar();
			okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Strategy/discuss_del.html", FastJsonUtils.toJson(comment), "del comment", new OkHttpCallBack(this,new HttpResponse(pos)));

		}
	}

	/**
	 * Opens the exchange prompt for the large-picture privilege. Its right button calls indtData,
	 * which sends coil "150", the figure in the prompt text.
	 */
	public void showBigPic(){
		String LeftText = "暂不兑换";
		String RightText = "确认兑换";
		String TitleText = "查看六境大图需要花费150随喔币兑换一年该特权";
		createPopWindows(LeftText,RightText,TitleText);
	}
	private void createPopWindows(String LeftText, String RightText, String TitleText) {
		final popAlertView popWindow = popAlertView.getInstence(this);
		popWindow.setLeftText(LeftText);
		popWindow.setRightText(RightText);
		popWindow.setTitleText(TitleText);
		// The popup is centred, using the payers row layout as its anchor view.
		popWindow.showAtLocation(layoutPerson, Gravity.CENTER, 0, 0);
		popWindow.setLeftTvClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setRightTvClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// Dismisses before sending, so the progress indicator of the exchange request can
				// be seen.
				indtData();
			}
		});
	}
	private void indtData(){
		long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
		OkHttpUtils httpUtils = new OkHttpUtils();
		// Requires an id above zero, stricter than the non-negative checks elsewhere; it sends
		// privilege type "3" through a fresh HTTP helper.
		if(0<userId){
			showProgressbar();
			ExcangeBean interest=new ExcangeBean();
			interest.user_id=userId+"";
			interest.priv_type="3";
			interest.coil="150";
			httpUtils.enqueueAsyPost("http://api.travel-app.example//Home/Privilege/privilege.html", FastJsonUtils.toJson(interest), "point list", new OkHttpCallBack(this,okHttpResponse));
		}
	}
	IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();
				if (!TextUtils.isEmpty(objStr)) {
					LogMgr.d("onResponseSuccess==", body.getObj().toString());
					ExcangeBean interests = FastJsonUtils.fromJson(objStr, ExcangeBean.class);
					if (interests != null) {
						// A no_money value of "1" opens the top-up popup. Otherwise the success
						// popup opens, and the deadline matching the returned priv_type is stored
						// in the global Constant field.
						if("1".equals(interests.no_money)){
							showPopupWindowDown();
						}else {
							showPopupWindow();
							if(interests.priv_type.equals("1")) {
								if (interests.vip_deadlinetime != null) {
									// Deadlines are trimmed and parsed as long values; for "1",
									// "2" and "3" they update the VIP, picture storage and
									// large-picture fields.
									Constant.VIPDEADLINETIME = Long.parseLong(interests.vip_deadlinetime.trim());
								}
							}else if(interests.priv_type.equals("2")){
								if(interests.picstorage_deadlinetime != null){
									Constant.PICSTORAGEDEADLINETIME = Long.parseLong(interests.picstorage_deadlinetime.trim());
								}
							}else if(interests.priv_type.equals("3")){
								if(interests.bigpic_deadlinetime != null){
									Constant.BIGPICDEADLINETIME = Long.parseLong(interests.bigpic_deadlinetime.trim());
								}
							}
						}
					}
				}
			}
		}
		@Override
		public void onResponseFailed() {
			ToastUtils.show(SchemeDetailsActivity.this, "请求失败");
		}
	};
	private void showPopupWindowDown( ) {
		// The popup is anchored to the first child of the content root, and it covers the whole
		// screen.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.no_money_dialog, null);
		popupwindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to 0.4 alpha while the popup shows, and the close button sets it
		// back to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		ImageView mClose = (ImageView) popView.findViewById(R.id.close);
		Button mSure = (Button) popView.findViewById(R.id.cz);
		popupwindow.setTouchable(true);
		popupwindow.setFocusable(true);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupwindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The top-up button fetches the wallet total first, and the reply opens the wallet
				// screen.
				getWallet();
			}
		});
		popupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	private void getWallet(){
		// The single-argument getPrefLong is used here, unlike the -1 default used everywhere
		// else.
		long userId = sp.getPrefLong("userId");
		OkHttpUtils httpUtils = new OkHttpUtils();
		WalletBean userDetails = new WalletBean();
		userDetails.user_id = userId + "";
		httpUtils.enqueueAsyPost("http://api.travel-app.example//Tourist/Strategy/get_make_totall.html", FastJsonUtils.toJson(userDetails), "", new OkHttpCallBack(this, httpResponse1));
	}
	IOkHttpResponse httpResponse1 = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();
				WalletBean wallet = FastJsonUtils.fromJson(objStr, WalletBean.class);
				// Opens the wallet screen with flags 10 and the fetched total as "countm".
				Intent intent = new Intent(SchemeDetailsActivity.this, WalletActivity.class).setFlags(10);
				intent.putExtra("countm", wallet.countm);
				startActivity(intent);
			}
		}

		@Override
		public void onResponseFailed() {
		}
	};
	private void showPopupWindow( ) {
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.persion_succes, null);
		popupwindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		ImageView mClose = (ImageView) popView.findViewById(R.id.close);
		Button mSure = (Button) popView.findViewById(R.id.cz);
		TextView tv_text = (TextView)popView.findViewById(R.id.text);
		popupwindow.setTouchable(true);
		popupwindow.setFocusable(true);
		// The success text follows the global Constant.TYPE (1, 2 or 3). For any other value the
		// layout's own text stays.
		if(Constant.TYPE == 1){
			tv_text.setText(R.string.vip);
		}else if(Constant.TYPE == 2){
			tv_text.setText(R.string.bigpic);
		}else if(Constant.TYPE == 3){
			tv_text.setText(R.string.picstorge);
		}
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupwindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Both buttons only close the popup and restore the window's full alpha.
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupwindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
