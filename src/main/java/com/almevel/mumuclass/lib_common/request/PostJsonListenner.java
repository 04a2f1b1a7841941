/*
 * Turns a Volley JSONObject reply into a ResponseResult and routes it by its code. On success it
 * first calls the raw onSuccess(JSONObject) hook, then parses the object's text into a
 * ResponseResult, replaces its result with the string in the reply's "data" field, closes the
 * Loading dialog, and calls code2000 when the code parses to 2000. Any other code goes to
 * ErrorCodeUtil's toast (if isShowErrorMsg) and then codeOther. onFinish runs last on both the
 * success and the error path.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.zhaojin.myviews.Loading;

import org.json.JSONObject;

/**
 *
 * @Description: json请求回调
 */
public class PostJsonListenner {
	private Loading loading;
	private String tag = "";
    /**
     * Gates only the code-based toast on the success path; the network-error toast in onError is
     * always shown.
     */
    private boolean isShowErrorMsg=true;

	public PostJsonListenner(final Context context){
		this(context, null);
	}

	public PostJsonListenner(final Context context,Loading loading){
		this.loading = loading;
		listener = new Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				//第一步请求返回JSONObject用于，请求的状态判断
				try {
					// The raw hook runs before any parsing, so it still sees the reply when the
					// steps below fail.
					PostJsonListenner.this.onSuccess(response);
					LogUtil.e(tag+"请求结果======>" + response);
					//第二步JSONObject转换Resultobj
					ResponseResult resultobj;
					resultobj = JsonUtils.objectFromJson(response.toString(), ResponseResult.class);
					// If "data" is missing, the parse yields null or the code is not numeric, an
					// exception jumps to the catch: neither code2000 nor codeOther runs, but the
					// dialog closes and onFinish still runs.
					resultobj.setResult(response.getString("data"));
					LogUtil.i("i",resultobj.getResult());
					// The dialog is closed before dispatch, so code2000 and codeOther run with it
					// already gone.
					dissLoading();
					// For example, a code of "2000" goes to code2000, while "4001" first shows the
					// ErrorCodeUtil toast and then goes to codeOther.
					if (Integer.parseInt(resultobj.getCode()) == 2000){
						code2000(resultobj);
					}else{
                        if(isShowErrorMsg){
                            ErrorCodeUtil.toastError(context, Integer.parseInt(resultobj.getCode()), resultobj.getMsg());
                        }
						codeOther(resultobj);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dissLoading();
				}finally{
					PostJsonListenner.this.onFinish();
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				dissLoading();
			}

			@Override
			public void onError(VolleyError e) {
				super.onError(e);
				try {
					error();
					// A failure in error() skips this toast and the dismiss, but the finally still
					// calls onFinish.
					Toast.makeText(context, VolleyErrorHelper.getMessage(e, context), Toast.LENGTH_SHORT).show();
					dissLoading();
				} catch (Exception e1) {
					e1.printStackTrace();
				}finally{
					PostJsonListenner.this.onFinish();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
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

	protected void error(){}

	protected void onFinish(){}


	//======请求成功
	protected void onSuccess(JSONObject reponse){
	}

	/**
	 * 状态码==2000,请求成功。且有数据返回
	 * @param resultobj
	 */
	protected void code2000(ResponseResult resultobj){

	}

	/**
	 * 状态码非==2000,请求不成功
	 * @param resultobj
	 */
	protected void codeOther(ResponseResult resultobj){

	}

	protected void onSuccess(ResponseResult response){
		onFinish();
	}

	private Listener<JSONObject> listener;

	public Listener<JSONObject> getListener() {
		return listener;
	}

	public void setListener(Listener<JSONObject> listener) {
		this.listener = listener;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
    
    public void setShowErrorMsg(boolean isShowErrorMsg) {
        this.isShowErrorMsg = isShowErrorMsg;
    }
}
