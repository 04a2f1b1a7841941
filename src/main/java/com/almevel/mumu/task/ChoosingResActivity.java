/*
 * Lets the user pick resources from a directory chosen in a book-and-directory selector, keeping
 * the picks in a map keyed by uid. That map is the same object as
 * TaskCreateActivity.selectedResources whenever that field is non-null. onCreate loads the map and
 * wires the views and the directory listener. The first directory pick builds the single
 * ChooseingResFragment and the tab layout, and later picks of a different directory retarget that
 * same fragment. The fragment reports each add or remove through its listener, which updates the
 * map, the count label and the Next button. Next returns RESULT_OK only when at least one item is
 * picked.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.task.fragment.ChooseingResFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.zhaojin.myviews.MyFragmentLayout_line;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChoosingResActivity extends BaseViewActivity implements View.OnClickListener {

    public TextView chooseCountText;
    Button nextButton;
//  資料來源
    public SelectBookAndDirView bookAndDirView;
    MyFragmentLayout_line fragmentLayout;

    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Static, so it outlives this instance; onDestroy puts it back to Integer.MAX_VALUE so a limit
     * set for one visit does not carry into the next.
     */
    public static int selectLimit = Integer.MAX_VALUE;

    /**
     * Keyed by DataBean uid, so picking the same uid twice keeps one entry; a freshly created map
     * keeps picks in insertion order.
     */
    private Map<String, DataBean> selectedBeans;
    /**
     * Stays null until the first directory pick, and onSelectDir uses that null to tell the first
     * pick from later ones.
     */
    private ResourceId selectedResource;
    private int yearType;
//    照相機的圖標
    private ImageView cameraIcon;

    /**
     * Must run after setContentView; the selector is initialised here before setDirListener
     * attaches its listener in onCreate.
     */
    private void initViews() {
        chooseCountText = (TextView) findViewById(R.id.chooseCount);
        nextButton = (Button) findViewById(R.id.next);
        //        照相機的圖標
        cameraIcon = (ImageView) findViewById(R.id.icon_camera);
        //        資料來源
        bookAndDirView = (SelectBookAndDirView) findViewById(R.id.dirView);
        bookAndDirView.init();
        fragmentLayout = (MyFragmentLayout_line) findViewById(R.id.myFragmentLayout);
        nextButton.setOnClickListener(this);
    }

//    設置監聽器
    private void setDirListener() {
        bookAndDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {

                // First pick: the fragment and tab layout are built once, with this resource.
                if (selectedResource== null) {
                    selectedResource = resourceId;
                    initFragments();
                }else {
                    // Later picks only retarget when the directory id differs; a null stored id
                    // always counts as different, so the new resource replaces it.
                    if (selectedResource.getDirId() == null || !selectedResource.getDirId().equals(resourceId.getDirId())) {
                        selectedResource = resourceId;
                        // Index 0 holds the one ChooseingResFragment added in initFragments.
                        if (!fragments.isEmpty()) {
                            ((ChooseingResFragment)fragments.get(0)).setResourceId(selectedResource);
                        }
                    }
                }

            }
        });
    }


    /**
     * Reached once, from the first directory pick; calling it again would append a second fragment
     * to the same layout.
     */
    private void initFragments() {
        updateNextButton();
        // Shows entries carried over in the shared map; with 3 already picked, the label reads
        // "已选择3个" before any tap.
        chooseCountText.setText(String.format(Locale.getDefault(), "已选择%d个", selectedBeans.size()));

        // Final because the tab-change listener below captures them.
        final int blueColor = getResources().getColor(R.color.btn_blue_normal),
                grayColor = getResources().getColor(R.color.black_54);

        ChooseingResFragment fragment = new ChooseingResFragment(selectedResource);
        fragment.uploadListener = new ChooseingResFragment.UploadListener() {
            @Override
            public void onItemAdded(DataBean dataBean, boolean isAdd) {
                // A null item leaves the map and label alone, but the button is still refreshed.
                if (dataBean != null) {
                    if (isAdd) {
                        // put with an existing uid replaces the entry, so a repeated add does not
                        // raise the count.
                        selectedBeans.put(dataBean.getUid(), dataBean);
                    } else {
                        selectedBeans.remove(dataBean.getUid());
                    }

                    chooseCountText.setText(String.format(Locale.getDefault(), "已选择%d个", selectedBeans.size()));
                }
                updateNextButton();
            }
        };
        fragments.add(fragment);

        fragmentLayout.setScorllToNext(true);
        fragmentLayout.setScorll(true);
        fragmentLayout.setWhereTab(1);
        fragmentLayout.setTabHeight(8, getResources().getColor(R.color.btn_blue_normal), true);
        fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
            @Override
            public void change(int oldPos, int newPos, View oldTabView, View newTabView) {
                // The tab being left turns gray and the new tab turns blue.
                TextView view = (TextView) oldTabView.findViewById(R.id.tab_text);
                view.setTextColor(grayColor);
                view = (TextView) newTabView.findViewById(R.id.tab_text);
                view.setTextColor(blueColor);
            }
        });
        fragmentLayout.setAdapter(fragments,R.layout.tablayout_choose_res, 513);

        findViewById(R.id.root).setVisibility(View.GONE);
    }

    /**
     * Enabled only when the map exists and holds at least one entry.
     */
    public void updateNextButton() {
        if (selectedBeans != null && !selectedBeans.isEmpty()) {
            nextButton.setEnabled(true);
        }else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Same label and button refresh as the fragment listener, for callers that changed the map
     * some other way.
     */
    public void updateCountText() {

        chooseCountText.setText(String.format(Locale.getDefault(), "已选择%d个", selectedBeans.size()));
        updateNextButton();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first fragment gets results; the selector receives the request code and data
        // but not the result code.
        if (fragments.size() > 0) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
        bookAndDirView.onActivityResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Kept as a guard even though updateNextButton disables the button when the map is
            // empty.
            if (selectedBeans.isEmpty()) {
//	           请至少选择一个资源
                Toast.makeText(this, "请至少选择一个资源", Toast.LENGTH_SHORT).show();
            }else {
                // No data Intent is attached; the picks are read from the shared map, not from the
                // result.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_choosing_new);
        setBack(true);
        setTitle("选择资源");

        yearType = getIntent().getIntExtra("yearType", 0);
        // Taken by reference, so every put or remove here changes the other activity's map; when
        // null, a new local map is used and the static field stays null.
        selectedBeans = TaskCreateActivity.selectedResources;
        if (selectedBeans == null) {
            selectedBeans = new LinkedHashMap<>();
        }

        initViews();

        setDirListener();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectLimit = Integer.MAX_VALUE;
    }
}
