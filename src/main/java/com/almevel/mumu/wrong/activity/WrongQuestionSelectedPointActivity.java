/*
 * Lets the user review and trim a set of knowledge points for wrong questions, backed by the
 * shared selection in WrongQuestionManager. onCreate registers on EventBus, reads the launch
 * extras and wires the list and the count label. It then requests points for either a student
 * (fromType 1297) or a class (1298), and marks each loaded point checked when its pointId is
 * already in the manager's selection. PointChangeEvent refreshes the count and the list. Tapping
 * the confirm button keeps the edited selection; any other way of finishing resets the manager's
 * selected points to all points.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.wrong.Callback;
import com.almevel.mumu.wrong.R;
import com.almevel.mumu.wrong.adapter.WrongPointAdapter;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu.wrong.view.ChapterListPopup;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionPoint;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongQuestionSelectedPointActivity extends BaseViewActivity {
    private TextView selectedCountText;
    private Button sureButton;
    private ListView pointList;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private WrongPointAdapter adapter;
    /**
     * Backing list handed to WrongPointAdapter in initViews; loadPoints refills it in place so the
     * adapter keeps the same reference.
     */
    private List<WrongQuestionPoint> points = new ArrayList<>();
    private int                      fromType;//1297学生1298班级
    private String status;
    private String studentYear;
    private String studyPeriod;
    private String subjectId;
    private String classId;
    /**
     * Set only by the confirm button; finish() reads it to decide whether the manager's selection
     * is kept or reset.
     */
    private boolean confirmed;

    private void bindEvents() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Must be set before finish(), which checks it to keep rather than reset the
                // selection.
                confirmed = true;
                finish();
            }
        });
        selectedCountText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                ChapterListPopup chapterListPopup = new ChapterListPopup(WrongQuestionSelectedPointActivity.this);
                // When the popup reports a point through this callback, the first loaded point
                // with the same pointId is unchecked and later matches are left as they are.
                chapterListPopup.setPointSelectListener(new Callback<WrongQuestionPoint>() {
                    @Override public void accept(final WrongQuestionPoint o) {
                        for (WrongQuestionPoint leftPoint : points) {
                            if (o.getPointId().equals(leftPoint.getPointId())) {
                                leftPoint.setChecked(false);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                chapterListPopup.showAbove(selectedCountText);
            }
        });
    }

    /**
     * Launch helper; the extra keys written here must match those read in readIntent, and fromType
     * decides which request loadPoints makes.
     */
    public static void start(Activity activity, int fromType, String status, String subjectId, String classId, String studentYear, String studyPeriod) {
        Intent intent = new Intent(activity, WrongQuestionSelectedPointActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("status", status);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("classId", classId);
        intent.putExtra("studentYear", studentYear);
        intent.putExtra("studyPeriod", studyPeriod);
        activity.startActivity(intent);
    }

    /**
     * Matches by pointId and stops at the first hit, marking both the loaded point and the
     * manager's stored point as checked so the two copies agree.
     */
    private void restoreChecked(WrongQuestionPoint point) {
        if (StringUtils.isEmpty(WrongQuestionManager.getInstance().getSelectedPoints()))
            return;

        for (WrongQuestionPoint selectedPoint : WrongQuestionManager.getInstance().getSelectedPoints()) {
            if (selectedPoint.getPointId().equals(point.getPointId())) {
                point.setChecked(true);
                selectedPoint.setChecked(true);
                break;
            }
        }
    }

    private void readIntent() {
        // Defaults to 0 when absent, in which case loadPoints adds neither the class nor the
        // student fields and calls neither endpoint.
        fromType = getIntent().getIntExtra("from_type", 0);
        status = getIntent().getStringExtra("status");
        subjectId = getIntent().getStringExtra("subjectId");
        classId = getIntent().getStringExtra("classId");
        studentYear = getIntent().getStringExtra("studentYear");
        studyPeriod = getIntent().getStringExtra("studyPeriod");
    }

    private void initViews() {
        selectedCountText = (TextView) findView(R.id.select_point_num_tv);
        sureButton = (Button) findView(R.id.select_point_sure_tv);
        pointList = (ListView) findView(R.id.select_point_lv);
        emptyText = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);

        emptyText.setText("暂无知识点");

        // The empty layout shows whenever the adapter has no rows, including before the request
        // returns.
        pointList.setEmptyView(emptyLayout);
        adapter = new WrongPointAdapter(this, points);
        pointList.setAdapter(adapter);
    }

    private void updateSelectedCount() {
        int selectedCount = WrongQuestionManager.getInstance().getSelectedPoints().size();
        // For example, 3 selected points renders as 已选 3 知识点 with the 3 in orange; Html.fromHtml
        // turns the font tag into a color span.
        String content = String.format(Locale.getDefault(), "已选 <font color=\"#FF6600\">%d</font> 知识点", selectedCount);
        selectedCountText.setText(Html.fromHtml(content));
    }

    private void loadPoints() {
        Map<String, String> map = new HashMap<>();
        map.put("subjectId", subjectId);
        map.put("studyYear", studentYear);
        map.put("studyPeriod", studyPeriod);
        // Class mode sends classId; student mode sends the logged-in user's uid and the status
        // filter instead.
        if (fromType == 1298) {
            map.put("classId", classId);
        }else if (fromType == 1297){
            map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
            map.put("status", status);
        }
        // The loading indicator is created here, before the endpoint is chosen, and the same
        // listener serves both endpoints.
        PostListenner listenner = new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override protected void code2000(final ResponseResult responseResult) {
                super.code2000(responseResult);
                // Cleared before parsing so a repeated load replaces rather than appends; the
                // adapter is notified only when at least one point came back.
                points.clear();
                List<WrongQuestionPoint> loadedPoints = JsonUtils.listFromJson(responseResult.getResult(), WrongQuestionPoint.class);
                if (loadedPoints.size() > 0) {
                    points.addAll(loadedPoints);
                    for (WrongQuestionPoint point : points) {
                        restoreChecked(point);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        if (fromType == 1297) {
            HttpClient.getStudentWrongQuestionPoint(map, listenner);
        }else if (fromType == 1298){
            HttpClient.getClassWrongQuestionPoint(map, listenner);
        }
    }

    /**
     * Delivered on the main thread because it touches views; ChapterPopupWindow posts this event
     * from its dismiss().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSelectedEvent(PointChangeEvent event) {
        updateSelectedCount();
        adapter.notifyDataSetChanged();
    }

    @Override public void finish() {
        super.finish();
        // Any exit other than the confirm button, such as back, replaces the selection with every
        // point from getAllPoints.
        if (!confirmed) {
            WrongQuestionManager.getInstance().getSelectedPoints().clear();
            WrongQuestionManager.getInstance().getSelectedPoints()
                .addAll(WrongQuestionManager.getInstance().getAllPoints());
        }
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_selected_point);
        setBack(true);
        setTitle("选择知识点");
        // Registered before loading so events posted meanwhile are received; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        readIntent();
        // initViews must come before updateSelectedCount and loadPoints, which use the label and
        // adapter it creates.
        initViews();
        updateSelectedCount();
        loadPoints();
        bindEvents();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
