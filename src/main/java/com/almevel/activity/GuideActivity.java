/*
 * First-run onboarding: a three-page swipe pager, followed by a button that sends the user on to
 * login. Each page is a TextView created in code from the same position in the text and color
 * arrays. A page listener shows the start button only on the last page. The button clears the
 * SaveDate "once" flag and then closes this screen.
 */
package com.almevel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;

/**
 * First-run guide opened by StartActivity while SaveDate.isOnce() is true. Its last page's button
 * clears that flag and goes on to login.
 */
public class GuideActivity extends BaseViewActivity {

    /**
     * PAGES and COLORS are indexed by the same position, so both arrays must keep the same length.
     */
    private static final String[] PAGES = {"备课、布置任务、批改作业", "学生在线答题、查看错题", "班级交流与课堂评价"};
    private static final int[] COLORS = {0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final View startButton = findViewById(R.id.guide_start);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works because instantiateItem returns the page view itself as the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(PAGES[position]);
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(COLORS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button; swiping back hides it again.
                startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // Hidden up front because onPageSelected is not called for the initial page 0.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, and finish() removes the guide from the back
                // stack, so back from login does not return here.
                SaveDate.getInstence(getApplicationContext()).setIsOnce(false);
                LoginActivity.start(GuideActivity.this, null);
                finish();
            }
        });
    }
}
