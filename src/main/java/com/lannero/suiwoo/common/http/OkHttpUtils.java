/*
 * Wraps one shared OkHttp client for the app's synchronous and asynchronous GET and POST calls,
 * multipart uploads, basic authentication and cancelling by tag. Synchronous methods build a
 * Request, run it on the calling thread, and wrap the message, the full body text and the status
 * into an HttpResponse. Asynchronous methods queue the call; their callbacks parse the body into
 * HttpResponseBody and hand it to an IOkHttpCallBack. Most entry points first check connectivity
 * through NetUtils and show a toast instead of sending when offline. The client is a static field,
 * so constructor settings, the authenticator and cancellation act on every instance at once.
 */
package com.lannero.suiwoo.common.http;

import android.text.TextUtils;
import android.view.View;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooApplication;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.BaseBean;
import com.lannero.suiwoo.bean.TokenBean;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.NetUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/*
 * 类名：OkHttpUtils
 */
public class OkHttpUtils {
	/**
	 * Shared by all OkHttpUtils instances and created when the class loads, so every request from
	 * any instance goes through this one client and its connection pool.
	 */
	private static OkHttpClient mOkHttpClient = new OkHttpClient();
	public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * Applies 30-second connect, read and write timeouts and retry-on-connection-failure to the
	 * shared static client, so each new instance re-applies the same settings for everyone.
	 */
	public OkHttpUtils() {
		mOkHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
		mOkHttpClient.setRetryOnConnectionFailure(true);
	}

	/**
	 * When NetUtils reports no network, this shows the toast and returns null without sending
	 * anything; otherwise it blocks the calling thread until the response arrives.
	 */
	private Response execute(Request request) throws IOException {
		Response response = null;
		if (!NetUtils.checkNetWork()) {
			ToastUtils.show(SuiWooApplication.getInstance(),
					SuiWooApplication.getInstance().getResources().getString(R.string.net_not_available));
		} else {
			response = mOkHttpClient.newCall(request).execute();
		}
		return response;
	}

	/*
	 * @param urlString
	 * @param tag
	 * 
	 * @return
	 */
	public HttpResponse executeGet(String urlString, Object tag) throws IOException {
		// This overload is the only synchronous GET that also copies the response headers into the
		// HttpResponse; body().string() reads the whole body into memory.
		Request request = new Request.Builder().url(urlString).tag(tag).build();
		Response response = execute(request);
		return new HttpResponse(response.message(), response.body().string(), response.code(), 
				getHttpHeader(response.headers()));
	}

	/*
	 * @param urlString
	 * @param headers
	 * @param tag
	 * @return
	 */
	public HttpResponse executeGet(String urlString, Map<String, String> headers, Object tag)
			throws IOException {
		Request.Builder builder = new Request.Builder();
		builder.url(urlString);
		// The headers map must be non-null here, and builder.header replaces any earlier value
		// with the same name; null values are passed through unchanged in this overload.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
		Request request = builder.tag(tag).build();
		Response response = execute(request);
		return new HttpResponse(response.message(), response.body().string(), response.code());
	}

	/*
	 * @param urlString
	 * @param headers
	 * @param name
	 * @param value
	 * @param tag
	 * @return
	 */
	public HttpResponse executeGet(String urlString, Map<String, String> headers, String name,
			String value, Object tag) throws IOException {
		Request.Builder builder = new Request.Builder();
		String requestUrl = attachHttpGetParam(urlString, name, value);
		LogMgr.d("request url:" + requestUrl);
		builder.url(requestUrl);
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			// Null header values are sent as empty strings so the builder always gets a string.
			builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		Request request = builder.tag(tag).build();
		Response response = execute(request);
		return new HttpResponse(response.message(), response.body().string(), response.code());
	}

	/*
	 * @param urlString
	 * @param headers
	 * @param params
	 * @param tag
	 * @return
	 */
	public HttpResponse executeGet(String urlString, Map<String, String> headers,
			Map<String, Object> params, Object tag) throws IOException {
		String requestUrl = formatParams(urlString, params);
		LogMgr.d("call a requestUrl:" + requestUrl);
		Request.Builder builder = new Request.Builder();
		builder.url(requestUrl);
		// Unlike the other header overloads, a null headers map is allowed here, which lets
		// executeGetWithParams pass null.
		if (null != headers) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		Request request = builder.tag(tag).build();
		Response response = execute(request);
		return new HttpResponse(response.message(), response.body().string(), response.code());
	}

