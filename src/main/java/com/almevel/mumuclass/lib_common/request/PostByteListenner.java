/*
 * Adapts a Volley byte-array listener to overridable hooks and closes an optional Loading dialog
 * on every terminal callback. On success it logs, calls onSuccess(byte[]), then in a finally
 * closes the dialog and calls onFinish. On error it calls error(), shows a toast with a readable
 * message unless isShowError was turned off, then closes the dialog and calls onFinish. Exceptions
 * thrown by the hooks are caught and printed, so the dialog still closes. Callers hand
 * getListener() to a request.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhaojin.myviews.Loading;

public class PostByteListenner {
	private Loading loading;
	private Listener<byte[]> listener;
	
	private StringBuilder logRequestString ;
	private boolean isOtherData;
	private boolean isShowError = true;
	private String tag = "";
	
	/**
	 * append modifies the builder given to setLogRequestString in place, so each report adds
	 * "----" and the message onto earlier text; nothing is sent while LogUtil.mOpen is true or no
	 * builder is set.
	 */
	private void reportError(Context context,String message){
		if(null != logRequestString && !LogUtil.mOpen){
			MobclickAgent.reportError(context, logRequestString.append("----").append(message).toString());
		}
	}
	
	public PostByteListenner(final Context context){
		this(context, null);
	}
	
	public PostByteListenner(final Context context,Loading loading){
		this.loading = loading;
		listener = new Listener<byte[]>() {
			
			@Override
			public void onSuccess(byte[] response) {
				
				// The finally means the dialog closes and onFinish runs even if the subclass's
				// onSuccess throws.
				try {
					LogUtil.e(tag+"请求结果======>" + response);
					PostByteListenner.this.onSuccess(response);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					dissLoading();
					PostByteListenner.this.onFinish();
				}
			}
			
			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {
				super.onProgressChange(fileSize, downloadedSize);
				onProgress(fileSize,downloadedSize);
			}
			
			// Volley's own finish callback only closes the dialog; the class's onFinish hook is
			// reached from the success and error paths instead.
			@Override
			public void onFinish() {
				super.onFinish();
				dissLoading();
			}
			
			@Override
			public void onError(VolleyError e) {
				super.onError(e);
				try {
					error();
					// A failure inside the toast or inside error() is caught below, and onFinish
					// still runs in the finally.
					if(isShowError){
						Toast.makeText(context, VolleyErrorHelper.getMessage(e, context), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}finally{
					dissLoading();
					PostByteListenner.this.onFinish();
				}
				
			}
			
			@Override
			public void onCancel() {
				super.onCancel();
				dissLoading();
			}
		};
	}
	
	/**
	 * Exceptions from dismiss are printed and dropped, so callers that use this inside finally
	 * blocks still reach their next step.
	 */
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

	/**
	 * Subclasses that override this without calling super do not get the extra onFinish call.
	 */
	protected void onSuccess(byte[] response){
		onFinish();
	}
	
	protected void onFinish(){}
	protected void error(){}

	public Listener<byte[]> getListener() {
		return listener;
	}

	/**
	 * Replacing the listener bypasses every hook above unless the replacement calls them itself.
	 */
	public void setListener(Listener<byte[]> listener) {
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
