/*
 * Lets the user pick images from an album tab and a material tab, each a fragment swapped into one
 * container, and turns the picks into WK_MainModel entries. Both fragments report selection
 * changes through changeSelect, which enables the submit button only while at least one item is
 * picked. The "type" extra sets the mode. In mode 1 the entries also go into the static list
 * WK_MainActivity.models and WK_MainActivity is opened; otherwise they return to the caller as the
 * "datas" result. Leaving in mode 1 clears that static list and sets it to null.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.acfragment.ImageSelectFragment2;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.WK_MainModel;
import com.almevel.mumuclass.lib_common.testpic.ImageSelectFragment1;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_MUMU_WKJ)
public class WK_ImageSelectActivity1 extends BaseViewActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageSelectFragment1.ChangeListener {

    @BindView(com.almevel.template.R.id.student_classroom_view)
    RadioButton radio1;
    @BindView(R.id.student_evaluate_total_tv)
    RadioButton radio2;
    @BindView(R.id.card_detail_list_bottom_img)
    FrameLayout frameLayout;
    @BindView(R.id.switch_3)
    Button submitBtn;
    FragmentManager fragmentManager;
    /**
     * Both fragments are created once in onCreate and reused on every tab switch, so
     * submitSelection can read both selections whichever tab is showing.
     */
    ImageSelectFragment1 albumFragment;
    ImageSelectFragment2 materialFragment;
    @BindView(R.id.blanks_count_jian_btn)
    RadioGroup mRadioGroup;
    /**
     * 1 means a creation flow: the button reads "开始创建" and the static list is started fresh. Any
     * other value, including 0 from a missing extra, means the selection is returned to the
     * caller.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_wk__image_select1);
        ButterKnife.bind(this);
        setBack(true);
        radio1.setText("相册");
        radio2.setText("我的素材");
        findViewById(com.almevel.template.R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        radio1.setOnCheckedChangeListener(this);
        radio2.setOnCheckedChangeListener(this);
        albumFragment = new ImageSelectFragment1();
        materialFragment = new ImageSelectFragment2();
        albumFragment.setChangeListener(this);
        materialFragment.setChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        // Only the album fragment is added at start; the material fragment enters the container
        // later via replace in onCheckedChanged.
        fragmentManager.beginTransaction().add(com.almevel.template.R.id.frameLayout, albumFragment).commit();
        mode = getIntent().getIntExtra("type", 0);
        submitBtn.setText(mode == 1 ? "开始创建" : "确定");
        if (mode == 1) {
            // The static list is created here, before any submission, so submitSelection can
            // append to it in mode 1.
            WK_MainActivity.models = new ArrayList<>();
        }
        submitBtn.setOnClickListener(this);
        // The button starts disabled; changeSelect re-enables it once a fragment reports a pick.
        submitBtn.setEnabled(false);
    }

    /**
     * Builds one model per album pick, using the local path from getBigUri. It also builds one
     * model per location URL of each selected material, copying name, file type and category.
     * Example: two album images plus one material with three URLs give five models. A material
     * with a null URL list adds nothing.
     */
    private void submitSelection() {
        List<WK_MainModel> models = new ArrayList<>();
        for (ImageData data : albumFragment.getChooseList()) {
            WK_MainModel model = new WK_MainModel();
            model.setFilePath(data.getBigUri());
            models.add(model);
            if (mode == 1) {
                WK_MainActivity.models.add(model);
            }
        }
        for (DataBean dataBean : materialFragment.getSelectedData().values()) {
            if (dataBean.getLocationUrl() != null) {
                for (String s : dataBean.getLocationUrl()) {
                    WK_MainModel model = new WK_MainModel();
                    model.setName(dataBean.getName());
                    model.setFileType(dataBean.getFileType());
                    model.setCategory(dataBean.getCategory());
                    model.setHttpUrl(s);
                    models.add(model);
                    if (mode == 1) {
                        WK_MainActivity.models.add(model);
                    }
                }
            }
        }
        // In mode 1 the entries travel through the static list and the caller gets no result.
        // Otherwise the local list is sent back under "datas" with RESULT_OK.
        if (mode == 1) {
            startActivity(new Intent(this, WK_MainActivity.class));
        } else {
            Intent intent = new Intent();
            // The cast relies on models having been built as an ArrayList above, which is
            // Serializable as the extra requires.
            intent.putExtra("datas", (ArrayList<WK_MainModel>) models);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the material fragment only while the material tab is checked.
        if (radio2.isChecked()) {
            materialFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    private void exitActivity() {
        // In mode 1 the partly built static list is cleared and set to null, so leaving discards
        // the creation flow; both branches then perform the default back action.
        if (mode == 1) {
            if (WK_MainActivity.models != null) {
                WK_MainActivity.models.clear();
                WK_MainActivity.models = null;
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int id = buttonView.getId();
            // Only a change to checked swaps fragments; the callback for the button being
            // unchecked is ignored.
            if (id == com.almevel.template.R.id.radio1) {
                fragmentManager.beginTransaction().replace(com.almevel.template.R.id.frameLayout, albumFragment).commit();
            } else if (id == com.almevel.template.R.id.radio2) {
                fragmentManager.beginTransaction().replace(com.almevel.template.R.id.frameLayout, materialFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against an empty submission even though the button is normally disabled in that
        // case.
        if (albumFragment.getChooseList().isEmpty() && materialFragment.getSelectedData().isEmpty()) {
            Toast.makeText(this, "请至少选择一个素材", Toast.LENGTH_SHORT).show();
        } else {
            submitSelection();
            finish();
        }
    }

    @Override
    public void changeSelect() {
        // Mirrors the onClick check: the button is disabled only when both fragments report
        // nothing selected.
        if (StringUtils.isEmpty(albumFragment.getChooseList())&&materialFragment.getSelectedData().isEmpty()) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }
}
