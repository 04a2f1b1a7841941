/*
 * Binds a list of groups to list rows. Each row shows a fixed head icon, the group name, its 分
 * score, a medal badge for the first three positions and a nested column of the group's students.
 * getView reuses a recycled row through the holder stored in its tag and fills the top-level
 * views. It rebuilds the nested student rows only when the row is bound to a different group
 * object. addStudentViews builds those nested rows and ranks students by their order in the
 * group's student list.
 */
package com.almevel.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.comment.model.TeacherClassCommentByGroup;
import com.almevel.comment.model.TeacherClassCommentByType;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.CircleImageView;
import com.almevel.mumuclass.lib_common.view.HeadView;
import com.almevel.template.R;

import java.util.List;

public class GroupCommentAdapter extends BaseAdapter {
    private Context context;
    private List<TeacherClassCommentByGroup> groups;

    public GroupCommentAdapter(Context context, List<TeacherClassCommentByGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(groups);
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        // A null view means no recycled row is available, so a new row is inflated and its holder
        // is stored in the tag; later reuses of the row then skip the findViewById lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_teacher_comment_type, null);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        TeacherClassCommentByGroup group = groups.get(position);
        // Every group gets the same head drawable, whatever its data.
        holder.headImg.setImageResource(R.drawable.icon_comment_best_group_head);
        holder.nameText.setText(group.getGroupName());
        // String.format with %s renders getCommentNum as text, so a count of 12 becomes "12分".
        holder.scoreText.setText(String.format("%s分", group.getCommentNum()));

        // Badges follow list position, not the scores themselves: positions 0, 1 and 2 get the
        // gold, silver and copper drawables. Each branch sets visibility because a recycled row
        // may still show the badge of the row it held before.
        if (position == 0) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.student_comment_subject_glod_bg);
        } else if (position == 1) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.student_comment_subject_silver_bg);
        } else if (position == 2) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.student_comment_subject_copper_bg);
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
            holder.rankImg.setVisibility(View.INVISIBLE);
        }
        // rebuild the student rows only when the bound group changes
        if (holder.childLayout.getTag() == null || holder.childLayout.getTag() != group) {
            // The check compares by reference. Binding the same group object again keeps its
            // existing student rows, while any other object, even one with equal contents,
            // triggers a rebuild.
            addStudentViews(holder.childLayout, group);
        }
        // The tag is stored after the check so that the next bind of this recycled row compares
        // against the group it now shows.
        holder.childLayout.setTag(group);
        return view;
    }

    /**
     * Clears the container first because it belongs to a recycled row and may still hold another
     * group's students. It then inflates one row per student in list order, using the same row
     * layout StudentCommentAdapter uses.
     */
    private void addStudentViews(LinearLayout childLayout, TeacherClassCommentByGroup group) {
        childLayout.removeAllViews();
        for (int i = 0; i < StringUtils.getListSize(group.getStudents()); i++) {
            View childView = View.inflate(context, R.layout.item_teacher_comment_student_all, null);
            HeadView headView = (HeadView) childView.findViewById(R.id.head_img);
            ImageView rankImg = (ImageView) childView.findViewById(R.id.rank_img);
            TextView rankText = (TextView) childView.findViewById(R.id.rank_tv);
            TextView nameText = (TextView) childView.findViewById(R.id.name_tv);
            TextView scoreText = (TextView) childView.findViewById(R.id.score_tv);

            TeacherClassCommentByType.StudentComment student = group.getStudents().get(i);
            headView.setHead("", student.getStudentName(), student.getUserHead());
            nameText.setText(student.getStudentName());
            // Student scores are built by concatenation, so a score of 7 gives "7分".
            scoreText.setText(student.getCommentNum() + "分");

            // The first three students get the rank 1–3 images and the numeric text is hidden.
            // From the fourth student on, the image is GONE and the text shows i + 1, so index 3
            // displays "4".
            if (i == 0) {
                rankImg.setVisibility(View.VISIBLE);
                rankImg.setImageResource(R.drawable.mumu_comment_rank_1);
                rankText.setVisibility(View.GONE);
            } else if (i == 1) {
                rankImg.setVisibility(View.VISIBLE);
                rankImg.setImageResource(R.drawable.mumu_comment_rank_2);
                rankText.setVisibility(View.GONE);
            } else if (i == 2) {
                rankImg.setVisibility(View.VISIBLE);
                rankImg.setImageResource(R.drawable.mumu_comment_rank_3);
                rankText.setVisibility(View.GONE);
            } else {
                rankImg.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText((i + 1) + "");
            }
            childLayout.addView(childView);
        }
    }

    /**
     * Caches a row's views after one findViewById pass per inflated row. childLayout's own tag
     * separately holds the group last bound to it.
     */
    static class GroupViewHolder {
        View itemView;
        LinearLayout childLayout;
        private CircleImageView headImg;
        private TextView nameText;
        private TextView scoreText;
        private ImageView rankImg;

        GroupViewHolder(View itemView) {
            this.itemView = itemView;
            this.childLayout = (LinearLayout) itemView.findViewById(R.id.child_layout);
            this.headImg = (CircleImageView) itemView.findViewById(R.id.comment_head_img);
            this.nameText = (TextView) itemView.findViewById(R.id.comment_name_tv);
            this.scoreText = (TextView) itemView.findViewById(R.id.comment_coung_tv);
            this.rankImg = (ImageView) itemView.findViewById(R.id.runkImg);
        }
    }
}
