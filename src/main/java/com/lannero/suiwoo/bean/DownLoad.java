/*
 * Downloads one HTTP resource to a local file and reports the outcome as an int code from the
 * constants below. A caller sets the URL, timeout, request type and file path, then calls start().
 * start() blocks while connect() opens the connection and, only on ConnectionOK, read() copies the
 * body to the file in 10 KiB chunks. mState is the one signal shared across threads: stop() sets
 * it idle, and read() checks it before writing each chunk. When read() ends, recover() resets
 * state, length, position and speed, so the progress getters are meaningful only while start() is
 * running.
 */
package com.lannero.suiwoo.bean;

import com.lannero.suiwoo.common.util.LogMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载类
 */
public class DownLoad {

	// 返回值
	public static final int DownloadSuccess = 0;
	public static final int URLError = 1;
	public static final int StateError = 2;
	public static final int TimeOutError = 3;
	public static final int ConnectionError = 4;
	public static final int ConnectionOK = 5;
	public static final int RequestTypeError = 6;
	public static final int SourceNotFound = 7;
	public static final int RequestTimeOut = 8;
	public static final int UnknowError = 9;
	public static final int StreamNullError = 10;
	public static final int StreamReadError = 11;
	public static final int DownloadStop = 12;
	public static final int DownloadCloseOK = 13;
	public static final int DownloadError = 14;
	public static final int FilePathNull = 15;
	public static final int MD5NullError = 16;

	/**
	 * Values for mState, a separate range from the result codes above: 0 here means idle, while 0
	 * returned by start() means success.
	 */
	public static final int DownLoadIdle = 0;
	public static final int DownLoading = 1;
	public static final int DownLoaded = 2;

	// 连接返回状态值
	public static final int ResponseOK = 200;
	/**
	 * HTTP status codes that connect() maps to SourceNotFound and RequestTimeOut; any status other
	 * than these and 200 gives UnknowError.
	 */
	public static final int ResponseSourceNotFound = 404;
	public static final int ResponseTimeOut = 503;

	
	private static final String TAG = "DownLoad";
	/**
	 * Read buffer size: 10 * 1024 = 10240 bytes per read of the input stream.
	 */
	private static final int ByteLenth = 10 * 1024;

	private InputStream mIs;
	private FileOutputStream mFos;

	private String mURL;
	private String mPath;
	private String mType;
	private String mFileName;
	private String mMD5;

	private int mTimeOut;
	private int mState;
	/**
	 * Content length from the response; HttpURLConnection reports -1 when it is unknown, and
	 * getPercent() then gives 0.
	 */
	private int mLength;
	private int mSpeed;
	/**
	 * Bytes written so far; being long, it makes 100 * mPosition / mLength evaluate in long
	 * arithmetic.
	 */
	private long mPosition;

	private Lock mLock;

	private String mVersion;

	// 构造函数
	public DownLoad() {
		mVersion = "1.0.0";
		mLock = new ReentrantLock();
		setState(DownLoadIdle);
	}

	// 获取版本号
	public String getVersion() {
		return mVersion;
	}

	// 设置URL
	public void setURL(String url) {
		mURL = url;
	}

	// 获取URL
	public String getURL() {
		return mURL;
	}

	// 设置连接超时，单位：ms
	public void setTimeOut(int time) {
		mTimeOut = time;
	}

	// 设置连接方式，可选为GET或POST
	public void setRequestType(String type) {
		mType = type;
	}

	// 获取当前长度
	public long getPosition() {
		return mPosition;
	}

	// 获取下载速度
	public int getSpeed() {
		return mSpeed;
	}

	// 获取百分比
	public int getPercent() {
		// Example: 5120 of 20480 bytes gives 100 * 5120 / 20480 = 25; a length of 0 or -1 gives 0
		// instead of dividing.
		return (mLength > 0 ? (int) (100 * mPosition / mLength) : 0);
	}

	// 获取总长度
	public int getLenth() {
		return mLength;
	}

	// 设置状态值
	private void setState(int state) {
		mLock.lock();
		mState = state;
		mLock.unlock();
	}

	// 获取状态值
	public int getState() {
		return mState;
	}

	// 设置输入流
	private void setInputStream(InputStream is) {
		mIs = is;
	}

	// 获取输入流
	private InputStream getInputStream() {
		return mIs;
	}

	// 设置输出流
	private void setOutputStream(FileOutputStream fos) {
		mFos = fos;
	}

	// 获取输出流
	private FileOutputStream getOutputStream() {
		return mFos;
	}

	// 设置本地存储路径
	public void setFilePath(String filePath) {
		mPath = filePath;
	}

	// 设置MD5值
	public void setMD5(String MD5) {
		mMD5 = MD5;
	}

	// 获取MD5值
	public String getMD5() {
		return mMD5;
	}

	// 设置文件名
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	// 获取文件名
	public String getFileName() {
		return mFileName;
	}

