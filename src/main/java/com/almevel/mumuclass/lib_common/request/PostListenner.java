/*
 * Handles Volley String replies the same way the JSON listener handles objects, but it parses the
 * text twice. It parses it once into a JSONObject to read "data" and once through JsonUtils into a
 * ResponseResult, then routes by code to code2000 or to an optional toast followed by codeOther.
 * isShowError gates both the code-based toast and the network-error toast. The Loading dialog is
 * closed on success, error, finish and cancel, and onFinish runs after each handled reply or
 * error.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhaojin.myviews.Loading;

import org.json.JSONObject;

public class PostListenner {
	private Loading loading;
	private StringBuilder logRequestString ;
	private boolean isShowError = true;
	private String tag = "";
	
	/**
	 * Appends into the caller's builder in place, so repeated reports pile up; it sends nothing
	 * while LogUtil.mOpen is true or no builder is set.
	 */
	private void reportError(Context context,String message){
		if(null != logRequestString && !LogUtil.mOpen){
			MobclickAgent.reportError(context, logRequestString.append("----").append(message).toString());
		}
	}												
	
	public PostListenner(final Context context){
		this(context, null);
	}
	
	public PostListenner(final Context context,Loading loading){
		this.loading = loading;
		listener = new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				// This call sits outside the try, so an exception from an override skips the
				// dismiss and the onFinish in the finally below.
				PostListenner.this.onSuccess(response);
				try {	
					LogUtil.e(tag+"请求结果======>" + response);
					
					// Text that is not a JSON object throws here and lands in the catch, which
					// closes the dialog without calling code2000 or codeOther.
					JSONObject jsonObject = new JSONObject(response);
					
					ResponseResult resultobj = JsonUtils.objectFromJson(response, ResponseResult.class);
					// A null parse result skips dispatch entirely but still reaches onFinish
					// through the finally.
					if(null != resultobj){
						resultobj.setResult(jsonObject.getString("data"));
						
						LogUtil.i("i",resultobj.getResult());
						dissLoading();
						// Integer.valueOf returns a boxed Integer, and comparing it with the int
						// literal unboxes it, so "2000" matches by value; a null or non-numeric
						// code throws NumberFormatException into the catch.
						if (Integer.valueOf(resultobj.getCode()) == 2000) {
							code2000(resultobj);
						}else{
							if (isShowError) {
								ErrorCodeUtil.toastError(context, Integer.valueOf(resultobj.getCode()), resultobj.getMsg());
							}
							codeOther(resultobj);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dissLoading();
				}finally{
					PostListenner.this.onFinish();
				}
			}

			@Override
			public void onError(VolleyError e) {
				super.onError(e);
				try {
					error();
					if (isShowError) {
						Toast.makeText(context, VolleyErrorHelper.getMessage(e, context), Toast.LENGTH_SHORT).show();
					}
					dissLoading();
				} catch (Exception e1) {
					e1.printStackTrace();
				}finally{
					PostListenner.this.onFinish();
				}
				
			}
			
			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {
				super.onProgressChange(fileSize, downloadedSize);
				onProgress(fileSize,downloadedSize);
			}
			
			@Override
			public void onFinish() {
				// Volley's finish callback only closes the dialog; the outer onFinish hook runs
				// from the success and error paths.
				super.onFinish();
				dissLoading();
			}
			
			@Override
			public void onCancel() {
				super.onCancel();
				dissLoading();
			}
			
		};
	}
	
	private void dissLoading(){
		if(null != loading){
			try {
				loading.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onProgress(long fileSize, long downloadedSize) {
		
	}

	// The listener calls onFinish itself once the reply is handled; calling it here too ran every
	// caller's onFinish twice (the question detail drew its question twice).
	protected void onSuccess(String response){
	}
	
	protected void onFinish(){}
	protected void error(){}

	protected void code2000(ResponseResult resultobj){
	}
	
	protected void codeOther(ResponseResult resultobj){
	};
	
	protected void onSuccess(ResponseResult resultobj){
		onFinish();
	}
	
	private Listener<String> listener;
	
	public Listener<String> getListener() {
		return listener;
	}

	/**
	 * A replacement listener bypasses the parsing and all the hooks above unless it calls them
	 * itself.
	 */
	public void setListener(Listener<String> listener) {
		this.listener = listener;
	}

	public StringBuilder getLogRequestString() {
		return logRequestString;
	}

	public void setLogRequestString(StringBuilder logRequestString) {
		this.logRequestString = logRequestString;
	}

	public boolean isShowError() {
		return isShowError;
	}

	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
