/*
 * Binds a RecyclerView list of a task's study resources. Each row shows the resource name, a
 * file-type icon, a learned or to-learn badge and a selected highlight. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder. createHolder also captures the
 * parent's Context, which bindHolder needs for colours. Row taps go to the listener set through
 * setClickListener, and are dropped when none is set.
 */
package com.almevel.mumu.student.task.task.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter {

    private Context context;

    private ResourceClickListener clickListener;

    /**
     * The list passed to the constructor, kept by reference and indexed by position.
     */
    private List<StudentTaskDetailBean.TaskDetailRes> resources;

    public ResourceAdapter(List<StudentTaskDetailBean.TaskDetailRes> models) {
        super();
        resources = models;
    }

    /**
     * Receives the tapped resource itself rather than its position.
     */
    public static interface ResourceClickListener {
        void onResourceClick(StudentTaskDetailBean.TaskDetailRes resource);
    }

    public ResourceViewHolder createHolder(ViewGroup parent, int viewType) {
        // context is captured here because bindHolder reads its resources, and RecyclerView
        // creates a holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_modul_student_task_res_item,
                        parent, false);
        return new ResourceViewHolder(view);
    }

    public void bindHolder(ResourceViewHolder holder, final int position) {
        final StudentTaskDetailBean.TaskDetailRes resource = resources.get(position);
        DataBean dataBean = resource.getResourceInfo();

        // Status "005" shows 已学习 (learned) with the name in the main colour. Any other status,
        // including null, shows 待学习 (to learn) and restores the name's original colours, so a
        // recycled row does not keep the learned colour.
        if ("005".equals(resource.getResourceStatus())) {
            holder.stateText.setText("已学习");
            holder.stateText.setBackgroundResource(R.drawable.modul_class_task_res_studyed_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.maincolor));
        } else {
            holder.stateText.setText("待学习");
            holder.stateText.setBackgroundResource(R.drawable.modul_class_task_res_study_bg);
            holder.nameText.setTextColor(holder.nameTextColors);
        }
        // Selected rows get the pressed-style gray background; the others get the plain gray one.
        if (resource.isSelected()) {
            holder.itemLayout.setBackgroundResource(R.drawable.modul_student_task_res_item_shape_gray_p);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.modul_student_task_res_item_shape_gray);
        }
        // The listener captures this row's resource and checks for a null listener at tap time, so
        // a listener set after binding is still used.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onResourceClick(resource);
                }
            }
        });

        // Without resource info, the name is empty and an empty file type is passed to
        // Utils.getDrawableId to pick the icon.
        holder.nameText.setText(dataBean == null ? "" : dataBean.getName());
        holder.icon.setImageResource(Utils.getDrawableId(dataBean == null ? "" : dataBean.getFileType()));
    }

    public void setClickListener(ResourceClickListener listener) {
        clickListener = listener;
    }


    static class ResourceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView icon;
        TextView stateText;
        TextView nameText;
        ColorStateList nameTextColors;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            icon = (ImageView) itemView.findViewById(R.id.modul_class_task_res_list_item_img);
            stateText = (TextView) itemView.findViewById(R.id.modul_class_task_res_list_item_state_tv);
            nameText = (TextView) itemView.findViewById(R.id.modul_class_task_res_list_item_name_tv);
            // Captured at creation, before any bind recolours the name, so it holds the layout's
            // original colours for restoring.
            nameTextColors = nameText.getTextColors();
        }
    }


    @Override
    public int getItemCount() {
        return resources.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResourceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