	// 连接URL
	private int connect() {
		LogMgr.i( TAG + "," + "connect() : start");

		// Checks run in the order URL, timeout, request type, and the first failure returns its
		// code before any network traffic, since openConnection() only creates the connection
		// object.
		try {
			// 参数错误
			if (mURL == null || mURL.trim().equals("")) {
				LogMgr.e(TAG + "," + "connect() : URLError");
				return URLError;
			}
			// 创建连接
			URL url = new URL(mURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置超时
			if (mTimeOut < 0) {
				LogMgr.e(TAG + "," + "connect() : TimeOutError");
				return TimeOutError;
			} else {
				// Zero passes the check and, for HttpURLConnection, means no timeout; the same
				// value limits both connecting and each read.
				conn.setConnectTimeout(mTimeOut);
				conn.setReadTimeout(mTimeOut);
			}
			// 设置连接方式
			if (mType == null
					|| mType.equals("")
					|| !(mType.equalsIgnoreCase("GET") || mType
							.equalsIgnoreCase("POST"))) {
				LogMgr.e(TAG + "," + "connect() : RequestTypeError");
				return RequestTypeError;
			}
			// Only GET or POST, in any letter case, reach this call.
			conn.setRequestMethod(mType);
			// 设置Property
			conn.setRequestProperty("connection", "keep-alive");
			// 连接URL
			conn.connect();
			// 是否连接成功
			switch (conn.getResponseCode()) {
			// 连接成功
			case ResponseOK:
				// The stream and length are kept in fields for read(); the stream stays open until
				// the finally block in read() closes it.
				setInputStream(conn.getInputStream());
				mLength = conn.getContentLength();
				LogMgr.i( TAG + "," + "connect() : ConnectionOK");
				break;
			// URL不存在
			case ResponseSourceNotFound:
				LogMgr.e(TAG + "," + "connect() : SourceNotFound");
				return SourceNotFound;
			// 响应超时
			case ResponseTimeOut:
				LogMgr.e(TAG + "," + "connect() : RequestTimeOut");
				return RequestTimeOut;
			// 未知错误
			default:
				LogMgr.e(TAG + "," + "connect() : UnknowError");
				return UnknowError;
			}

			// URL错误
		} catch (MalformedURLException e) {
			// MalformedURLException is an IOException, so this catch must stay before the
			// IOException one to give URLError rather than ConnectionError.
			LogMgr.e( TAG + "," + "connect() : URLError");
			return URLError;
		}
		// 连接错误
		catch (IOException e) {
			LogMgr.e(TAG + "," + "connect() : ConnectionError");
			return ConnectionError;
		}
		LogMgr.i(TAG + "," + "connect() : end");
		// 连接成功
		return ConnectionOK;
	}

	// 下载文件
	private int read() {
		// Default result, replaced by DownloadSuccess or StreamReadError in the try, unless
		// FilePathNull or DownloadStop is returned early.
		int code = UnknowError;

		LogMgr.i( TAG + "," + "read() start:" + mPath);

		// 若连接未建立，返回错误
		InputStream in = getInputStream();
		if (in != null) {
			try {
				// State becomes DownLoading before the path check, so an empty path still goes
				// through the finally block, which closes the input and resets state to idle.
				setState(DownLoading);
				byte[] bytes = new byte[ByteLenth];
				int len;

				if (mPath == null || mPath.trim().equals("")) {
					LogMgr.e(TAG + "," + "read() : FilePathNull");
					return FilePathNull;
				}
				// 打开文件流
				File file = new File(mPath);
				// 确保路径存在
				if (file.getParentFile() != null
						&& !file.getParentFile().exists()) {
					// Creates missing parent directories; a bare file name with no parent skips
					// this.
					file.getParentFile().mkdirs();
				}
				// FileOutputStream truncates any existing file at this path.
				setOutputStream(new FileOutputStream(file));
				// 读取输入流并写入文件
				while ((len = getInputStream().read(bytes)) > 0) {
					// Checked once per chunk, so after stop() the chunk just read is not written
					// and the method returns DownloadStop; bytes written before that stay in the
					// file.
					if (getState() == DownLoading) {
						mPosition += len;
						getOutputStream().write(bytes, 0, len);
					}
					// 下载已停止
					else {
						LogMgr.e(TAG + "," + "read() : DownloadStop");
						return DownloadStop;
					}
				}
				// 刷新输出流
				getOutputStream().flush();
				// 读取成功
				code = DownloadSuccess;
			} catch (IOException e) {
				LogMgr.e( TAG + "," + "read() : StreamReadError :"+ e.toString());
				code = StreamReadError;
			}
			// 收尾函数
			finally {
				LogMgr.i( TAG + "," + "read() : start");
				// 关闭流
				try {
					// The finally block runs on every exit from the try, early returns included,
					// so streams are closed and recover() resets the counters before the code
					// reaches the caller.
					if (getOutputStream() != null) {
						getOutputStream().close();
					} 
					if (getInputStream() != null) {
						getInputStream().close();
					}
					LogMgr.i(TAG + "," + "read() : ok");
				} catch (IOException e) {
					LogMgr.e(TAG + "," + "read() : StreamCloseError");
				}
				LogMgr.i( TAG + "," + "read() : end");
				// 恢复参数
				recover();
			}
			// 流为空，返回错误
		} else {
			code = StreamNullError;
		}
		return code;
	}

	// 连接下载
	public int start() {

		int code;
		LogMgr.i( TAG + "," + "start() : start");
		// read() runs only after ConnectionOK; otherwise the error code from connect() is returned
		// unchanged.
		code = connect();
		if (code == ConnectionOK) {
			code = read();
		}
		LogMgr.i("DownLoad" + "download end... code==" + code);
		return code;
	}

	// 结束下载
	public void stop() {
		// Setting state to idle makes a read() loop running on another thread return DownloadStop
		// at its next chunk; position and length are zeroed at once.
		recover();
	}

	// 数据恢复
	private void recover() {
		setState(DownLoadIdle);
		mLength = 0;
		mPosition = 0;
		mSpeed = 0;
	}
}
