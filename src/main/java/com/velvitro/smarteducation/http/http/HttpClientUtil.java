/*
 * Sends HTTP requests through one shared xUtils client and routes every reply to a single
 * observer. Each public method builds request parameters in its own way, then calls send
 * asynchronously with a callback; success passes the body to requestFinished and failure to
 * requestFailed, which turn it into OnProtocalFinished or OnProtocalError on the observer. The int
 * current given by the caller is echoed back unchanged, so one observer can tell concurrent
 * requests apart. The callbacks read the observer field when the reply arrives, so setObserver
 * must have been called by then.
 */
package com.velvitro.smarteducation.http.http;

import android.content.Context;
import android.util.Log;

import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.DialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;

public class HttpClientUtil {
	/**
	 * Obtained from RequestManager, so all instances share one client, and RequestManager.init
	 * must have run before construction or getHttpUtils throws IllegalStateException.
	 */
	private HttpUtils mHttpUtils = null;
	private ProtocalEngineObserver observer = null;
	private DialogUtils dialogUtils;

	public HttpClientUtil(Context context) {
		if (mHttpUtils == null) {
			mHttpUtils = RequestManager.getHttpUtils();
		}
	}
	
	public void setObserver(ProtocalEngineObserver observer){
		this.observer = observer;
	}
	
	/**
	 * Each map value is cast to String and sent as a query-string parameter even though the method
	 * is POST; a non-String value throws ClassCastException from the loop, which sits outside the
	 * try and so reaches the caller.
	 */
	public void doPost(final String url, Map<String, Object> data, final int current){
		RequestParams params = new RequestParams("UTF-8");
		Set<Entry<String, Object>> set = data.entrySet();
		for (Iterator<Entry<String, Object>> it = set.iterator(); it.hasNext();) {
			Entry<String, Object> entry = (Entry<String, Object>) it.next();
			params.addQueryStringParameter(entry.getKey(),(String) entry.getValue());
		}
		try {
			mHttpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {

							requestFailed(exception.toString(), current);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {

			// Catches only exceptions raised while send is being called; network failures arrive
			// later through onFailure instead.
			Log.e("doPost", e.getMessage());
		}
	}
	
	public void doPost(String url, ParamUtils paramUtils, final int current){
		try {
			// Changes the caller's ParamUtils before building the parameters, so the same object
			// keeps secret mode on for any later request that reuses it.
			paramUtils.setSecret(true);
			mHttpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(),
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {

							requestFailed(exception.toString(), current);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {

			Log.e("doPost", e.getMessage());
		}
	}

	/**
	 * Differs from doPostParams only in taking getAuthRequestParams instead of getRequestParams.
	 */
	public void doAuthPost(String url, ParamUtils paramtils, final int current) {
		try {

			mHttpUtils.send(HttpMethod.POST, url,
					paramtils.getAuthRequestParams(),
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {

							requestFailed(exception.toString(), current);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {

			Log.e("doPost", e.getMessage());
		}
	}
	
	/**
	 * Unlike doPost with ParamUtils, this leaves the secret flag as the caller set it.
	 */
	public void doPostParams(String url, ParamUtils param ,final int current){
		try {
			
			mHttpUtils.send(HttpMethod.POST, url,
					param.getRequestParams(), new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {

							requestFailed(exception.toString(), current);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {

			L.e("doPost", e.getMessage());
		}
	}
	//get 请求
	public void doGetParams(String url ,final int current){
		try {
			new ParamUtils();
			// Sends only the static base parameters from ParamUtils, so any query data has to be
			// part of the url already.
			mHttpUtils.send(HttpMethod.GET, url,
					ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {

							requestFailed(exception.toString(), current);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {

			L.e("doGet", e.getMessage());
		}
	}
	
	//get 请求
		public void doGetParams(String url, ParamUtils param , final int current){
			try {
				mHttpUtils.send(HttpMethod.GET, url,
						param.getRequestParams(), new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,
									String msg) {

								requestFailed(exception.toString(), current);
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								requestFinished(response.result, current);
							}
						});
			} catch (Exception e) {

				L.e("doGet", e.getMessage());
			}
		}
	
	/**
	 * Each pair becomes a form body parameter, in list order; an empty list sends a POST with no
	 * body parameters.
	 */
	public void doPostParam(String url,List<NameValuePair> param ,final int current){
		try {
			RequestParams params = new RequestParams("UTF-8");
			for (NameValuePair  nameParams : param) {
				params.addBodyParameter(nameParams.getName(), nameParams.getValue());
			}
			mHttpUtils.send(HttpMethod.POST, url,
					params, new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							
							requestFailed(exception.toString(), current);
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {
			
			L.e("doGet", e.getMessage());
		}
	}
	
	/**
	 * Like the map doPost, but values go into the body and are converted with toString, so any
	 * value type works while a null value throws NullPointerException before the request starts.
	 */
	public void doBodyPost(final String url, Map<String, Object> data, final int current){
		RequestParams params = new RequestParams("UTF-8");
		Set<Entry<String, Object>> set = data.entrySet();
		for (Iterator<Entry<String, Object>> it = set.iterator(); it.hasNext();) {
			Entry<String, Object> entry = (Entry<String, Object>) it.next();
			params.addBodyParameter(entry.getKey(),entry.getValue().toString());
		}
		try {
			mHttpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							// Logs the exception message, code and text before the usual network
							// error report.
							Log.e("tag_error",exception.getMessage()+":"+exception.getExceptionCode()+":"+msg);
							requestFailed(exception.toString(), current);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							requestFinished(response.result, current);
						}
					});
		} catch (Exception e) {

			Log.e("doPost", e.getMessage());
		}
	}
	/**
	 * Example: a null or empty body gives ERROR_NO_DATA with the same current; a body of "{}" goes
	 * to OnProtocalFinished, and if the observer throws while handling it, the same observer then
	 * gets ERROR_PARSE_DATA.
	 */
	private void requestFinished(String response ,final int current){
		if (response == null || response.length() == 0) {
			 if(observer!=null) observer.OnProtocalError(ProtocalEngineObserver.ERROR_NO_DATA,current); 
			 return;
		}
		
		try {
			observer.OnProtocalFinished(response,current);
		} catch (Exception e) {
			observer.OnProtocalError(ProtocalEngineObserver.ERROR_PARSE_DATA,current);
		}
	}
	
	/**
	 * Every transport failure maps to ERROR_NETWORK; the exception text passed in is not forwarded
	 * to the observer.
	 */
	void requestFailed(String response,final int current) {
		if (observer != null) {
			observer.OnProtocalError(ProtocalEngineObserver.ERROR_NETWORK,current);
		}
	}
}
