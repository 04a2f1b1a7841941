/*
 * Shows a form for binding a phone number. It has fields for the phone, a verification number, a
 * new password and a repeated password, plus an identity radio group, a send button and a submit
 * button. ButterKnife fills the annotated view fields in onCreateView and clears them in
 * onDestroyView, so they are usable only between those two calls. Text watchers on the four text
 * fields call updateSubmitState after every edit. Clicks go through onClick, which shows a toast
 * and, for submit, calls the empty onBindComplete hook.
 */
package com.almevel.acfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.guangshan.template.R;

public class BandPhoneFragment extends Fragment {

    /**
     * Inflated once and kept across view recreation; later onCreateView calls reuse it instead of
     * inflating again.
     */
    private View rootView;

    @BindView(R.id.share_open_task_webview)
    EditText phoneEt;
    @BindView(R.id.collect_Tv)
    EditText numberEt;
    @BindView(R.id.start_error_tv)
    Button sendBt;
    @BindView(R.id.share_open_task_btn)
    EditText newpasswordEt;
    @BindView(R.id.layout_tab)
    EditText rePasswordEt;
    @BindView(R.id.linlayout_color_info)
    RadioGroup identityRg;
    @BindView(R.id.shareTv)
    Button submitBt;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; each bind is matched by exactly
     * one unbind.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){
            rootView = inflater.inflate(com.almevel.template.R.layout.fragment_band_phone, container, false);
        }
        // Binding runs on every onCreateView, even when rootView was reused, because onDestroyView
        // has unbound the fields. The watchers set up next read those fields, so binding must come
        // first.
        unbinder = ButterKnife.bind(this,rootView);
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the view fields and drops the click listeners, so no method may touch those
        // fields after this point.
        unbinder.unbind();
    }

    //初始化
    private void initListeners() {

        ((RadioButton)identityRg.getChildAt(0)).setChecked(true);

        // Only onTextChanged does work in each watcher. updateSubmitState is not run here, so the
        // submit button keeps its layout state until the first edit in any field.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        newpasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rePasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Empty hook run after a submit click; it is public so a subclass can override it.
     */
    public void onBindComplete() {

    }
    //更新提交按钮状态
    public void updateSubmitState() {
        // Requires each of the four fields to hold at least one character. For example, if only
        // the repeated password is empty, the button is disabled and gets the un_click_bt
        // background. The background changes together with the enabled flag so the look matches
        // the state.
        if(TextUtils.isEmpty(phoneEt.getText().toString()) ||
                TextUtils.isEmpty(numberEt.getText().toString()) ||
                TextUtils.isEmpty(newpasswordEt.getText().toString())||
                TextUtils.isEmpty(rePasswordEt.getText().toString()))

        {

            submitBt.setEnabled(false);
            submitBt.setBackgroundResource(com.almevel.template.R.drawable.un_click_bt);

        }else {
            submitBt.setEnabled(true);
            submitBt.setBackgroundResource(com.almevel.template.R.drawable.select_maincolor_r4_bg);
        }
    }

    /**
     * Both buttons share this handler and the view id picks the branch; any other id does nothing.
     */
    @OnClick({R.id.send_bt, R.id.submit_bt})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.almevel.template.R.id.send_bt) {
            // Only shows a short "SMS sent" toast; this method does nothing else for the send
            // button.
            Toast.makeText(getActivity(),"短信已发送",Toast.LENGTH_SHORT).show();
        } else if (viewId == com.almevel.template.R.id.submit_bt) {
            Toast.makeText(getActivity(),"已提交绑定",Toast.LENGTH_SHORT).show();
            // Runs after the toast, so the hook fires once per submit click that reaches this
            // handler.
            onBindComplete();
        }
    }
}
