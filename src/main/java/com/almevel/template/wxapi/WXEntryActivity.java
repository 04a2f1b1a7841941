package com.almevel.template.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 用于接收微信登录的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
