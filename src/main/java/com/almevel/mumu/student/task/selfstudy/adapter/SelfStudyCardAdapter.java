/*
 * Shows self-study task beans as cards in a RecyclerView. Each card shows a pass count, a title, a
 * chapter and a status button, and a FlowLayout gets the whole bean. bindCard fills one card, and
 * the holder keeps the button's inflated background and text so that a recycled card can be reset.
 * Clicking a card opens the task detail unless its status is "003".
 */
package com.almevel.mumu.student.task.selfstudy.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.mumuclass.lib_common.view.flow.FlowLayout;

import java.util.List;
import java.util.Locale;

/**
 * 自主学习的卡片列表适配器
 */
public class SelfStudyCardAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<StudentSelfTaskBeans.TaskBean> items;

    /**
     * Looks each view up once per inflated card. The status button's background and text are read
     * in the constructor, before any bind changes them, so they keep the layout's defaults through
     * later recycling.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView passCountView;
        private TextView nameView;
        private TextView chapterView;
        private TextView statusButton;
        private FlowLayout passUserLayout;
        private Drawable statusDefaultBackground;
        private CharSequence statusDefaultText;

        public CardViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            passCountView = (TextView) itemView.findViewById(R.id.self_study_item_pass_tv);
            nameView = (TextView) itemView.findViewById(R.id.self_study_item_name_tv);
            chapterView = (TextView) itemView.findViewById(R.id.self_study_item_chapter_tv);
            statusButton = (TextView) itemView.findViewById(R.id.self_study_item_btn);
            // This read has to happen before bindCard changes the button; otherwise the captured
            // "default" would be some earlier task's status.
            statusDefaultBackground = statusButton.getBackground();
            statusDefaultText = statusButton.getText();
            passUserLayout = (FlowLayout) itemView.findViewById(R.id.self_study_item_pass_user_layout);
        }
    }

    public SelfStudyCardAdapter(Activity activity, List<StudentSelfTaskBeans.TaskBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same card layout.
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CardViewHolder.
        bindCard((CardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list reference passed to the constructor is read directly, so the caller must notify
        // the adapter after changing it.
        return items.size();
    }

    public CardViewHolder createCardHolder(ViewGroup viewGroup, int type) {
        // Passing the parent with attachToRoot false lets the card root take the parent's layout
        // params, while RecyclerView does the attaching.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_student_self_study_card_item, viewGroup, false);
        return new CardViewHolder(view);
    }

    public void bindCard(final CardViewHolder holder, int position) {
        // These FlowLayout settings are applied again on every bind, before the bean is handed
        // over.
        holder.passUserLayout.setFlag(true);
        holder.passUserLayout.setSpWidth(10);
        final StudentSelfTaskBeans.TaskBean task = items.get(position);
        holder.passUserLayout.setStudentSelfTaskBean(task);
        // For example, a total of 5 yields "已有5位同学通关".
        holder.passCountView.setText(String.format(Locale.getDefault(), "已有%d位同学通关", task.getTotal()));
        holder.nameView.setText(task.getTitle());
        holder.chapterView.setText(task.getChapterName());
        // Statuses 004, 003 and 009 set the button. Any other status restores the background and
        // text the button had when the layout was inflated.
        if (task.getStudentStatus().equals("004")) {
            holder.statusButton.setBackgroundResource(R.drawable.student_self_study_item_bottom_blue_bg);
            holder.statusButton.setText("已开启");
        } else if (task.getStudentStatus().equals("003")) {
            holder.statusButton.setBackgroundResource(R.drawable.student_self_study_item_bottom_grey_bg);
            holder.statusButton.setText("未开启");
        } else if ("009".equals(task.getStudentStatus())) {
            holder.statusButton.setBackgroundResource(R.drawable.student_self_study_item_bottom_yellow_bg);
            holder.statusButton.setText("待批阅");
        } else {
            holder.statusButton.setBackgroundDrawable(holder.statusDefaultBackground);
            holder.statusButton.setText(holder.statusDefaultText);
        }
        // Each bind installs a new listener that captures this position's task and replaces the
        // listener a recycled card had. Cards in status "003", shown as "未开启", ignore the click.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!task.getStudentStatus().equals("003")) {
                    StudentTaskDetailActivity.startWithBean(activity, task);
                }
            }
        });
    }
}
