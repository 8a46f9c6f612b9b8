/*
 * Lets the user write a title, a description and up to nine pictures for a trip, then publishes
 * them as a strategy for the trip id passed in the intent. On start it asks the server for an
 * upload token, which becomes ossService through httpFileResponse. It also asks whether a strategy
 * already exists; if so, httpCheckResponse fills the form and the grid. Publishing runs uploadPic,
 * which uploads local pictures on a thread pool and builds mFileList. When all pictures are
 * counted, handler calls addStrategy to post the whole form. allSelectedPicture is shared by the
 * grid, the picker result, the upload count and the existing-strategy loader.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.line.FilePathBean;
import com.lannero.suiwoo.bean.line.ForewordBean;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.uploadPictures.SelectPictureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StrategyIntroductionActivity extends SuiWooBaseActivity {
    /**
     * Request code for SelectPictureActivity; onActivityResult only checks resultCode, so this
     * value is never compared on return.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Message code that handler turns into a call to addStrategy once every picture has been
     * counted.
     */
    private static final int FLAG_CREATE_SCHEME = 1;
    /**
     * Every picture in the grid, in display order: local file paths, or remote URLs, which are
     * told apart by a leading "h".
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private ArrayList<String> selectedPicture = new ArrayList<>();
    private Context context;
    private GridView gridview;
    private GridAdapter gridAdapter;
    private OkHttpUtils httpUtils;
    /**
     * Picture URLs sent with the strategy, rebuilt from scratch on each publish in the same order
     * as allSelectedPicture.
     */
    private List<FilePathBean> mFileList;
    List<File> files;
    private EditText mEditTextTitle,mEditTextContent;
    private String mTravId;
    private OssService ossService;
    /**
     * Completed pictures in the current publish: remote pictures are counted at once, and each
     * successful upload adds one more.
     */
    private int imgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_strategy_introduction);
        context = this;
        httpUtils = new OkHttpUtils();
        // The trip id is used both to look up an existing strategy and as my_trav_id when
        // publishing.
        mTravId = getIntent().getStringExtra("my_trav_id");
        initView();
        initTitle();
        setListener();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

        // Until this token response arrives, ossService stays null, so uploadPic refuses local
        // pictures with a retry toast.
        String url1 ="http://portal.travelapp.example/swportal/external/alitoken/token";
        httpUtils.enqueueAsyPost(url1, "", "",
                new OkHttpCallBack(this, httpFileResponse)
        );
        // Runs after the token request is queued, but the two responses are handled independently
        // and may arrive in either order.
        initData();       
    }

    private void initData() {
    	 LogMgr.d("======mTravId====="+mTravId);
    	// Only my_trav_id is set, so the query body carries just the trip id.
    	final ProsChildDetails spotDetils = new ProsChildDetails();
    	showProgressbar();
        spotDetils.my_trav_id = mTravId;
        LogMgr.d("========FastJsonUtils.toJson(spotDetils)========"+FastJsonUtils.toJson(spotDetils));
        httpUtils.enqueueAsyPost("http://yw.travelapp.example/Tourist/Strategy/strategy_find.html", FastJsonUtils.toJson(spotDetils) , "", 
                new OkHttpCallBack(this, httpCheckResponse)
        );      
    }

    private void initView() {
        mEditTextTitle = (EditText) findViewById(R.id.edit_title_strategy);
        mEditTextContent = (EditText) findViewById(R.id.edit_content_strategy);
        gridview = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter();
        gridview.setAdapter(gridAdapter);
    }

    private void initTitle() {
        initTitleView();
        titleText.setText(getResources().getText(R.string.line_preface));
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getText(R.string.line_text_publish));
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(mOnClickListener);
        titleRightText.setOnClickListener(mOnClickListener);
    }

    /**
     * The right title text is the publish button; the left image closes the screen without saving.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                	uploadPic();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 上传图片
     */
    private void uploadPic() {
    	// The form is checked in order: title, then content, then at least one picture; only the
    	// first failing check shows a toast.
    	String title = mEditTextTitle.getText().toString();
		String content = mEditTextContent.getText().toString();
    	//判断标题和内容是否为空
    	if(TextUtils.isEmpty(title)){
    		ToastUtils.show(this, "请输入标题");
    	}else if(TextUtils.isEmpty(content)){
    		ToastUtils.show(this, "请输入内容");
    	}else if (allSelectedPicture != null && allSelectedPicture.size() > 0) {
			// A userId below zero skips publishing without showing any message.
			long prefLong = sp.getPrefLong("userId");
			if (prefLong >=0) {
				LogMgr.d("upLoadImgupfileDir==" +files);
				//网络图片无需上传，直接计入完成数
				imgCount = 0;
				for (String path : allSelectedPicture) {
					if (path.startsWith("h")) {
						imgCount++;
					}
				}
				// When every picture is remote, no upload callback will ever fire, so the publish
				// message has to be sent directly further down.
				final boolean allRemote = imgCount == allSelectedPicture.size();
				// Local pictures need an uploader, and the uploader only exists after the token
				// response has been handled.
				if (!allRemote && ossService == null) {
					ToastUtils.show(this, "请稍后重试");
					return;
				}
				//创建可缓存的线程池
				ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
				mFileList = new ArrayList<>();
				for (int i = 0; i < allSelectedPicture.size(); i++) {
					final String strPath = allSelectedPicture.get(i);//本地图片地址
					// Only the first character is compared, so any local path that begins with "h"
					// would be treated as a URL.
					final String substring = strPath.substring(0, 1);
					FilePathBean filePathBean = new FilePathBean();
					// The same picPath is passed to the upload and used to build the published
					// URL, so the two refer to the same object name.
					final String picPath = getPicPath(strPath);
					// Each local picture is uploaded in its own pool task, so uploads may finish
					// in any order; mFileList still keeps the grid order because it is filled on
					// this thread.
					cachedThreadPool.execute(new Runnable() {
						@Override
					public void run() {
							//以"h"开头的是网络图片，无需上传
							if(!"h".equals(substring)){
							 ossService.asyncUploadImage(picPath,strPath);
							}
						}
					});
					if("h".equals(substring)){
						filePathBean.file_path=strPath;
					}else{
						filePathBean.file_path="http://file.travelapp.example/" + picPath;
					}
					mFileList.add(filePathBean);
				}
				// For the all-remote case, this message triggers addStrategy, since no upload
				// callback will do it.
				if (allRemote) {
					handler.sendEmptyMessage(FLAG_CREATE_SCHEME);
				}
			}
		} else {
			ToastUtils.show(this, "请选择照片");
		}
    }
    
    /**
     * 发表攻略
     */
    private void addStrategy() { 	
		String title = mEditTextTitle.getText().toString();
		String content = mEditTextContent.getText().toString();
		long prefLong = sp.getPrefLong("userId");
		  // This publishes nothing if uploadPic never built mFileList or built it empty.
		  if(prefLong >=0&&mFileList!=null&&mFileList.size()>0){
			  ForewordBean forewordBean = new ForewordBean();
	        	forewordBean.my_trav_id = mTravId;
	        	forewordBean.title = title;				
	        	forewordBean.des = content;			
	        	forewordBean.user_id = prefLong + "";
	        	forewordBean.pics = mFileList;
	        	LogMgr.d("============FastJsonUtils.toJson(forewordBean)====si======"+FastJsonUtils.toJson(forewordBean));
	        	showProgressbar();
	            // The progress bar is shown before the post, and httpResponse handles the reply.
	            httpUtils.enqueueAsyPost("http://yw.travelapp.example/Tourist/Strategy/strategy_add.html", FastJsonUtils.toJson(forewordBean), "",
	                    new OkHttpCallBack(this, httpResponse)
	            );
		  }
    }
    /**
     * 选择图片
     */
    private void selectClick() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker only opens while fewer than nine pictures are selected, which matches the
        // grid hiding its add cell at nine.
        if(allSelectedPicture.size() < 9){
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // New picks are merged into the grid; paths that are already present are skipped, so
            // picking the same picture again does not add a duplicate.
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String str : selectedPicture) {
                if(!allSelectedPicture.contains(str)){
                    allSelectedPicture.add(str);
                    // Setting the adapter again makes the grid rebuild every cell from the changed
                    // list.
                    gridview.setAdapter(gridAdapter);
                }
            }
            // Rebuilt on each picker result to hold a File for every entry, remote URLs included.
            files = new ArrayList<>();
            for (int i = 0; i < allSelectedPicture.size(); i++) {
    			String strPath = allSelectedPicture.get(i);//本地图片地址
    			File file = new File(strPath);
    			files.add(file);
    		}	          		    		
        }
    }
    
    IOkHttpResponse httpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {
            titleRightText.setClickable(true);
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // On success, the screen shows a toast and opens SchemeActivity, but it does not
            // finish itself.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                ToastUtils.show(StrategyIntroductionActivity.this, "攻略发表成功");
                startActivity(new Intent(StrategyIntroductionActivity.this,SchemeActivity.class));
            }        
        }
    };
    
    IOkHttpResponse httpFileResponse = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                FileBeans mFileBeans = FastJsonUtils.fromJson(objStr,FileBeans.class);
                // Builds the uploader from the token in the response, with ossCallback receiving
                // every upload result.
                ossService=initOSS(StrategyIntroductionActivity.this,"file.travelapp.example","swfile",mFileBeans,ossCallback);
            }
        }
        
	};
	
	OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		@Override
		public synchronized void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
			LogMgr.d("upload pic onSuccess");
			imgCount++;
			LogMgr.d("=====allSelectedPicture.size()======"+allSelectedPicture.size());
			// The count reaches the list size only after the last upload, so publishing is
			// triggered once, and then the compressed-image folder is emptied.
			if(allSelectedPicture.size()==imgCount){
				handler.sendEmptyMessage(FLAG_CREATE_SCHEME);
				FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
			}
		}
		@Override
		public void onFailure(PutObjectRequest ossRequest, ClientException clientExcepion, ServiceException serviceException) {
			// Any one failed upload makes the publish button clickable again and shows the error,
			// but uploads already started still go on.
			hideProgressbar();
			titleRightText.setClickable(true);
			// 请求异常
			if (clientExcepion != null) {
				// 本地异常如网络异常等
				clientExcepion.printStackTrace();
				ToastUtils.show(StrategyIntroductionActivity.this, clientExcepion.toString());
			}
			if (serviceException != null) {
				// 服务异常
				Log.e("ErrorCode", serviceException.getErrorCode());
				Log.e("RequestId", serviceException.getRequestId());
				Log.e("HostId", serviceException.getHostId());
				Log.e("RawMessage", serviceException.getRawMessage());
				ToastUtils.show(StrategyIntroductionActivity.this, serviceException.toString());
			}
		}
	};
	
	/**
	 * Created along with the activity, so its messages are handled on that thread's looper,
	 * whichever thread sends FLAG_CREATE_SCHEME.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (FLAG_CREATE_SCHEME == msg.what) {
				addStrategy();
			}
		}
	};
	
	/**
     * 查询攻略是否存在
     */
    IOkHttpResponse httpCheckResponse = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                ForewordBean forewordBean = FastJsonUtils.fromJson(objStr,ForewordBean.class);
                String isHave = forewordBean.is_have;
                LogMgr.d("========isHave======"+isHave);
                // Only is_have equal to "1" fills the form; any other value leaves the empty form
                // as it is.
                if("1".equals(isHave)){
                    mEditTextTitle.setText(forewordBean.title);
                    mEditTextContent.setText(forewordBean.des);
                    List<FilePathBean> piclst = forewordBean.piclst;
                    // Remote URLs are appended after any pictures already picked, with no
                    // duplicate check.
                    for(int i =0;i<piclst.size();i++){
                    	String file_path = piclst.get(i).pic_url;
                    	allSelectedPicture.add(file_path);
                    	LogMgr.d("======file_path====="+file_path);
                    	gridview.setAdapter(gridAdapter);
                    }
                }    
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class ViewHolder {
        public ImageView image;
        public Button btn;
    }

    class GridAdapter extends BaseAdapter {
        public LayoutInflater layoutInflater;

        public GridAdapter () {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One extra cell for the add button, which always sits after the last picture.
            return allSelectedPicture.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                // Holder setup runs only on fresh inflation; recycled views reuse the holder
                // stored in the tag.
                convertView = layoutInflater.inflate(R.layout.item_childgrid_view,null);
                holder.image = (ImageView)convertView.findViewById(R.id.child_iv);
                holder.btn = (Button)convertView.findViewById(R.id.child_delete);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell at index size is the add button: it has no delete button and clicking it
            // opens the picker.
            if(position == allSelectedPicture.size()){
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_add_picture2));
                holder.btn.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectClick();
                    }
                });
                // With nine pictures the add cell sits at position 9 and is hidden, so no more
                // than nine can be added from the grid.
                if(position == 9){
                    holder.image.setVisibility(View.GONE);
                }
            }else {
            		String substring = allSelectedPicture.get(position).substring(0, 1);
            		LogMgr.d("======substring======"+substring);
					if ("h".equals(substring)) {
						ImageLoader.getInstance().displayImage(allSelectedPicture.get(position), holder.image);
					} else {
						ImageLoader.getInstance().displayImage("file://" + allSelectedPicture.get(position),holder.image);
						
					}

            	holder.btn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The captured position is the cell's index at bind time, and the adapter
                        // is set again right after so every later cell is rebound with new
                        // positions.
                        allSelectedPicture.remove(position);
                        gridview.setAdapter(gridAdapter);
                    }
                });
            }
            return convertView;
        }
    }
}
