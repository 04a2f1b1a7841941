/*
 * Base screen that keeps text at the default font scale, fills a shared title bar (title, right
 * text, back button) found by fixed view ids, and ties each instance into app-wide state. onCreate
 * registers with EventBus, sets the activity as current in GlobalVariable and pushes it onto its
 * activity list; onDestroy undoes each step, so subclasses must call through to both. A
 * ClassCancelLoginEvent finishes every registered instance; GlobalVariable.getUser posts one when
 * no user can be loaded.
 */
package com.almevel.mumuclass.lib_common.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.event.ClassCancelLoginEvent;
import com.almevel.mumuclass.lib_common.lenvomdm.LenovoMdm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements ARouterPath {

    /**
     * 修改文字大小不随系统的设置改变
     */
    @Override
    public Resources getResources() {
        // When fontScale is not 1, the resources are overwritten with a default configuration
        // whose fontScale is 1. For example, a system scale of 1.3 is reset, so sp sizes render at
        // their layout values.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0f){
            android.content.res.Configuration newConfig = new android.content.res.Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A font change arrives with the system scale, so getResources reapplies the reset before
        // the superclass handles the change.
        if (newConfig.fontScale != 1) //非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 隐藏软件盘
     */
    private void hideKey(){
        // With no focused view or window token there is nothing to hide, and the early return
        // avoids a null dereference.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setTitle(String title) {
        // Null or empty titles leave the current text unchanged; the layout must hold a TextView
        // with id title.
        if (!TextUtils.isEmpty(title))
            ((TextView) findView(R.id.title)).setText(title);
    }

    public void setRightText(String rightText, View.OnClickListener click) {
        TextView right = (TextView) findView(R.id.right);
        // Empty text leaves the view's visibility and listener as they were; a null listener keeps
        // any listener already set.
        if (!TextUtils.isEmpty(rightText)) {
            right.setVisibility(View.VISIBLE);
            right.setText(rightText);
            if (click != null)
                right.setOnClickListener(click);
        }
    }

    /**
     * 显示顶部返回按钮
     */
    public void showBack(boolean show) {
        ImageView back =(ImageView) findView(R.id.menu_back);
        if (show) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard first, while this window still has focus, then finishes.
                    hideKey();
                    finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * 收到取消登录事件时结束当前activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelLoginEvent(ClassCancelLoginEvent cancelLoginEvent) {
        // ThreadMode.MAIN delivers the event on the main thread even when it is posted from
        // another thread, so finish is called there.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for cancelLoginEvent to receive events; EventBus throws on register for a class
        // without a @Subscribe method, which this class supplies.
        EventBus.getDefault().register(this);
        GlobalVariable.getInstance().setActivity(this);
        GlobalVariable.getInstance().pushActivity(this);
        LenovoMdm.getLenovoMdm().intHatCommun(this.getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GlobalVariable.getInstance().popActivity(this);
        // Clears the current-activity slot only if it still points here, so a newer activity
        // stored by its own onCreate is kept.
        if (GlobalVariable.getInstance().getActivity() == this) {
            GlobalVariable.getInstance().setActivity(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LenovoMdm.getLenovoMdm().setCameraEnable(true, true);
    }

    /**
     * 通过id获取控件
     */
    protected <T extends View> T findView(@IdRes int id) {
        // Unchecked cast: T is inferred from the assignment, so a wrong view type fails with
        // ClassCastException at the caller, and an id not in the layout gives null.
        return (T) super.findViewById(id);
    }
}
