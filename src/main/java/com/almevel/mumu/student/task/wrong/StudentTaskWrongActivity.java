/*
 * Shows the wrong-exercise book as two swipeable pages under a tab strip, each page a
 * WrongItemFragment created with type 1 or 2. The adapter counts pages by tabTitles but serves
 * them from fragments. Both must therefore keep the same length and order.
 */
package com.almevel.mumu.student.task.wrong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.almevel.mumu.student.task.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_WRONG)
public class StudentTaskWrongActivity extends BaseViewActivity {
    /**
     * Titles by position: index 0 pairs with the type 1 fragment, index 1 with type 2.
     */
    private String[] tabTitles = new String[]{"按知识点分析","按章节分析"};
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_task_wrong);
        setTitle("错题本");
        setBack(true);
        bindViews();
        setupPages();
    }

    private void bindViews() {
        tabStrip = (PagerSlidingTabStrip) findView(R.id.student_wrong_tabs);
        viewPager = (ViewPager) findView(R.id.student_wrong_viewPager);
    }


    private void setupPages() {
        fragments.add(WrongItemFragment.newInstance(1));
        fragments.add(WrongItemFragment.newInstance(2));
        // Fragments are added before the adapter is set, and the strip is bound afterwards so it
        // can read the page titles.
        viewPager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Hands out the prebuilt fragments by position instead of creating new ones.
     */
    class TaskPagerAdapter extends FragmentPagerAdapter {

        public TaskPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }
}
