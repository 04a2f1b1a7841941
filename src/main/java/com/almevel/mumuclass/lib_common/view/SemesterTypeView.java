/*
 * A composite view with two pickers, one for the school year and one for the semester, that
 * reports changes to an OnChangeListener. The semester list is two fixed entries, and the starting
 * one comes from the saved study period code. The year list comes from a server call chosen by
 * initListData or initStuData. A successful response refills mData, selects the current year and
 * calls onSuccess, so a listener must be set before loading. Taps open SemesterDialog or
 * XueqiDialog, and the getters read the current selection.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学期样式以及数据的调用,就只需添加这一个view就行
 *
 */
public class SemesterTypeView extends FrameLayout implements View.OnClickListener{
    private Context  context;

    // 作业dialog
    public static int TYPE_BEFORE=1;
    // 本次作业dialog
    public static int TYPE_NOW=2;
    // 没有dialog
    public static int TYPE_GONE=3;
    // 布置作业
    public static int TYPE_CREATE_TASK=4;
    // 试题分析
    public static int TYPE_ERROR_ANALY=5;
    // 班级自测
    public static int TYPE_BK=6;
    // 知识点目录
    public static int TYPE_DIR=7;
    // 考点管理
    public static int TYPE_POINT=8;
    //提纲挈领
    public static int TYPE_TASK=9;
    /**
     * Years from the last successful response; cleared and refilled on each success.
     */
    private List<SchoolYearBean> mData=new ArrayList<>();
    /**
     * Holds exactly the two semesters added in init; their codes are "001" and "002".
     */
    private List<SchoolYearBean> mDataXueqi=new ArrayList<>();

    /**
     * Selected index into mData.
     */
    private int position=0;
    /**
     * Selected index into mDataXueqi: 0 is the first semester ("001"), 1 the second.
     */
    private int position_xueqi=0;
    /**
     * Passed as the top padding of both picker dialogs.
     */
    private int magin =0;
    private  TextView textView ;
    private TextView xueqiTv ;
    private TextView nowYearTv ;
    private OnChangeListener mListener;


    public SemesterTypeView(Context context) {
        this(context,null);
    }

