/*
 * Shows a user-name and password form whose confirm button is enabled only while the user name has
 * text and the password has at least six characters. Views are bound by ButterKnife in
 * onCreateView and released in onDestroyView. Text watchers on both fields call updateConfirmState
 * after each edit, and a confirm click shows a toast and calls the empty onBindComplete hook.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.almevel.template.R;

public class BandUserFragment extends Fragment {

    /**
     * Kept between view recreations so the layout is inflated only once.
     */
    private View rootView;

    @BindView(com.guangshan.template.R.id.group_detail_list_bottom_num_layout)
    EditText userEt;
    @BindView(com.guangshan.template.R.id.group_detail_list_bottom_img)
    EditText passwordEt;
    @BindView(R.id.activity_class_doanload)
    Button confirm;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_band_user, container, false);
        }
        // Rebinding on each onCreateView is needed because onDestroyView unbinds. bindTextWatchers
        // reads the bound fields, so it must follow this call.
        unbinder= ButterKnife.bind(this,rootView);
        bindTextWatchers();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Empty hook called after a confirm click; a subclass can override it.
     */
    public void onBindComplete() {
    }

    private void bindTextWatchers() {
        userEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateConfirmState() {
        // The length check also covers an empty password. For example, a 5-character password
        // disables the button, while a 6-character one enables it as long as the user name has
        // text.
        if(TextUtils.isEmpty(userEt.getText().toString()) ||
                TextUtils.isEmpty(passwordEt.getText().toString())||
                passwordEt.getText().toString().length()<6)/*用户名密码长度的判定*/
        {

            confirm.setEnabled(false);
            confirm.setBackgroundResource(R.drawable.un_click_bt);

        }else {
            confirm.setEnabled(true);
            confirm.setBackgroundResource(R.drawable.select_maincolor_r4_bg);
        }
    }

    /**
     * Only the confirm id is handled; clicks from any other view routed here are ignored.
     */
    @OnClick(R.id.confirm)
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            Toast.makeText(getActivity(),"已提交绑定",Toast.LENGTH_SHORT).show();
            onBindComplete();
        }
    }
}
