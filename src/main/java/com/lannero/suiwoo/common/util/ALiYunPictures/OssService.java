/*
 * Wraps an OSS client and bucket for two jobs: uploading a compressed image and running the in-app
 * upgrade. Uploads go through asyncUploadImage, which passes results to an optional callback. The
 * upgrade must start with updateVersion, which stores the package key and shows a confirm dialog
 * only for a forced upgrade. The dialog's positive button opens a progress dialog, which starts
 * the object download and writes the package to disk. Once the package name and signature match
 * the running app, the installer is launched. apkUrl, mSavePath and the dialog and progress bar
 * fields carry state between these steps.
 */
package com.lannero.suiwoo.common.util.ALiYunPictures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Holds one upgrade session's state at a time; calling updateVersion again replaces apkUrl and the
 * confirm dialog reference.
 */
public class OssService {
    /**
     * Optional upload listener; when it is null, uploads run with no completion handling, and
     * failOnMainThread is only ever reached when it is set.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback;

    private OSS oss;
    private String bucket;

    /**
     * Last percentage pushed to the bar, recomputed for each chunk read during the download.
     */
    private int progress;
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;
    /**
     * Object key of the upgrade package, set by updateVersion; the positive button later downloads
     * this key, so it must be set before the dialog is shown.
     */
    private String apkUrl;
    /**
     * Used for layout inflation, toasts, package queries and starting the installer; the
     * two-argument constructor leaves it null.
     */
    private Context mContext;
    private CommonConfirmDialog customDialog;
    /**
     * Set only when the download succeeds, and read back by installApk to find the written file.
     */
    private String mSavePath;

    /**
     * 点击回调事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons act only while the confirm dialog is still on screen, so a second tap
            // after dismissal cannot start a second download; only the positive button goes on to
            // the download dialog.
            switch (v.getId()) {
                case R.id.positiveButton: {
                    //下一步
                    if (customDialog != null) {
                        if (customDialog.isShowing()) {
                            customDialog.dismiss();
                            showDownloadDialog();
                        }
                    }
                    break;
                }
                case R.id.negativeButton: {
                    if (customDialog != null) {
                        if (customDialog.isShowing()) {
                            customDialog.dismiss();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * mContext and callback stay null with this form, so uploads run without a result handler.
     */
    public OssService(OSS client, String testBucket) {
        this.oss = client;
        this.bucket = testBucket;
    }

    public OssService(Context context, OSS client, String testBucket) {
        this.oss = client;
        this.bucket = testBucket;
        this.mContext = context;
    }

    /**
     * The raw callback parameter is assigned to the typed field without a generic check.
     */
    public OssService(Context context, OSS client, String testBucket, OSSCompletedCallback callback) {
        this.oss = client;
        this.bucket = testBucket;
        this.mContext = context;
        this.callback = callback;
    }

    /***更新版本*/
    public void updateVersion(String url, String isMustUpgrade) {
        // The key is stored before the dialog appears because the download started from that
        // dialog reads apkUrl.
        this.apkUrl = url;
        showNoticeDialog(isMustUpgrade);
    }

