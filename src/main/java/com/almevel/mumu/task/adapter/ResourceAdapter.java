/*
 * Lists the resources of one teacher task in a BaseAdapter, one row per entry of
 * taskResInfo.getResources(). Each row shows a file-type icon, the resource name and a count over
 * the class's student total. Tapping the count opens a PublicStudentDialog listing that resource's
 * students, titled as students who have not yet studied it. getFileIcon is static and maps a
 * file-type code to a drawable, so it can be called without an adapter instance.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskResInfo;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.PublicStudentDialog;

public class ResourceAdapter extends BaseAdapter {
    private Context context;
    private TeacherTaskResInfo taskResInfo;

    public ResourceAdapter(Context context, TeacherTaskResInfo taskResInfo) {
        this.context = context;
        this.taskResInfo = taskResInfo;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(taskResInfo.getResources());
    }

    @Override
    public Object getItem(int position) {
        return taskResInfo.getResources().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResourceViewHolder viewHolder;

        // Standard convertView reuse: a new row stores its holder as the tag and a recycled row
        // reads it back, so the tag must always be a ResourceViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_teacher_task_detial_res, null);
            viewHolder = new ResourceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResourceViewHolder) convertView.getTag();
        }

        DataBean resourceInfo = taskResInfo.getResources().get(position).getResourceInfo();

        // When a resource has no resourceInfo, the row is returned without setting its views or
        // click listener.
        if (null != resourceInfo) {

            viewHolder.typeImg.setImageResource(getFileIcon(resourceInfo.getFileType()));
            viewHolder.nameTv.setText(resourceInfo.getName());
            // The shown count is the student total minus the size of this resource's students
            // list, so 30 students with 4 listed reads "26/30".
            int learnNum = StringUtils.getListSize(taskResInfo.getResources().get(position).getStudents());
            int studentTotalCount = taskResInfo.getStudentTotalCount();
            viewHolder.statusTv.setText((studentTotalCount - learnNum) + "/" + studentTotalCount);

            // The listener re-reads the resources list by position at click time, and the dialog
            // title appends the size of that same students list.
            viewHolder.statusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PublicStudentDialog(context, taskResInfo.getResources().get(position).getStudents(), "未学习学生 " + StringUtils.getListSize(taskResInfo.getResources().get(position).getStudents())).show();
                }
            });
        }

        return convertView;
    }

    static class ResourceViewHolder {
        TextView nameTv;
        ImageView typeImg;
        TextView statusTv;

        ResourceViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.res_name);
            typeImg = (ImageView) view.findViewById(R.id.type_img);
            statusTv = (TextView) view.findViewById(R.id.status_tv);

        }
    }

    // 按文件类型取对应图标
    public static int getFileIcon(String fileType) {
        int drawbleRes = 0;
        // An empty or null code returns the default icon before the switch, which would throw on a
        // null string.
        if (TextUtils.isEmpty(fileType)) {
            return R.drawable.icon_res_type2_deafult;
        }
        // Each listed code selects its drawable, and any unlisted code falls back to the PPT icon,
        // the same one used for T001. So "T005" gives the image icon while an unknown "X" shows as
        // PPT.
        switch (fileType) {
            case "T001":
                drawbleRes = R.drawable.icon_res_type2_ppt;
                break;
            case "T002":
                drawbleRes = R.drawable.icon_res_type2_word;
                break;
            case "T007":
                drawbleRes = R.drawable.icon_res_type2_pdf;
                break;
            case "T003":
                drawbleRes = R.drawable.icon_res_type2_mp4;
                break;
            case "T004":
                drawbleRes = R.drawable.icon_res_type2_mp3;
                break;
            case "T005":
                drawbleRes = R.drawable.icon_res_type2_img;
                break;
            case "T008":
                drawbleRes = R.drawable.icon_res_type2_txt;
                break;
            case "T009":
                drawbleRes = R.drawable.icon_res_type2_exl;
                break;
            case "T010":
                drawbleRes = R.drawable.icon_res_type2_wkj;
                break;
            case "C007":
                drawbleRes = R.drawable.modul_class_task_res_package_icon;
                break;
            default:
                drawbleRes = R.drawable.icon_res_type2_ppt;
                break;
        }
        return drawbleRes;
    }
}
