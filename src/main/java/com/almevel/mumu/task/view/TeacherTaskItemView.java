/*
 * Shows one teacher task as a list row and lets the teacher open or delete it. The constructors
 * inflate the row layout into this horizontal LinearLayout and wire two click handlers. setView
 * then binds a TaskTeacherModel, filling the texts, status styling and subject icon, and keeps the
 * model for later clicks. A tap on the content opens one of two detail screens by task type. The
 * delete button sends a delete request and, on success, posts a TaskListChangeMsg on the EventBus.
 * setView must run before either click, since both read the stored model.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumu.task.R;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.open.teacher.TeacherOpenTaskDetailActivity;
import com.almevel.mumu_view.view.SwipeView;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskTeacherModel;
import com.almevel.mumuclass.lib_common.event.TaskListChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TeacherTaskItemView extends LinearLayout {

    private ImageView subjectImg;
    private TextView timeTv;
    private TextView titleTv;
    private TextView classesTv;
    private TextView finishCountTv;
    private TextView resTv;
    private TextView memoTv;
    private TextView statusTv;
    private TextView chapterNameTv;
    private TextView typeTv;
    private TextView correctStatusTv;
    private TextView deleteTv;
    private LinearLayout contentLayout;

    /**
     * Kept for inflating the layout, resolving drawables and starting detail activities.
     */
    private Context context;
    /**
     * Set only by setView and read by both click handlers and deleteTask, so it is null until the
     * row is first bound.
     */
    private TaskTeacherModel taskModel;

    public TeacherTaskItemView(Context context) {
        this(context, null);
    }

    public TeacherTaskItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain into this one, so every instance stores the context, lays
     * out horizontally and inflates its children.
     */
    public TeacherTaskItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        initViews();
    }

    @DrawableRes
    public static int getSubjectIconRes(Context context, String subjectId) {
        // getIdentifier returns 0 when no drawable has that name, for example subjectId "3" with
        // no modul_mumu_task_subject_3, which triggers the default icon below.
        int resId = context.getResources().getIdentifier("modul_mumu_task_subject_" + subjectId, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.modul_mumu_task_subject_deafult;
        }
        return resId;
    }

    private void initViews() {
        // Passing this as root attaches the inflated layout directly to this view, and the lookups
        // below find children inside it.
        View view = View.inflate(context, R.layout.item_task_list_teache, this);
        timeTv = (TextView) view.findViewById(R.id.time);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        classesTv = (TextView) view.findViewById(R.id.classes);
        finishCountTv = (TextView) view.findViewById(R.id.finish_count_tv);
        resTv = (TextView) view.findViewById(R.id.res_tv);
        memoTv = (TextView) view.findViewById(R.id.memo_tv);
        statusTv = (TextView) view.findViewById(R.id.status_tv);
        chapterNameTv = (TextView) view.findViewById(R.id.chapterNameTv);
        subjectImg = (ImageView) view.findViewById(R.id.subjectImg);
        typeTv = (TextView) view.findViewById(R.id.type_tv);
        correctStatusTv = (TextView) view.findViewById(R.id.correct_status_tv);
        deleteTv = (TextView) view.findViewById(R.id.teacher_task_subject_detail_delete_tv);
        contentLayout = (LinearLayout) view.findViewById(R.id.teacher_task_subject_detail_content_layout);

        deleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTask();
                // The open swipe menu is closed right after the request starts, whether or not the
                // delete later succeeds.
                SwipeView.closeOpenSwipe(v);
            }
        });

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a click that only closes an open swipe menu does not open the task
                if (SwipeView.closeOpenSwipe(v)) {
                    return;
                }
                // Types "9" and "10" open the open-task detail screen; every other type, including
                // null, opens the regular detail screen. Both receive only the taskId extra.
                if ("9".equals(taskModel.getTaskType()) || "10".equals(taskModel.getTaskType())) {
                    Intent intent = new Intent(context, TeacherOpenTaskDetailActivity.class);
                    intent.putExtra("taskId", taskModel.getTaskId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TeacherTaskDetailActivity.class);
                    intent.putExtra("taskId", taskModel.getTaskId());
                    context.startActivity(intent);
                }
            }
        });
    }

    private void deleteTask() {
        Map<String, String> map = new TreeMap<>();
        map.put("uid", GlobalVariable.getInstance().getUser().getUid());
        map.put("taskId", taskModel.getTaskId());

        // The Loading dialog is shown as soon as the listener is built, before the request is
        // sent.
        PostListenner postListenner = new PostListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.showLongToast("删除成功");
                // The row does not remove itself. Any EventBus subscriber to TaskListChangeMsg is
                // left to react to the deletion.
                EventBus.getDefault().post(new TaskListChangeMsg());
            }
        };

        HttpClient.deleteTask(context, map, postListenner);
    }

    public void setView(TaskTeacherModel data) {
        this.taskModel = data;
        titleTv.setText(data.getTitle());
        classesTv.setText(data.getClassInfo());
        typeTv.setText(data.getTaskTypeName());
        try {
            // The publish time is parsed with DateUtils.sdf5 and reformatted from epoch millis. If
            // parsing fails, the raw string is shown instead.
            Date date = DateUtils.sdf5.parse(data.getPublishTime());
            timeTv.setText(DateUtils.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            timeTv.setText(data.getPublishTime());
        }

        // Only type "9" hides the resource line. Type "10" keeps it even though it opens the same
        // detail screen. The text is set in both cases.
        if ("9".equals(data.getTaskType())) {
            resTv.setVisibility(GONE);
        } else {
            resTv.setVisibility(VISIBLE);
        }
        // For 3 resources and 5 questions this reads "资源(3)个", two tabs, then "习题(5)道".
        resTv.setText(String.format(Locale.getDefault(), "资源(%d)个\t\t习题(%d)道", data.getResourceSize(), data.getQuestionSize()));

        // TextUtils.isEmpty treats null and "" alike, so either hides the memo.
        if (!TextUtils.isEmpty(data.getDescribe())) {
            memoTv.setText(data.getDescribe());
            memoTv.setVisibility(VISIBLE);
        } else {
            memoTv.setVisibility(GONE);
        }

        statusTv.setText(data.getStatusName());

        if ("005".equals(data.getStatus())) {
            statusTv.setSelected(false);
            statusTv.setBackgroundResource(R.drawable.select_task_status_bg);
            correctStatusTv.setVisibility(GONE);
        } else if ("009".equals(data.getStatus())) {
            correctStatusTv.setVisibility(VISIBLE);
        } else {
            statusTv.setBackgroundResource(R.drawable.select_task_status_bg);
            correctStatusTv.setVisibility(GONE);
            statusTv.setSelected(true);
        }

        // The finish status runs after the status branch and overrides its selected state: "002"
        // selects and "001" deselects, while any other value keeps what the branch chose.
        if ("002".equals(data.getFinishStatus())) {
            statusTv.setSelected(true);
        } else if ("001".equals(data.getFinishStatus())) {
            statusTv.setSelected(false);
        }

        chapterNameTv.setText(data.getChapterName());
        subjectImg.setImageResource(TeacherTaskItemView.getSubjectIconRes(context, data.getSubjectId()));
        // Html.fromHtml colours only the submitted value #5bc9c1. It is followed by a slash and
        // the combined getNoSubmit and getSubmit value.
        finishCountTv.setText(Html.fromHtml("<font color='#5bc9c1'>" + data.getSubmit() + "</font>/" + (data.getNoSubmit() + data.getSubmit())));
    }
}
