/*
 * Lists classes for a ListView, each row showing the class name, an optional version name, the
 * book name and a delete button. Tapping delete opens a confirm dialog on the hosting activity.
 * Confirming calls onDeleteClass with the row's bean and view; that method has an empty body here,
 * so the deletion work lives in a subclass that overrides it. setDeletable decides whether rows
 * show the delete button.
 */
package com.almevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.GiveLessonsClassBean;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.template.R;

import java.util.List;

public class TeacherSetClassAdapter extends BaseAdapter {

    /**
     * Must be an Activity, since confirmDelete casts it to show the dialog; any other context
     * makes a delete tap throw ClassCastException.
     */
    private Context context;
    private List<GiveLessonsClassBean> classes;
    /**
     * Starts true, so delete buttons show until setDeletable(false) is called.
     */
    private boolean deletable = true;

    public TeacherSetClassAdapter(Context context, List<GiveLessonsClassBean> classes){
        this.context = context;
        this.classes = classes;
    }

    /**
     * The confirm button runs onDeleteClass before dismissing the dialog. The cancel button and a
     * tap outside the dialog only close it, so nothing is deleted.
     */
    private void confirmDelete(final GiveLessonsClassBean bean, final View view){
        DialogUtil.show("提示", "删除任教班级后学生将不再收到您所发布的任务、消息及通知等,确认删除？",
                    "确定", "取消", (Activity) context,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDeleteClass(bean, view);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(true);
    }

    /**
     * A null list yields null instead of throwing; a position outside the list still throws from
     * List.get.
     */
    public GiveLessonsClassBean getClassBean(int position){
        return classes == null?null:classes.get(position);
    }

    public void onDeleteClass(GiveLessonsClassBean bean, View view){

    }

    /**
     * The adapter is not notified, so rows already drawn keep their old delete state until they
     * are next rendered.
     */
    public void setDeletable(boolean deletable){
        this.deletable = deletable;
    }

    @Override
    public int getCount() {
        return classes == null?0:classes.size();
    }

    @Override
    public Object getItem(int position) {
        return getClassBean(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_teacher_set_class_view,null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final GiveLessonsClassBean bean = getClassBean(position);
        holder.classNameTv.setText(bean.getClassName());
        // Both branches set visibility, so a reused row that hid its version name shows it again
        // when the new bean has one.
        if(!TextUtils.isEmpty(bean.getBvName())) {
            holder.versionNameTv.setVisibility(View.VISIBLE);
            holder.versionNameTv.setText(bean.getBvName());
        }else{
            holder.versionNameTv.setVisibility(View.GONE);
        }

        if(!deletable) {
            holder.deleteTv.setVisibility(View.GONE);
        }else{
            holder.deleteTv.setVisibility(View.VISIBLE);
        }

        holder.mustTv.setText(bean.getBookName());

        final View itemView = convertView;
        // The listener is replaced on each call and looks the bean up by position when tapped, so
        // a reused row deletes the bean it now shows.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiveLessonsClassBean bean = getClassBean(position);
                confirmDelete(bean, itemView);
            }
        });

        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.class_name_tv)
        TextView classNameTv;
        @BindView(R.id.version_name_tv)
        TextView versionNameTv;
        @BindView(R.id.must_tv)
        TextView mustTv;
        @BindView(R.id.delete_tv)
        ImageButton deleteTv;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
