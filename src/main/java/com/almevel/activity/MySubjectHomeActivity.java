/*
 * Shows a pager of subject pages, one SubjectPageView per item in the list passed in the "list"
 * extra, opening at the "position" extra. When destroyed it clears the static bookId and subjectId
 * in BaseApplication.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.template.R;
import com.almevel.views.SubjectPageView;
import com.zhaojin.myviews.TagViewPager;

import java.util.List;

public class MySubjectHomeActivity extends BaseViewActivity
{

    private TagViewPager tagViewPager;
    List<GiveLessonsSubjectBean> subjects;
    private int position;

    /**
     * Must run after subjects and position are read from the intent, because the page factory and
     * setAdapter use both.
     */
    private void initTagViewPager()
    {

        tagViewPager.init(R.drawable.shape_photo_tag_select, R.drawable.shape_photo_tag_nomal, 16, 8, 2, 60);
        // Turns off automatic page advancing.
        tagViewPager.setAutoNext(false, 0);
        tagViewPager.setId(12);

        tagViewPager.setOnGetView(new TagViewPager.OnGetView()
        {
            @Override
            public View getView(ViewGroup parent, int position)
            {
                // Each page is built when the pager requests it, added to the parent it supplies,
                // and returned.
                SubjectPageView subjectPageView = new SubjectPageView(MySubjectHomeActivity.this, subjects.get(position));
                parent.addView(subjectPageView);
                return subjectPageView;
            }
        });

        // Page count is subjects.size(), and the starting page is the position extra.
        tagViewPager.setAdapter(subjects.size(),position);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subject_home);
        setTitle("我的课程");
        setBack(true);

        subjects = (List<GiveLessonsSubjectBean>) getIntent().getSerializableExtra("list");
        // Defaults to the first page when no position is passed.
        position = getIntent().getIntExtra("position",0);

        tagViewPager = (TagViewPager) findView(R.id.tagViewPager);
        initTagViewPager();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the book and subject selection held statically in BaseApplication once this
        // screen closes.
        BaseApplication.bookId = null;
        BaseApplication.subjectId = null;
    }
}
