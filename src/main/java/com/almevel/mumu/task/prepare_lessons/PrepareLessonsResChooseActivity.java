/*
 * Hosts two tabs for choosing lesson resources, both built with the directory held in
 * PrepareLessonsListActivity.selectedResource. Chosen items live in the static maps
 * TaskCreateActivity.selectedResources and PrepareLessonsDetailsNewActivity.selectedBeans, keyed
 * by uid. The first tab's listener moves a bean between those maps, then refreshes the count and
 * the confirm button. Confirm and back both finish with RESULT_OK and attach no intent data. The
 * topic button opens the question route, and the packageId it returns goes to the listener set
 * through setListener.
 */
package com.almevel.mumu.task.prepare_lessons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.mumu.task.fragment.ChooseingResFragment;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.zhaojin.myviews.MyFragmentLayout;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsResChooseActivity extends BaseViewActivity implements View.OnClickListener {

    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Static, so the tab layout can be reached without a reference to this activity.
     */
    public static MyFragmentLayout fragmentLayout;

    public TextView countText;
    TextView sureButton;
    ImageView cameraIcon;
    TextView topicText;
    ImageButton backButton;
    private ResourceId resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_lessons_res);

        initViews();

        setBack(true);
        setTitle(getIntent().getStringExtra("newTitle"));
        // This intent resource is used only for the topic route; both fragments get the static
        // selectedResource instead.
        resource = (ResourceId) getIntent().getSerializableExtra("resourceId");

        initFragments();
        initBackButton();

        // Sets the initial count and button state from whatever selectedResources already holds.
        updateSelectedCount();
    }

    private void initViews(){
        countText = (TextView) findView(R.id.mCount);
        sureButton = (TextView) findView(R.id.mSure);
        cameraIcon = (ImageView) findView(R.id.icon_camera);
        topicText = (TextView) findView(R.id.choose_topic);
        backButton = (ImageButton) findView(R.id.menu_back);

        sureButton.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        topicText.setOnClickListener(this);
    }

    private void initBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also sets RESULT_OK, so the caller gets the same result code whether the
                // user confirmed or left.
                PrepareLessonsResChooseActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initFragments() {

        final int blue_color = getResources().getColor(R.color.btn_blue_normal);
        final int black_color = getResources().getColor(R.color.black_54);

        ChooseingResFragment chooseResFragment = new ChooseingResFragment(PrepareLessonsListActivity.selectedResource);
        chooseResFragment.uploadListener = new ChooseingResFragment.UploadListener() {
            @Override
            public void onItemAdded(DataBean bean,boolean isNeedAdd) {

                // When isNeedAdd is true, the bean goes into selectedResources and leaves
                // selectedBeans; when false, it moves the other way. A null bean changes neither
                // map.
                if(bean != null){
                    if(isNeedAdd){
                        TaskCreateActivity.selectedResources.put(bean.getUid(),bean);

                        PrepareLessonsDetailsNewActivity.selectedBeans.remove(bean.getUid());
                    }else{
                        TaskCreateActivity.selectedResources.remove(bean.getUid());

                        PrepareLessonsDetailsNewActivity.selectedBeans.put(bean.getUid(),bean);
                        if(TaskCreateActivity.selectedResources.size() == 0){
                            sureButton.setEnabled(false);
                        }else{
                            sureButton.setEnabled(true);
                        }
                    }
                }
                // Runs even for a null bean, and recomputes the button state, overriding the
                // enable step above.
                updateSelectedCount();
            }
        };

        fragments.add(chooseResFragment);

        LessonResFragment3 lessonResFragment = new LessonResFragment3(PrepareLessonsListActivity.selectedResource);
        fragments.add(lessonResFragment);

        fragmentLayout = (MyFragmentLayout) findViewById(R.id.mfly_FragmentLayout);

        fragmentLayout.setScorllToNext(false);
        fragmentLayout.setScorll(false);
        fragmentLayout.setWhereTab(0);

        int tabRes = R.layout.tablayout_pre_lesson;
        fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout.ChangeFragmentListener() {
            @Override
            public void change(int position, int selectedposition, View previousView, View currentView) {

                // Turns the tab just left black and the tab now chosen blue.
                TextView previousTab = (TextView) previousView.findViewById(R.id.tab_text);
                previousTab.setTextColor(black_color);
                TextView currentTab = (TextView) currentView.findViewById(R.id.tab_text);
                currentTab.setTextColor(blue_color);
            }
        });
        fragmentLayout.setAdapter(fragments,tabRes,308);
        // A limit of 4 is more than the two pages, so the ViewPager keeps both fragments alive.
        fragmentLayout.getViewPager().setOffscreenPageLimit(4);
    }

    public void updateSelectedCount() {
        // E.g. three entries give "已选内容: 3" and enable the confirm button; zero entries disable
        // it.
        countText.setText("已选内容: " + TaskCreateActivity.selectedResources.size());
        if(TaskCreateActivity.selectedResources.isEmpty()){
            sureButton.setEnabled(false);
        }else {
            sureButton.setEnabled(true);
        }
    }

    public interface PackageChooseListener{
        void onPackageChosen(String packageId);
    }
    private PackageChooseListener listener;

    public void setListener(PackageChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the first fragment, before the topic request is checked.
        if(fragments.get(0) != null) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
        // Only a successful return from the topic route matches. The listener must have been set
        // through setListener before this result arrives.
        if (requestCode == QuestionUtils.defaultValue && resultCode == RESULT_OK) {

            String packageId = data.getStringExtra("packageId");
            listener.onPackageChosen(packageId);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mSure) {
            // With nothing chosen, confirm only shows a toast and the screen stays open.
            if (TaskCreateActivity.selectedResources.isEmpty()) {
                Toast.makeText(PrepareLessonsResChooseActivity.this, "请选择至少一个元素", Toast.LENGTH_SHORT).show();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == R.id.choose_topic) {
            // Starts the question route with this screen's resource, type 259 and
            // QuestionUtils.defaultValue as both task type and request code. That request code
            // routes the reply to the packageId branch in onActivityResult.
            ARouter.getInstance()
                    .build("/question/exr")
                    .withSerializable("resource", resource)
                    .withInt("type", 259)
                    .withInt("tasktype", QuestionUtils.defaultValue)
                    .navigation(this, QuestionUtils.defaultValue);
        } else if (id == R.id.icon_camera) {
        }
    }
}
