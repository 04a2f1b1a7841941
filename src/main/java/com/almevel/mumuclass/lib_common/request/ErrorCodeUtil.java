/*
 * Turns a server result code into a long Toast. Codes 1000 to 1002 ask the user to match the phone
 * clock to Beijing time, 1003 to 1006 report an illegal request, and 1007 and 1008 report an
 * expired login. Code 2000 shows nothing, and any other code shows the server message.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.event.ClassCancelLoginEvent;

import org.greenrobot.eventbus.EventBus;

public class ErrorCodeUtil {

	public static void toastError(Context context, int code, String msg) {
		switch (code) {
		case 1000:
		case 1001:
		case 1002:
			Toast.makeText(context, "请求过期，请确认您的手机时间和北京时间一致", Toast.LENGTH_LONG).show();
			break;
		case 1003:
		case 1004:
		case 1005:
		case 1006:
			Toast.makeText(context, "非法请求", Toast.LENGTH_LONG).show();
			break;
		case 1007:
		case 1008:
			Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_LONG).show();
			// The logout runs only while a user is still set, so repeated 1007 or 1008 responses
			// post ClassCancelLoginEvent only once until the next login.
			if (GlobalVariable.getInstance().user != null){
				GlobalVariable.getInstance().setUser(null);

				EventBus.getDefault().post(new ClassCancelLoginEvent());

			}
			break;
		case 2000:

			break;

		default:
			// An empty msg is replaced by a fixed "no data" text.
			if (TextUtils.isEmpty(msg)) {
				msg = "暂无数据";
			} else if (msg.contains("未达到通关条件")) {
				//不做提示
				break;
			}
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