	public String getStringFromServer(String url, Object tag) throws IOException {
		// Returns HttpResponse.toString() of the whole response, so the result's format is
		// whatever that class produces rather than only the body.
		String responseUrl = executeGet(url, tag).toString();
		return responseUrl;
	}

	/*
	 * @param url
	 * @param name
	 * @param value
	 * @param tag
	 * @return
	 */
	public HttpResponse executeGet(String url, String name, String value, Object tag) throws IOException {
		// The URL gets its single parameter first and then goes through the plain GET, so it gains
		// the response headers but no request headers.
		String requestUrl = attachHttpGetParam(url, name, value);
		return executeGet(requestUrl, tag);
	}

	/*
	 * @param url
	 * @param params
	 * @param tag
	 * @return
	 */
	public HttpResponse executeGetWithParams(String url, Map<String, Object> params, Object tag)
			throws IOException {
		// Delegates with null headers, which only the Map-params overload of executeGet accepts.
		return executeGet(url, null, params, tag);
	}

	// **********************************enqueue method*******************************************//

	/*
	 * @param request
	 * @param responseCallback
	 */
	private void enqueueGet(Request request, final IOkHttpCallBack responseCallback) {
		// OkHttp runs these callbacks on its own dispatcher threads, not on the Android main
		// thread, so callers must switch threads before touching views.
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				Headers responseHeaders = response.headers();
				Map<String, String> listHeaders = getHttpHeader(responseHeaders);
				HttpResponse jsHttpReponse = new HttpResponse(response.message(), response.body().string(), 
						response.code(), listHeaders);
				// The callback fires only when getCode() returns 0; any other value is dropped
				// here with no onResponse or onFailure, unlike enqueuePost.
				if (0 == jsHttpReponse.getCode()) {
					String data = jsHttpReponse.getBody();
					HttpResponseBody httpReponseBody = FastJsonUtils.fromJson(data,
							HttpResponseBody.class);
					if (null != responseCallback) {
						responseCallback.onResponse(httpReponseBody);
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// Rebuilds a description of the failed request (URL path, method, body text, tag,
				// header map) so the callback can tell which call failed.
				Headers requestHeaders = request.headers();
				Map<String, String> header = getHttpHeader(requestHeaders);
				HttpRequest jsHttpRequest = new HttpRequest(request.httpUrl().url().getPath(),
						request.method(), request.body().toString(), request.tag(), header);
				responseCallback.onFailure(jsHttpRequest, e);
			}
		});
	}

	/*
	 * @Method enqueueAsyGet @Description get异步,网络获取数据
	 * 
	 * @param urlString @param tag @param responseCallback @throws IOException @return
	 * void
	 */
	public void enqueueAsyGet(String urlString, Object tag, final IOkHttpCallBack responseCallback)
			throws IOException {
		// When offline this only shows a toast; no callback method is invoked, whereas
		// enqueueAsyPost also calls onNoWifi.
		if (!NetUtils.checkNetWork()) {
			ToastUtils.show(SuiWooApplication.getInstance(),
					SuiWooApplication.getInstance().getResources().getString(R.string.net_not_available));
		} else {
			Request request = new Request.Builder().url(urlString).tag(tag).build();
			enqueueGet(request, responseCallback);
		}
	}

	/*
	 * @Method enqueueAsyGet @Description get异步,网络获取数据
	 * 
	 * @param urlString @param header @param tag @param responseCallback @throws
	 * IOException @return void
	 */
	public void enqueueAsyGet(String urlString, Map<String, String> header, Object tag,
			final IOkHttpCallBack responseCallback) throws IOException {
		if (!NetUtils.checkNetWork()) {
			ToastUtils.show(SuiWooApplication.getInstance(),
					SuiWooApplication.getInstance().getResources().getString(R.string.net_not_available));
		} else {
			Request.Builder builder = new Request.Builder();
			builder.url(urlString);
			// The header map must be non-null here, and each entry overwrites any earlier header
			// of the same name.
			for (Map.Entry<String, String> entry : header.entrySet()) {
				builder.header(entry.getKey(), entry.getValue());
			}
			builder.tag(tag);
			enqueueGet(builder.build(), responseCallback);
		}
	}

	/*
	 * @param url
	 * @param name
	 * @param value
	 * @param tag
	 * @param responseCallback
	 * @throws IOException
	 */
	public void enqueueAsyGet(String url, String name, String value, Object tag,
			final IOkHttpCallBack responseCallback) throws IOException {
		// Builds "url?name=value" without encoding; a null value becomes the text "null" through
		// string concatenation.
		String requestUrl = attachHttpGetParam(url, name, value);
		enqueueAsyGet(requestUrl, tag, responseCallback);
	}

	/*
	 * @param url
	 * @param params
	 * @param tag
	 * @param responseCallback
	 * @throws IOException
	 */
	public void enqueueAsyGetWithParams(String url, Map<String, Object> params, Object tag,
			final IOkHttpCallBack responseCallback) throws IOException {
		// formatParams turns the map into a query string; a null map leaves the URL as it is.
		String requestUrl = formatParams(url, params);
		enqueueAsyGet(requestUrl, tag, responseCallback);
	}

	/**
	 * Flattens OkHttp Headers into a map; when a name repeats, the later value overwrites the
	 * earlier one, so only the last occurrence survives.
	 */
	private Map<String, String> getHttpHeader(Headers responseHeaders) {
		Map<String, String> mapHeader = new HashMap<String, String>();
		if (responseHeaders.size() > 0) {
			for (int i=0; i < responseHeaders.size(); i++) {
				mapHeader.put(responseHeaders.name(i), responseHeaders.value(i));
			}
		}
		return mapHeader;
	}

	/****************************** post method **********************************/

	/**
	 * @param request
	 * @param responseCallback
	 */
	private void enqueuePost(Request request, final IOkHttpCallBack responseCallback) {
		// Unlike enqueueGet, every outcome reaches the callback when one is given: success as
		// onResponse, other codes and read errors as onFailure with a null request.
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response response) {
				LogMgr.d("enqueuePost==onResponse=" + response);
				Headers responseHeaders = response.headers();
				Map<String, String> listHeaders = getHttpHeader(responseHeaders);
				// Reading the body can throw IOException; it is caught below so the failure
				// reaches the callback instead of escaping the OkHttp callback.
				try {
					HttpResponse jsHttpReponse = new HttpResponse(response.message(), 
							response.body().string(), response.code(), listHeaders);
					if (0 == jsHttpReponse.getCode()) {
						String data = jsHttpReponse.getBody();
						LogMgr.d("enqueuePost====response:" + data);
						HttpResponseBody httpReponseBody = FastJsonUtils.fromJson(data,
								HttpResponseBody.class);
						if (responseCallback != null) {
							responseCallback.onResponse(httpReponseBody);
						}
					} else {
						// The IOException message carries HttpResponse.getMessage(), which is
						// built from response.message(), the HTTP reason phrase.
						if (responseCallback != null) {
							responseCallback.onFailure(null, new IOException(jsHttpReponse
									.getMessage()));
						}
					}
				} catch (IOException e) {
					LogMgr.e("enqueuePost====response==catch:" + e);
					if (responseCallback != null) {
						responseCallback.onFailure(null, e);
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				LogMgr.e("enqueuePost==onFailure=" + e);
				// Network-level failure such as a timeout or refused connection, reported with a
				// rebuilt description of the request rather than the null used for response
				// errors.
				Headers requestHeaders = request.headers();
				Map<String, String> header = getHttpHeader(requestHeaders);
				HttpRequest jsHttpRequest = new HttpRequest(request.httpUrl().url().getPath(),
						request.method(), request.body().toString(), request.tag(), header);
				if (responseCallback != null) {
					responseCallback.onFailure(jsHttpRequest, e);
				}
			}
		});
	}

	/**
	 * @param urlString
	 * @param jsonString
	 * @param tag
	 * @param responseCallback
	 */
	public void enqueueAsyPost(String urlString, String jsonString, Object tag,
			final IOkHttpCallBack responseCallback) {
		// Offline handling here both notifies the callback through onNoWifi and shows the toast,
		// so the caller can update its state.
		if (!NetUtils.checkNetWork()) {
			if (responseCallback != null) {
				responseCallback.onNoWifi();
			}
			ToastUtils.show(SuiWooApplication.getInstance(),
					SuiWooApplication.getInstance().getResources().getString(R.string.net_not_available));
		} else {
			SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();
			BaseBean baseBean = new BaseBean();
			// A stored id below zero, including the -1 default when none is saved, is sent as an
			// empty string; for example 42 becomes "42".
			long userId = sp.getPrefLong("userId", -1L);
			String token = sp.getPrefString("token");
			TokenBean tokenBean = new TokenBean();
			if (0 > userId) {
				tokenBean.secuserid = "";
			} else {
				tokenBean.secuserid = userId + "";
			}
			if (TextUtils.isEmpty(token)) {
				tokenBean.sectoken = "";
			} else {
				tokenBean.sectoken = token;
			}
			baseBean.secsuiwoo = tokenBean;
			// Serializes the token wrapper so it can be spliced into the caller's JSON object
			// below.
			String tokenJson = FastJsonUtils.toJson(baseBean);
			String allJsonStr = "";
			// merge the token object and the request object into one JSON object
			if (!TextUtils.isEmpty(jsonString)) {
				// Splicing assumes both strings are JSON objects: the request's leading "{" and
				// the token JSON's trailing "}" are cut, then joined with a comma, so a token JSON
				// {T} and a request {"a":1} become {T,"a":1}.
				String jsonStr = jsonString.substring(1, jsonString.length());
				String tokenJsonStr = tokenJson.substring(0, tokenJson.length() - 1);
				allJsonStr = tokenJsonStr + "," + jsonStr;
			} else {
				allJsonStr = tokenJson;
			}
			LogMgr.e("req====token===json===" + jsonString);
			LogMgr.e("req====token===json===" + urlString);
			// Adds the content-type header from setHttpHeader on top of the JSON media type
			// already carried by the body.
			Map<String, String> header = setHttpHeader();
			Request.Builder builder = new Request.Builder();
			RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, allJsonStr);
			builder.url(urlString).post(body).tag(tag);
			if (null != header && header.size() > 0) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					builder.header(entry.getKey(), entry.getValue());
				}
			}
			Request request = builder.build();
			enqueuePost(request, responseCallback);
		}
	}

	/*
	 * @param postUrl
	 * @param stringBody
	 * @param tag
	 * @return
	 */
	public HttpResponse executePost(String postUrl, String stringBody, Object tag)
			throws IOException {
		// This POST runs its own connectivity check and returns null when offline, after showing
		// the toast, instead of going through execute().
		if (!NetUtils.checkNetWork()) {
			ToastUtils.show(SuiWooApplication.getInstance(),
					SuiWooApplication.getInstance().getResources().getString(R.string.net_not_available));
			return null;
		} else {
			Request request = new Request.Builder().url(postUrl).tag(tag)
					.post(RequestBody.create(MEDIA_TYPE_JSON, stringBody)).build();
			// Synchronous call on the calling thread; the full body is read into the HttpResponse
			// and the response headers are not kept.
			Response response = mOkHttpClient.newCall(request).execute();
			return new HttpResponse(response.message(), response.body().string(), response.code());
		}
	}

	/*
	 * @param postUrl
	 * @param headers
	 * @param jsonString
	 * @param tag
	 * @return
	 */
	public HttpResponse executePostJsonString(String postUrl, Map<String, String> headers,
			String jsonString, Object tag) throws IOException {
		if (!NetUtils.checkNetWork()) {
			ToastUtils.show(SuiWooApplication.getInstance(),
					SuiWooApplication.getInstance().getResources().getString(R.string.net_not_available));
			return null;
		} else {
			RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
			Request.Builder reqBuilder = new Request.Builder();
			reqBuilder.url(postUrl);
			// A null or empty header map is allowed; null values become empty strings.
			if (null != headers && headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					reqBuilder.header(entry.getKey(), entry.getValue() == null ? "" : entry
							.getValue());
				}
			}
			Request request = reqBuilder.tag(tag).post(body).build();
			Response response = mOkHttpClient.newCall(request).execute();
			System.out.println("request==="+request+"++response===" + response);
			return new HttpResponse(response.message(), response.body().string(), response.code());
		}
	}

	/*
	 * @param postUrl
	 * @param jsonBody
	 * @param headers
	 * @param tag
	 * @return
	 */
	public HttpResponse executePost(String postUrl, JSONObject jsonBody,
			Map<String, String> headers, Object tag) throws IOException {
		// This overload does no connectivity check and requires a non-null headers map;
		// jsonBody.toString() gives the compact JSON text that is sent.
		RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonBody.toString());
		Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.url(postUrl);
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			reqBuilder.header(entry.getKey(), entry.getValue());
		}
		Request request = reqBuilder.tag(tag).post(body).build();
		Response response = mOkHttpClient.newCall(request).execute();
		return new HttpResponse(response.message(), response.body().string(), response.code());
	}

	/*
	 * @msg 上传文件
	 * 
	 * @returntype void
	 */
	public void uploadFile(String url, List<File> files, final IOkHttpCallBack responseCallback) {
		// Reads the stored user id as a long and turns it into decimal text, for example 42
		// becomes "42".
		String userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") + "";
		if (!TextUtils.isEmpty(userId)) {
			// Builds a multipart form with the user id under vcUuid and the fixed field vcHType
			// set to "1".
			MultipartBuilder requestBodyBuilder = new MultipartBuilder()
					.type(MultipartBuilder.FORM).addFormDataPart("vcUuid", userId + "")
					.addFormDataPart("vcHType", "1");
			// Every file is added under the same field name "files" and labelled image/png
			// whatever its actual content.
			for (File file : files) {
				requestBodyBuilder.addFormDataPart("files", file.getName(),
						RequestBody.create(MEDIA_TYPE_PNG, file));
			}
			RequestBody requestBody = requestBodyBuilder.build();
			// The upload goes through enqueuePost, so results reach the same callback flow; no
			// connectivity check is made before it.
			Request request = new Request.Builder().addHeader("Content-Type",
					"multipart/form-data").url(url).post(requestBody).build();
			enqueuePost(request, responseCallback);
		}
	}

	/*
	 * @msg downloadFile方法
	 * 
	 * @param view @returntype void
	 */
	public void downloadFile(View view) {
	}

	/*
	 * @param one =user two=pwd @returntype void
	 */
	public void setHttpAuthenticate(final String one, final String two) {
		// Installs the authenticator on the shared client, so every later request from any
		// instance answers auth challenges with these credentials.
		mOkHttpClient.setAuthenticator(new Authenticator() {

			@Override
			public Request authenticate(Proxy proxy, Response response) {
				LogMgr.i("=====>>Authenticating for response: " + response);
				// Answers a server challenge by resending the original request with an
				// Authorization header built as HTTP Basic from the two arguments.
				String credential = Credentials.basic(one, two);
				return response.request().newBuilder().header("Authorization", credential).build();
			}

			@Override
			public Request authenticateProxy(Proxy proxy, Response response) {
				LogMgr.e("=====>>Authenticating for response: " + response
						+ "indicates no attempt to authenticate");
				// Returning null tells OkHttp not to retry, so proxy authentication challenges end
				// the call with the proxy's response.
				return null;
			}
		});
	}

	/**
	 * Cancels every queued or running call whose tag equals httpTag and returns 0; it returns -1
	 * only when the client field is null.
	 */
	public int cancleRequestByTag(Object httpTag) {
		if (null == mOkHttpClient) {
			return -1;
		}
		mOkHttpClient.cancel(httpTag);
		return 0;
	}

	// ========================assittant method===============
	private String formatParams(String url, Map<String, Object> params) {
		// Builds "url?k1=v1&k2=v2" in the map's iteration order; for example {a=1, b=2} gives
		// "u?a=1&b=2", an empty map gives just "u", and a null map returns the URL unchanged.
		StringBuffer urlSb = new StringBuffer(url);
		if (null != params) {
			urlSb.append("?");
			for (String key : params.keySet()) {
				// Keys and values are appended without URL encoding, and each value must be
				// non-null because toString() is called on it.
				urlSb.append(key + "=" + params.get(key).toString() + "&");
			}
			// drop the trailing "&" (or the "?" when there are no params)
			urlSb.replace(urlSb.length() - 1, urlSb.length(), "");
		}
		return urlSb.toString();
	}

	private String attachHttpGetParam(String url, String name, String value) {
		// No check for an existing "?" in the URL, so this is meant for URLs that have no query
		// string yet.
		return url + "?" + name + "=" + value;
	}

	/**
	 * Returns a fresh mutable map each call, so callers can add entries without affecting later
	 * requests.
	 */
	private Map<String, String> setHttpHeader() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content-type", "application/json");
		return map;
	}

}
