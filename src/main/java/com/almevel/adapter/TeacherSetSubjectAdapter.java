/*
 * Lists subjects for a ListView, each row showing the subject name, the book name, a major-subject
 * label or set-major button, and a delete button. Tapping set-major calls onSetMajor with the bean
 * and position. Tapping delete and confirming the dialog calls onDeleteSubject with the bean and
 * row view. Both hooks have empty bodies here and take effect where a subclass overrides them.
 * setDeletable controls whether the delete and set-major controls appear.
 */
package com.almevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.template.R;

import java.util.List;

public class TeacherSetSubjectAdapter extends BaseAdapter {

    /**
     * Must be an Activity, since confirmDelete casts it to show the dialog.
     */
    private Context context;
    private List<GiveLessonsSubjectBean> subjects;
    private boolean deletable = true;

    public TeacherSetSubjectAdapter(Context context, List<GiveLessonsSubjectBean> subjects){
        this.context = context;
        this.subjects = subjects;
    }

    /**
     * The confirm button calls onDeleteSubject and then dismisses the dialog; the cancel button or
     * a tap outside only closes it.
     */
    private void confirmDelete(final GiveLessonsSubjectBean bean, final View view){
        DialogUtil.show("提示", "删除科目后对应的授课班级也会删除，确定删除？",
                "确定", "取消", (Activity) context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteSubject(bean, view);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
    }

    public GiveLessonsSubjectBean getSubjectBean(int position){
        // A null list yields null; a position outside the list still throws from List.get.
        return subjects == null?null:subjects.get(position);
    }

    public void onSetMajor(GiveLessonsSubjectBean bean, int position){

    }

    public void onDeleteSubject(GiveLessonsSubjectBean bean, View view){

    }

    /**
     * The adapter is not notified, so rows already drawn keep their state until they are next
     * rendered.
     */
    public void setDeletable(boolean deletable){
        this.deletable = deletable;
    }

    @Override
    public int getCount() {
        return subjects == null?0:subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubjectBean(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_teacher_set_subject_view,null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        GiveLessonsSubjectBean bean = getSubjectBean(position);
        holder.subjectNameTv.setText(bean.getSubjectName());
        holder.versionNameTv.setText(bean.getBookName());

        // mustTv is cleared on every row, so no text from a reused row remains.
        holder.mustTv.setText("");

        // A null value, or any value other than "1", counts as not major.
        if("1".equals(bean.getIsMajor())){
            holder.setSubjectTv.setText("主授");
            holder.setSubjectTv.setTextColor(context.getResources().getColor(R.color.red_light));
            // Resource 0 removes the button background and the listener is cleared, so a reused
            // row that was a set-major button no longer looks or acts like one.
            holder.setSubjectTv.setBackgroundResource(0);
            holder.setSubjectTv.setOnClickListener(null);

            if(!deletable) {
                holder.deleteTv.setVisibility(View.GONE);
            }else{
                holder.deleteTv.setVisibility(View.VISIBLE);
            }

        }else{
            holder.setSubjectTv.setText("设为主授");
            holder.setSubjectTv.setTextColor(context.getResources().getColor(R.color.btn_blue_normal));
            holder.setSubjectTv.setBackgroundResource(R.drawable.shape_transbutton_blue);
            // The bean is read by position at tap time, so a reused row reports the subject it now
            // shows.
            holder.setSubjectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiveLessonsSubjectBean bean = getSubjectBean(position);
                    onSetMajor(bean, position);
                }
            });

            if(!deletable) {
                holder.deleteTv.setVisibility(View.GONE);
            }else{
                holder.deleteTv.setVisibility(View.VISIBLE);
            }
        }

        final View itemView = convertView;
        // Replaced on every call; like set-major, it reads the bean by position when tapped.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiveLessonsSubjectBean bean = getSubjectBean(position);
                confirmDelete(bean, itemView);
            }
        });

        // When rows are not deletable, only the major row keeps its label. For example, with
        // deletable false, isMajor "0" hides the set-major button, while isMajor "1" still shows
        // the major label. With deletable true, every row shows it.
        if(deletable||"1".equals(bean.getIsMajor())){
            holder.setSubjectTv.setVisibility(View.VISIBLE);
        }else{
            holder.setSubjectTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.subject_name_tv)
        TextView subjectNameTv;
        @BindView(R.id.version_name_tv)
        TextView versionNameTv;
        @BindView(R.id.must_tv)
        TextView mustTv;
        @BindView(R.id.set_subject_tv)
        TextView setSubjectTv;
        @BindView(R.id.delete_tv)
        ImageButton deleteTv;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