    /**
     * Builds the layout right away; no year data exists until one of the load methods is called.
     */
    public SemesterTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }


    private void init(){

        SchoolYearBean firstTerm=new SchoolYearBean();
        firstTerm.setStudyPeriod("上学期");
        firstTerm.setStudyPeriodCode("001");

        SchoolYearBean secondTerm=new SchoolYearBean();
        secondTerm.setStudyPeriod("下学期");
        secondTerm.setStudyPeriodCode("002");
        mDataXueqi.add(firstTerm);
        mDataXueqi.add(secondTerm);
        // Any saved period other than "001" selects the second semester.
        if ("001".equals(SaveDate.getInstence(context).getStudyPeriod())){
            position_xueqi=0;
        }else{
            position_xueqi=1;
        }
        View view= View.inflate(context, R.layout.layout_semester_view,null);
       textView =  (TextView)view.findViewById(R.id.semester_select_tv);
        xueqiTv =  (TextView)view.findViewById(R.id.xueqi_select_tv);
        // Derives the label the same way as the index above, so label and index start out
        // matching.
        xueqiTv.setText(SaveDate.getInstence(context).getStudyPeriod().equals("001") ? "上学期":"下学期");
        nowYearTv =  (TextView)view.findViewById(R.id.now_school_year_tv);
        textView.setOnClickListener(this);
        xueqiTv.setOnClickListener(this);
        // The hint uses the saved year and period and is not updated when the user picks another
        // year or semester.
        nowYearTv.setText(String.format("提示:当前为%s学年%s",SaveDate.getInstence(context).getStudyYear(),
                SaveDate.getInstence(context).getStudyPeriod().equals("001") ? "上学期":"下学期"));
        addView(view);
    }
    public interface  OnChangeListener{
        /**
         *
         * @param xuenian  学年
         * @param xueqi  学期
         */
        void onChange(String xuenian,String xueqi);
        /**
         * Called after a non-empty year list has been stored and the current year selected.
         */
        void onSuccess();
    }


    // 上次作业情况的数据
    private void initBeforeData() {
        // Teacher years for homework status, requested by the logged-in user's uid as teacherId.
        Map<String,String > map=new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        PostListenner listenner=new PostListenner(context, Loading.show(null,context,"正在加载中...")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The list is cleared first, so an empty or unparsable reply leaves no years and
                // hides the year label.
                mData.clear();
                List<SchoolYearBean> list = JsonUtils.listFromJson(result.getResult(), SchoolYearBean.class);

                if (list != null && list.size() > 0) {
                    textView.setVisibility(VISIBLE);
                    mData.addAll(list);
                    // Sets position and the label before onSuccess, so the listener can already
                    // read getChooseType.
                    getPresentSchoolYearData(mData);
                    mListener.onSuccess();
                } else {
                    textView.setVisibility(GONE);
                }
            }
        };
        HttpClient.getTeachStudyYear(context,map,listenner);
    }




    /**
     * Picks the first entry whose isCurrent is "1"; if none is, it picks the last. For example,
     * with three years and none current, position becomes 2. Callers make sure the list is not
     * empty.
     */
    private void getPresentSchoolYearData(List<SchoolYearBean> data) {

        boolean isSuccess=false;

        for (int i=0;i<data.size();i++){
            SchoolYearBean schoolYearBean=data.get(i);
            if (("1").equals(schoolYearBean.getIsCurrent())){
                textView.setText(schoolYearBean.getStudyYearDesc());
                position=i;
                isSuccess=true;
                break;
            }
        }

        if (!isSuccess){
            textView.setText(data.get(data.size()-1).getStudyYearDesc());
            position=data.size()-1;
        }

    }


    // 学生学期
    private void initStudentData() {
        // The uid is sent as both uid and studentId, along with the fixed identity value "102".
        String uid=GlobalVariable.getInstance().getUser().getUid();
        Map<String,String > map=new HashMap<>();
        map.put("uid", uid);
        map.put("studentId", uid);
        map.put("identity", "102");
        PostListenner listenner=new PostListenner(context, Loading.show(null,context,"正在加载中...")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                mData.clear();
                List<SchoolYearBean> list = JsonUtils.listFromJson(result.getResult(), SchoolYearBean.class);
                if (list != null && list.size() > 0) {
                    textView.setVisibility(VISIBLE);
                    mData.addAll(list);
                    getPresentSchoolYearData(mData);
                    mListener.onSuccess();
                } else {
                    textView.setVisibility(GONE);
                }

            }
        };
        HttpClient.getStudentStudyYear(context,map,listenner);
    }

    // 互动 试题分析 班级自测数据
    private void initErrorAndAnalyAndBkData() {
        // Shared by the analysis and class self-test types; it differs from initBeforeData only in
        // the endpoint it calls.
        Map<String,String > map=new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        PostListenner listenner=new PostListenner(context, Loading.show(null,context,"正在加载中...")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                mData.clear();
                List<SchoolYearBean> list = JsonUtils.listFromJson(result.getResult(), SchoolYearBean.class);

                if (list != null && list.size() > 0) {
                    textView.setVisibility(VISIBLE);
                    mData.addAll(list);
                    getPresentSchoolYearData(mData);
                    mListener.onSuccess();
                } else {
                    textView.setVisibility(GONE);
                }
            }
        };
        HttpClient.getTeachStudyYearBySubject(context,map,listenner);
    }

    // 布置作业
    private void initHomeWorkData() {
        // Years for assigning homework, fetched from the by-class endpoint.
        Map<String,String > map=new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        PostListenner listenner=new PostListenner(context, Loading.show(null,context,"正在加载中...")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                mData.clear();
                List<SchoolYearBean> list = JsonUtils.listFromJson(result.getResult(), SchoolYearBean.class);

                if (list != null && list.size() > 0) {
                    textView.setVisibility(VISIBLE);
                    mData.addAll(list);
                    getPresentSchoolYearData(mData);
                    mListener.onSuccess();
                } else {
                    textView.setVisibility(GONE);
                }

            }
        };
        HttpClient.getTeachStudyYearByClass(context,map,listenner);
    }

    /**
     * Public entry point for the student year list; initListData has no student type.
     */
    public  void  initStuData(){
        initStudentData();
    }
    /**
     * @param type  接口类型，主要用于为了筛选请求什么接口
     */
    public  void initListData(int type){

        // Only TYPE_BEFORE, TYPE_CREATE_TASK, TYPE_ERROR_ANALY and TYPE_BK start a request. Every
        // other type hides the whole view and sends nothing.
        if (type==TYPE_BEFORE){
            // 作业情况
            initBeforeData();
        }else if (type==TYPE_CREATE_TASK){
            //  布置作业
            initHomeWorkData();
        }else if (type==TYPE_ERROR_ANALY || type==TYPE_BK){
            //  班级自测或者试题分析
            initErrorAndAnalyAndBkData();
        }else{
            setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View view) {
          if (view.getId()==R.id.semester_select_tv){
              // With zero or one year there is nothing to choose, so no dialog opens.
              if (mData==null || mData.size()<=1){
                  return;
              }
              // The anonymous subclass overrides the dialog hook; choosing the year already
              // selected changes nothing and reports nothing.
              new SemesterDialog(context,position,magin,mData){
                  @Override
                  public void getPosition(int position) {
                      if (SemesterTypeView.this.position!=position){
                          SemesterTypeView.this.position=position;
                          textView.setText(mData.get(position).getStudyYearDesc());
                          if (mListener!=null){
                              // Reports the new year's description with the current semester code,
                              // such as "001".
                              mListener.onChange(mData.get(position).getStudyYearDesc(),mDataXueqi.get(position_xueqi).getStudyPeriodCode());
                          }
                      }

                  }
              }.showDiyDialog(this);
          }else if (view.getId()==R.id.xueqi_select_tv){


              new XueqiDialog(context,position_xueqi,magin,mDataXueqi){
                  @Override
                  public void getPosition(int position,SchoolYearBean schoolYearBean) {
                      // A semester change reports the selected year's description together with the
                      // chosen semester code.
                      if (position_xueqi!=position){
                          position_xueqi=position;
                          xueqiTv.setText(schoolYearBean.getStudyPeriod());
                          if (mListener!=null){
                              // If no years have loaded, the year argument is null rather than an
                              // empty string.
                              mListener.onChange(mData.size()>0 ? mData.get(SemesterTypeView.this.position).getStudyYearDesc() : null,schoolYearBean.getStudyPeriodCode());
                          }

                      }
                  }
              }.showDiyDialog(this);

          }
    }

    /**
     * Affects only dialogs opened after the call.
     */
    public void setMagin(int magin) {
        this.magin = magin;
    }

    public void setOnChangeListener(OnChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns the selected year's studyYear value, which is not the description shown, or ""
     * before any years have loaded.
     */
    public String getChooseType() {
         if (mData.size()<=0){
             return "";
         }
        return mData.get(position).getStudyYear();
    }
    /**
     * Returns the isCurrent flag of the selected year, "1" for the current year, or "" when no
     * years have loaded.
     */
    public String getIsCurrent() {

        if (mData.size()<=0){
            return "";
        }
        return mData.get(position).getIsCurrent();
    }
    /**
     * Returns the selected semester code, "001" or "002".
     */
    public String getStudyPeriod(){
        if (mDataXueqi.size()<=0){
            return "";
        }
        return mDataXueqi.get(position_xueqi).getStudyPeriodCode();
    }




}