    /**
     * 异步上传文件
     *
     * @param object    oss上文件名
     * @param localFile 本地文件路径
     */
    public void asyncUploadImage(String object, String localFile) {
        // The image is compressed first and the path is replaced with the compressed file's path;
        // an empty result means nothing is uploaded.
        localFile = FileUtils.compressImage(localFile, Constant.APP_IMAGE_COMPRESS, object, 512);
        LogMgr.e("compressImagecompressImage==" + localFile);
        if (!TextUtils.isEmpty(localFile)) {// 判断文件路径是否为空
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);
            // The result wrapper is only built when a callback exists; success is forwarded
            // unchanged while failure is moved to the main thread.
            oss.asyncPutObject(put, null == callback ? null
                    : new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    callback.onSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException,
                        ServiceException serviceException) {
                    failOnMainThread(request, clientException, serviceException);
                }
            });
        } else {
            // A failed compression reports failure with a null request and null exceptions, so the
            // callback must handle all three being null.
            if (callback != null) {
                failOnMainThread(null, null, null);
            }
        }
    }

    /**
     * The OSS client answers on its own threads. A success stays there, where the screens start
     * their next upload; a failure shows toasts and enables views, so it reaches the callback on
     * the main thread, at once when it is already there.
     */
    private void failOnMainThread(final PutObjectRequest request, final ClientException clientException,
            final ServiceException serviceException) {
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, clientException, serviceException);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fail.run();
        } else {
            new Handler(Looper.getMainLooper()).post(fail);
        }
    }

    /**
     * 异步下载OSS上的安装包
     */

    public void asyncGetImage(String object) {
        // A null or empty key only logs a warning; no request is sent and no dialog is dismissed.
        if (object != null && !object.equals("")) {
            GetObjectRequest get = new GetObjectRequest(bucket, object);

            oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // 请求成功
                    InputStream inputStream = result.getObjectContent();
                    // The target directory is created if needed, and the package is always written
                    // under the fixed name suiwoo_tourist.apk, overwriting any earlier download.
                    mSavePath = Constant.APP_APK_PATH;
                    File files = new File(mSavePath);
                    if (!files.exists()) {
                        files.mkdirs();
                    }
                    File file = new File(mSavePath, "suiwoo_tourist" + ".apk");
                    int count = 0;
                    try {
                        // The length used for the bar comes from a separate HTTP request built
                        // from apkUrl, while the bytes written come from the OSS object stream;
                        // the two are never compared.
                        URL url = new URL("http://file.example/" + apkUrl);
                        LogMgr.d("========pathApk======http://file.example/" + apkUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        int length = conn.getContentLength();

                        OutputStream os = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        try {
                            while (true) {
                                //把数据读入buffer
                                bytesRead = inputStream.read(buffer, 0, 1024);
                                if (bytesRead != -1) {
                                    //写入文件
                                    count += bytesRead;
                                    os.write(buffer, 0, bytesRead);
                                    // The float cast avoids integer division. For example, length
                                    // 4096 after 1024 bytes gives 25. The length only drives the
                                    // bar: an unknown (-1) or different length doesn't end the
                                    // download.
                                    progress = (int) (((float) count / length) * 100);
                                    //更新进度
                                    mProgress.setProgress(progress);
                                    // A zero length makes the float division give infinity, which
                                    // the int cast turns into Integer.MAX_VALUE.
                                    LogMgr.d("=============progress=====" + progress);
                                    LogMgr.d("======bytesRead=========== " + bytesRead);
                                } else {
                                    break;
                                }
                            }
                            // The output is closed before installApk reads the file back, so the
                            // whole package is on disk by then.
                            os.close();
                            inputStream.close();
                            // Install is triggered once the whole object is written, when the
                            // download dialog exists.
                            //下载完成
                            if (mDownloadDialog != null) {
                                mDownloadDialog.dismiss();
                                //安装应用
                                installApk();
                            }
                        } catch (IOException e) {
                            if (mDownloadDialog != null) {
                                mDownloadDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        if (mDownloadDialog != null) {
                            mDownloadDialog.dismiss();
                        }
                        e.printStackTrace();
                    } catch (IOException e) {
                        if (mDownloadDialog != null) {
                            mDownloadDialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        // Client-side errors such as network failures reach the user as a toast of
                        // the exception text.
                        ToastUtils.show(mContext, clientExcepion.toString());
                    }
                    // Service errors log the OSS error code, request id, host id and raw message
                    // before the toast.
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        ToastUtils.show(mContext, serviceException.toString());
                    }
                }

            });
        } else {
            Log.w("AsyncGetImage", "ObjectNull");
        }
    }



    /***
     * 下载Dialog
     */
    private void showDownloadDialog() {
        // Without a current activity, nothing is shown and no download starts.
        Activity currentActivity = ActivityController.getCurrentActivity();
        if (currentActivity != null) {
            // 给下载对话框增加进度条
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.progress_upgrade, null);
            mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
            //创建对话框
            mDownloadDialog = new Dialog(currentActivity, R.style.MyDialog);
            mDownloadDialog.setContentView(v);
            //弹出对话框
            mDownloadDialog.show();
            mDownloadDialog.setCanceledOnTouchOutside(false);
            //全屏扩展
            Window dialogWindow = mDownloadDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(50, 0, 50, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //自适应内容
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            //开始下载
            asyncGetImage(apkUrl);
        }
    }

    /**
     * 显示软件更新对话框
     */
    public void showNoticeDialog(String isMustUpgrade) {
        Activity currActivity = ActivityController.getCurrentActivity();
        if (currActivity != null) {
            // A dialog object is created for any value, but it is only shown when isMustUpgrade is
            // "1"; for other values no prompt appears and no download starts.
            customDialog = new CommonConfirmDialog(currActivity);
            //判断是否强制更新
            if ("1".equals(isMustUpgrade)) {
                customDialog.show(-1, currActivity.getResources().getString(R.string.text_upgrade), currActivity.getResources().getString(R.string.text_upgrade_version), currActivity.getResources().getString(R.string.text_upgrade_text), currActivity.getResources().getString(R.string.text_upgrade_later), onClickListener);
            }
        }
    }

    /**
     * 安装应用
     */
    private void installApk() {
        // Rebuilds the same path the download wrote; mSavePath is set just before, since the
        // successful download is the only caller.
        File apkfile = new File(mSavePath, "suiwoo_tourist" + ".apk");
        if (!apkfile.exists()) {
            return;
        }
        // A package that fails the check is deleted and never launched.
        if (!hasSameSignature(apkfile)) {
            LogMgr.e("apk signature mismatch, install skipped");
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * 校验安装包与当前应用的包名及签名是否一致
     */
    private boolean hasSameSignature(File apkfile) {
        // Returns false when the archive can't be parsed or carries no signatures, when its
        // package name differs from the running app, or when the running app's own info can't be
        // read.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        if (!mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so they
            // must match in length and order.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        // 0 stays the result when the package lookup throws.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LogMgr.d("packageInfo.versionCode===" + packageInfo.versionCode);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
