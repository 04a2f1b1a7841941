/*
 * Shows the lesson periods for the book directory picked in a SelectBookAndDirView, and lets the
 * user add, open and delete them. Picking a directory stores it in the static selectedResource and
 * calls loadPeriods. loadPeriods posts the user, directory, book, study year and study period,
 * then rebuilds the shared periods list from the returned PeriodBeanNew records. Add and delete
 * requests both reload the list when they get a 2000 result. Before a delete, the screen asks the
 * server whether the lesson plan was edited, and shows a confirmation only when it was.
 */
package com.almevel.mumu.task.prepare_lessons;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.task.prepare_lessons.adapter.PeriodAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.PeriodBean;
import com.almevel.mumuclass.lib_common.entity.PeriodBeanNew;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.mumuclass.lib_common.view.PublicMenuDialog;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_RES_MUMU_TASK_PREPARELESSONS)
public class PrepareLessonsListActivity extends BaseViewActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    SelectBookAndDirView bookDirView;
    ListView lessonList;
    RelativeLayout emptyLayout;
    TextView emptyText;
    ImageButton addButton;

    // data
    private List<PeriodBean> periods = new ArrayList<>();
    /**
     * Built in initList around the same periods list instance, so loadPeriods must mutate that
     * list in place rather than replace it.
     */
    private PeriodAdapter adapter;

    /**
     * Assigned only inside loadPeriods, so addPeriod's user.getUid() relies on a load having run
     * before it.
     */
    private User user;
    /**
     * Static so the resource chooser screen can read the current directory. It is null until
     * onSelectDir sets it, and onDestroy clears it again.
     */
    public static ResourceId selectedResource;
    // init

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_lessons);

        // Must run before initList, which uses lessonList and bookDirView found here.
        initViews();

        setBack(true);
        setTitle("课时备课");

        initList();
    }

    private void initViews(){

        bookDirView = (SelectBookAndDirView) findViewById(R.id.pres_lessons_dir_view);
        bookDirView.init();

        lessonList = (ListView) findViewById(R.id.lv_lessons);

        emptyLayout = (RelativeLayout) findView(R.id.empty);
        emptyText = (TextView) findView(R.id.empty_tv);
        addButton = (ImageButton) findView(R.id.add);
        findView(R.id.add_btn).setOnClickListener(this);
    }

    public void initList(){
        adapter = new PeriodAdapter(this,periods);
        lessonList.setAdapter(adapter);
        // The list shows emptyLayout instead of rows whenever periods is empty.
        lessonList.setEmptyView(emptyLayout);
        lessonList.setOnItemClickListener(this);
        lessonList.setOnItemLongClickListener(this);
        bookDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                // The directory is stored before loadPeriods runs, because loadPeriods does
                // nothing while selectedResource is null.
                selectedResource = resourceId;
                loadPeriods();
            }
        });
    }

    /**
     * Asks the server, by lesson plan id, whether the plan was edited. On a 2000 code, "false"
     * deletes at once and "true" first shows a dialog warning that the plans and courseware go
     * too. Any other result does nothing. On other codes only "false" leads to a delete.
     */
    private final void checkBeforeDelete(final PeriodBean periodBean){
        Map<String,String> params = new SortTreeMap<String,String>();
        params.put("lid",periodBean.getLID());
        PostListenner listenner = new PostListenner(this,Loading.show(null,this)){

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                if("false".equals(result.getResult())){  // 没编辑过
                    deletePeriod(periodBean);
                }else if("true".equals(result.getResult())){  // 编辑过
                    DialogUtil.show("提示", "确认删除?删除后此课时下的教案和课件都将删除。", "确定", "取消",
                            PrepareLessonsListActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deletePeriod(periodBean);
                                }
                            },null);
                }
            }

            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
                if("false".equals(result.getResult())){  // 没编辑过
                    deletePeriod(periodBean);
                }
            }
        };
        listenner.setShowError(false);
        HttpClient.isLessplanEdited(this,params,listenner);
    }

    /**
     * Does nothing without a selected directory. On a 2000 code the list is reloaded, so the new
     * period appears.
     */
    private void addPeriod(String name){
        if(selectedResource != null){
            Map<String, String> params = new SortTreeMap<>();
            params.put("userId", user.getUid());
            params.put("prepareName", name);
            params.put("dirId", selectedResource.getDirId());
            params.put("bookId", selectedResource.getBookId());

            // Year and period come from SaveDate as in loadPeriods, so the new period is filed
            // under the same term the list is loaded for.
            params.put("studyYear",SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod",SaveDate.getInstence(this).getStudyPeriod());

            PostListenner listenner = new PostListenner(this, Loading.show(null,this)) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    loadPeriods();
                }
            };

            HttpClient.addPeriod(this, params, listenner);
        }
    }

    private void deletePeriod(PeriodBean periodBean){
        Map<String,String> params = new SortTreeMap<String,String>();
        // The server gets both the period id and its lesson plan id.
        params.put("prepareId", periodBean.getPID());
        params.put("lId", periodBean.getLID());


        PostListenner listenner = new PostListenner(this, Loading.show(null,this)) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                loadPeriods();
            }
        };

        HttpClient.delPeriod(this, params, listenner);
    }

    public void loadPeriods(){
        // No directory means no request, and the current rows stay as they are.
        if(selectedResource != null) {
            user = GlobalVariable.getInstance().getUser();
            Map<String, String> params = new SortTreeMap<>();
            params.put("userId", user.getUid());
            params.put("dirId", selectedResource.getDirId());
            params.put("bookId", selectedResource.getBookId());

            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());

            HttpClient.getPeriodList(this, params, new PostListenner(this, Loading.show(null,this)) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    // Clearing happens only on a 2000 result, so a failed request leaves the old
                    // rows on screen.
                    periods.clear();
                    List<PeriodBeanNew> list = JsonUtils.listFromJson(result.getResult(), PeriodBeanNew.class);

                    // A null or empty list leaves periods empty, and the notify below then shows
                    // the empty view.
                    if (list != null && list.size() > 0) {
                        for (PeriodBeanNew periodBeanNew: list) {
                            PeriodBean bean = new PeriodBean();
                            // The numeric lesson period is turned into text by concatenation, e.g.
                            // 3 becomes "3".
                            bean.setLESSON_PERIOD(periodBeanNew.getLessonPeriod() + "");
                            bean.setPID(periodBeanNew.getPrepareId());
                            // Lesson fields are read from the nested teaching lesson plan. Both
                            // LUPDATETIME and LCREATETIME take its update time, and LCREATOR is
                            // blank.
                            bean.setLUPDATETIME(periodBeanNew.getTeachingLessonPlan().getUpdateTime());
                            bean.setLCREATOR("");
                            bean.setLSTATUS(periodBeanNew.getTeachingLessonPlan().getStatus());

                            bean.setPSTATUS(periodBeanNew.getStatus());
                            bean.setLCREATETIME(periodBeanNew.getTeachingLessonPlan().getUpdateTime());
                            bean.setPNAME(periodBeanNew.getPrepareName());
                            bean.setPCREATETIME(periodBeanNew.getCreateTime());
                            bean.setPUPDATETIME(periodBeanNew.getUpdateTime());
                            bean.setLNAME(periodBeanNew.getTeachingLessonPlan().getLessonPlanName());
                            bean.setLID(periodBeanNew.getTeachingLessonPlan().getLessonPlanId());
                            // TERMCODE takes the study period, which onItemClick passes on as
                            // "termCode".
                            bean.setTERMCODE(periodBeanNew.getStudyPeriod());

                            periods.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * 页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards only the request code and intent; the picker view never sees resultCode.
        bookDirView.onActivityResult(requestCode, intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        // Opens the detail screen with the period id, lesson plan id and term code. The title
        // joins the directory content and period name, so "Unit 1" and "Lesson 2" give "Unit 1 -
        // Lesson 2".
        Intent intent = new Intent(this, PrepareLessonsDetailsNewActivity.class);

        intent.putExtra("pId", periods.get(position).getPID());
        intent.putExtra("lid", periods.get(position).getLID());

        intent.putExtra("termCode",periods.get(position).getTERMCODE());

        intent.putExtra("title",selectedResource.getContent() + " - " + periods.get(position).getPNAME());
        intent.putExtra("resourceId", selectedResource);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new PublicMenuDialog(this, "从列表中删除该课时") {
            @Override
            public void textClick(int i) {
                // Uses the row at the captured position only when the menu text is tapped, and
                // then runs the edited-check before any delete.
                checkBeforeDelete(periods.get(position));
            }
        }.show();
        // Returning true consumes the long press, so onItemClick does not also open the detail
        // screen.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()  == R.id.add_btn){
            // Checks the picker's own directory rather than selectedResource before offering the
            // name dialog.
            if(bookDirView.getDir() == null){
                Toast.makeText(this,"请先设置授课信息",Toast.LENGTH_SHORT).show();
            }else {

                EditTextDialog periodDialog = new EditTextDialog(this, "课时名称", "", 1) {
                    @Override
                    public void result(String newText) {
                        addPeriod(newText);
                    }
                };
                // Caps the new period name at 30 characters.
                periodDialog.setMaxLenght(30);
                periodDialog.show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back, e.g. from the detail screen, so changes made there
        // show up.
        loadPeriods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared directory so the chooser does not read a stale one after this screen
        // is gone.
        selectedResource = null;
    }
}
