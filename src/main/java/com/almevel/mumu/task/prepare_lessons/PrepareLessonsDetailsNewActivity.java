/*
 * Hosts two pages, personal lesson plans and courseware details, in a tabbed ViewPager with one
 * shared action button in the title bar. The button's label and its click target follow the
 * current page: page 0 adds a picture, and page 1 toggles the details fragment's edit mode.
 * onCreate creates the static selection maps the details fragment and the resource chooser share,
 * and onDestroy nulls them and resets the static edit flags so the next screen starts clean.
 * Activity results are passed only to the fragment on the current page.
 */
package com.almevel.mumu.task.prepare_lessons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.almevel.mumu.task.R;
import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.mumuclass.lib_common.ConstInterface.PrepareLessonsDetailsNewConstant;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.utils.SaveDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 准备课内
 */

public class PrepareLessonsDetailsNewActivity extends BaseViewActivity implements ViewPager.OnPageChangeListener {
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    TextView uploadButton;

    private ResourceId resourceId;
    private String termCode;
    /**
     * Both fragments are kept so button clicks and activity results can be sent to them directly.
     */
    private PersonalLessonsFragment personalFragment;
    private PrepareLessonsDetailsFragment detailsFragment;
    private String[] tabTitles = new String[]{"个人教案", "课件内容"};
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Static so the details fragment can read and clear it; it exists only between onCreate and
     * onDestroy.
     */
    public static Map<String, DataBean> selectedBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_lessons_details_new);
        bindViews();
        setTitle(getIntent().getStringExtra("title"));
        setBack(true);
        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");
        termCode = getIntent().getStringExtra("termCode");
        uploadButton.setText("上传");
        // The button shows only when termCode ends with the saved study period.
        if (termCode.endsWith(SaveDate.getInstence(this).getStudyPeriod())) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }
        // Created before the pager so the fragments find both maps ready when they first use them.
        TaskCreateActivity.selectedResources = new HashMap<>();
        selectedBeans = new HashMap<>();

        setupPager();
        updateUploadButton();
        bindListeners();
    }

    private void bindViews() {
        tabStrip = (PagerSlidingTabStrip) findView(R.id.perpare_lessons_details_tab_view);
        viewPager = (ViewPager) findView(R.id.perpare_lessons_details_view_pager);
        uploadButton = (TextView) findView(R.id.textbtn);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to whichever page is showing when it is tapped.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        personalFragment.addPic();
                        break;
                    case 1:
                        detailsFragment.toggleEditMode(uploadButton);
                        break;
                }

            }
        });
    }

    private void setupPager() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the pager's fragments are restored by the FragmentManager; reuse them.
        personalFragment = (PersonalLessonsFragment) fm.findFragmentByTag(pagerTag(0));
        if (personalFragment == null) {
            personalFragment = new PersonalLessonsFragment();
        }
        detailsFragment = (PrepareLessonsDetailsFragment) fm.findFragmentByTag(pagerTag(1));
        if (detailsFragment == null) {
            detailsFragment = new PrepareLessonsDetailsFragment();
        }
        // List order sets the page index: 0 is personal, 1 is details, matching tabTitles and
        // pagerTag.
        fragments.add(personalFragment);
        fragments.add(detailsFragment);

        PrepareLessonsPagerAdapter adapter = new PrepareLessonsPagerAdapter(fm, tabTitles, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabStrip.setViewPager(viewPager);
    }

    private String pagerTag(int position) {
        // Matches the tag FragmentPagerAdapter gives its fragments, so restored instances can be
        // found by position.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    private void updateUploadButton() {
        // Runs the same term check as onCreate, but only when a resourceId was passed.
        if (resourceId != null) {
            if (termCode.endsWith(SaveDate.getInstence(PrepareLessonsDetailsNewActivity.this).getStudyPeriod())) {
                uploadButton.setVisibility(View.VISIBLE);
            } else {
                uploadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on the current page receives the result.
        switch (viewPager.getCurrentItem()) {
            case 0:
                personalFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
                detailsFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                uploadButton.setText("上传");
                break;
            case 1:
                // Page 1's label reflects the static edit flag, so returning to the tab keeps "完成"
                // while editing.
                if (!PrepareLessonsDetailsNewConstant.isShow) {
                    uploadButton.setText("编辑");
                } else {
                    uploadButton.setText("完成");
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static state; any screen that reads these maps after this point finds
        // them null.
        TaskCreateActivity.selectedResources = null;
        if (selectedBeans != null) {
            selectedBeans.clear();
        }
        selectedBeans = null;
        PrepareLessonsDetailsNewConstant.isPost = false;
        PrepareLessonsDetailsNewConstant.isShow = false;
        PrepareLessonsDetailsNewConstant.isDelete = false;
        PrepareLessonsDetailsNewConstant.isItemShake = false;
    }

    class PrepareLessonsPagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments;
        private String[] titles;

        public PrepareLessonsPagerAdapter(FragmentManager fm, String[] titles, List<BaseFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        public BaseFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prepared instance each time instead of creating a new fragment.
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
