/*
 * Hosts a four-page pager whose tab strip is built in code from TAB_NAMES, with one fragment per
 * page kept in the fragments list and served to the pager by index. Tapping a tab moves the pager,
 * and every page change recolors the tabs and calls onTabSelected on each attached fragment. The
 * nested PictureFragment scans device images on a background thread on its first resume, lets the
 * user mark up to nine, and hands them to its base class's upload() from a bottom bar. The
 * activity implements the fragments' UploadListener, and its onUpload only sets RESULT_OK.
 */
package com.almevel.mumu.res.uploadres;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumu.res.uploadres.adapter.UploadResPicAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地资源上传：图片、视频、音频（可录音）、文档四页。
 * 每页选中后点上传，交给UploadResService（ResUploadManager）上传到当前目录。
 */
public class SelectedResActivity extends BaseViewActivity implements View.OnClickListener,
        BaseSelectedResFragment.UploadListener {

    /**
     * Tab labels in page order; index i here is the pager position, the tab's tag and the index
     * into fragments, so the three must stay in the same order.
     */
    private static final String[] TAB_NAMES = {"图片", "视频", "音频", "文档"};

    private String categoryCode;//资源类型
    private String chapterId;//上传到的目录

    private ViewPager viewPager;
    private TextView[] tabViews;
    /**
     * Filled once in onCreate; the pager adapter hands out these exact instances by position
     * instead of creating fragments itself.
     */
    private final List<BaseSelectedResFragment> fragments = new ArrayList<>();

    /**
     * @param categoryCode 资源类型
     * @param chapterId    上传到的目录id
     */
    public static void start(Activity activity, String categoryCode, String chapterId) {
        // The two extra keys must match the ones onCreate reads back; launching the activity
        // without start leaves both fields null.
        Intent intent = new Intent(activity, SelectedResActivity.class);
        intent.putExtra("categoryCode", categoryCode);
        intent.putExtra("chapterId", chapterId);
        activity.startActivity(intent);
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getChapterId() {
        return chapterId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_res);
        categoryCode = getIntent().getStringExtra("categoryCode");
        chapterId = getIntent().getStringExtra("chapterId");
        setBack(true);
        setTitle("上传资源");

        // Added in the same order as TAB_NAMES, so page 0 is pictures and page 3 is documents.
        fragments.add(new PictureFragment());
        fragments.add(new VideoFragment());
        fragments.add(new AudioFragment());
        fragments.add(new DocumentFragment());

        LinearLayout tabLayout = findView(R.id.selected_res_tab_layout);
        tabViews = new TextView[TAB_NAMES.length];
        // Each tab gets zero width and layout weight 1, so the four share the strip equally; its
        // Integer tag is the page index that onClick reads.
        for (int i = 0; i < TAB_NAMES.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TAB_NAMES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tab;
        }

        viewPager = findView(R.id.selected_res_viewpager);
        // A limit of 4 with only four pages keeps every fragment attached once created, so swiping
        // never tears one down.
        viewPager.setOffscreenPageLimit(TAB_NAMES.length);
        viewPager.setAdapter(new SelectedResPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                // 切换页时清空各页已选的资源
                for (BaseSelectedResFragment fragment : fragments) {
                    // A fragment the pager has not attached yet is skipped, since its views do not
                    // exist.
                    if (fragment.isAdded()) {
                        fragment.onTabSelected(position);
                    }
                }
            }
        });
        // onPageSelected does not fire for the starting page, so the first tab is highlighted by
        // hand.
        updateTabs(0);
    }

    /**
     * Marks only the tab at position as selected and gives it the highlight color, the rest get
     * the grey color; for position 2 only the third tab is highlighted.
     */
    private void updateTabs(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
            tabViews[i].setTextColor(i == position ? getResources().getColor(R.color.app_list_item_btn_open_color)
                    : getResources().getColor(R.color.black_54));
        }
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer page index are ignored; when the page actually changes,
        // setCurrentItem fires onPageSelected, which updates the tabs.
        if (v.getTag() instanceof Integer) {
            viewPager.setCurrentItem((Integer) v.getTag());
        }
    }

    /**
     * Only records RESULT_OK for the caller; the activity is not finished, so the user can keep
     * choosing files.
     */
    @Override
    public void onUpload() {
        // 上传在UploadResService中进行，资源列表收到上传状态广播后刷新
        setResult(RESULT_OK);
    }

    /**
     * Pages and titles come straight from fragments and TAB_NAMES, so both must hold the same
     * number of entries.
     */
    class SelectedResPagerAdapter extends FragmentPagerAdapter {

        SelectedResPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_NAMES[position];
        }
    }

    /**
     * 本地图片（.jpg/.png），最多选9张
     */
    public static class PictureFragment extends BaseSelectedResFragment {

        /**
         * MAX_COUNT caps how many pictures may be marked at once; both the checkable flag and the
         * count on the upload bar use it.
         */
        private static final int MAX_COUNT = 9;

        private GridView gridView;
        private TextView uploadText;
        private UploadResPicAdapter adapter;
        /**
         * Shared with the grid adapter, so it is cleared and refilled in place rather than
         * replaced.
         */
        private final List<UploadResInfo> pictures = new ArrayList<>();
        /**
         * Set on the first onResume so the device scan runs once per fragment instance.
         */
        private boolean loaded;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getActivity());
            root.setOrientation(LinearLayout.VERTICAL);
            gridView = new GridView(getActivity());
            // Six columns when StringUtils.isPad reports true, otherwise four.
            gridView.setNumColumns(StringUtils.isPad(getActivity()) ? 6 : 4);
            root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            uploadText = new TextView(getActivity());
            uploadText.setGravity(Gravity.CENTER);
            uploadText.setPadding(0, 30, 0, 30);
            root.addView(uploadText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            adapter = new UploadResPicAdapter(getActivity(), pictures, true, 33);
            adapter.setOnItemClickListener(new UploadResPicAdapter.UploadResPicClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The adapter's own item callback toggles the mark, while a tap on the grid
                    // cell itself (below) opens the file for viewing.
                    toggleSelection(pictures.get(position));
                }
            });
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FileUtil.openFile(getActivity(), pictures.get(position).getFilePath());
                }
            });
            updateUploadBar();
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!loaded) {
                loaded = true;
                loadPictures();
            }
        }

        /**
         * Scans on a plain thread into a separate found list, then swaps it into pictures on the
         * UI thread, so the adapter's list is only changed on the main thread.
         */
        private void loadPictures() {
            new Thread() {
                @Override
                public void run() {
                    final List<UploadResInfo> found = new ArrayList<>();
                    for (UploadResInfo info : FileUtil.findAllImg(getContext(), "")) {
                        String suffix = info.getSuffix();
                        // Keeps only .jpg and .png suffixes, compared ignoring case, whose file is
                        // still present on disk; each kept item is tagged with categoryCode as its
                        // location.
                        if ((".jpg".equalsIgnoreCase(suffix) || ".png".equalsIgnoreCase(suffix))
                                && FileUtil.isFileExists(info.getFilePath())) {
                            info.setLocation(categoryCode);
                            found.add(info);
                        }
                    }
                    // If the fragment has been detached by the time the scan ends, the result is
                    // dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pictures.clear();
                                pictures.addAll(found);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }.start();
        }

        /**
         * Unmarking is always allowed; marking is refused once MAX_COUNT items are in
         * selectedList. With 8 marked, marking a ninth brings the size to 9 and turns the
         * adapter's checkable flag off, and unmarking one turns it back on.
         */
        private void toggleSelection(UploadResInfo info) {
            if (info.isSelected()) {
                info.setSelected(false);
                removeResource(info);
            } else if (selectedList.size() < MAX_COUNT) {
                info.setSelected(true);
                addResource(info);
            }
            adapter.setCheckable(selectedList.size() < MAX_COUNT);
            updateUploadBar();
        }

        private void updateUploadBar() {
            if (hasSelected()) {
                // Shows the count against the cap; three marked gives 上传(3/9).
                uploadText.setText("上传(" + selectedList.size() + "/" + MAX_COUNT + ")");
                uploadText.setBackgroundResource(R.color.app_list_item_btn_open_color);
                uploadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upload();
                    }
                });
            } else {
                uploadText.setText("上传");
                uploadText.setBackgroundResource(R.color.can_not_click);
                // With nothing marked the click listener is removed, so the grey bar does nothing.
                uploadText.setOnClickListener(null);
            }
        }

        /**
         * Clears the mark on every loaded picture and re-enables checking; selectedList is not
         * touched here and is cleared separately by upload.
         */
        private void clearSelection() {
            for (UploadResInfo info : pictures) {
                info.setSelected(false);
            }
            adapter.setCheckable(true);
            updateUploadBar();
        }

        /**
         * super.upload() runs before selectedList and the marks are cleared, so it still sees the
         * marked items.
         */
        @Override
        public void upload() {
            super.upload();
            clearSelectedList();
            clearSelection();
        }

        @Override
        public void onTabSelected(int position) {
            super.onTabSelected(position);
            // onTabSelected can arrive before onCreateView has built the adapter, and then there
            // is nothing to clear.
            if (adapter != null) {
                clearSelection();
            }
        }
    }
}
