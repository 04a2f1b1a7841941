/*
 * Binds a flat list of students to rows showing a head view, the name, a 分 score and a rank, with
 * the rank taken from list position. Rows are recycled through a holder kept in each view's tag.
 * Every bind rewrites both rank views so nothing carries over from the row's previous use. The row
 * layout is the same one the group and type adapters inflate for their nested student rows.
 */
package com.almevel.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.comment.model.TeacherClassCommentByStudent;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HeadView;
import com.almevel.template.R;

import java.util.List;

public class StudentCommentAdapter extends BaseAdapter {
    private Context context;
    private List<TeacherClassCommentByStudent> students;

    public StudentCommentAdapter(Context context, List<TeacherClassCommentByStudent> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(students);
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StudentViewHolder holder = null;
        // A null view means there is nothing to recycle, so a row is inflated and its holder kept
        // in the tag so that reuses skip the lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_teacher_comment_student_all, null);
            holder = new StudentViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (StudentViewHolder) view.getTag();
        }
        TeacherClassCommentByStudent student = students.get(position);
        // setHead receives an empty first argument, followed by the student's name and head image.
        holder.headView.setHead("", student.getStudentName(), student.getUserHead());
        holder.nameText.setText(student.getStudentName());
        // getScore is concatenated, so a score of 15 shows as "15分".
        holder.scoreText.setText(student.getScore() + "分");

        // Positions 0–2 show the rank images and hide the number. Later positions hide the image
        // with GONE, so it takes no space, and show position + 1; position 4, for example, shows
        // "5". Both views are set in each branch because a recycled row may have held a different
        // rank.
        if (position == 0) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.mumu_comment_rank_1);
            holder.rankText.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.mumu_comment_rank_2);
            holder.rankText.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.mumu_comment_rank_3);
            holder.rankText.setVisibility(View.GONE);
        } else {
            holder.rankImg.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText((position + 1) + "");
        }
        return view;
    }

    /**
     * Holds a row's views, found once per inflated row.
     */
    static class StudentViewHolder {
        View itemView;
        ImageView rankImg;
        TextView rankText;
        HeadView headView;
        TextView nameText;
        TextView scoreText;

        StudentViewHolder(View itemView) {
            this.itemView = itemView;
            this.rankImg = (ImageView) itemView.findViewById(R.id.rank_img);
            this.rankText = (TextView) itemView.findViewById(R.id.rank_tv);
            this.headView = (HeadView) itemView.findViewById(R.id.head_img);
            this.nameText = (TextView) itemView.findViewById(R.id.name_tv);
            this.scoreText = (TextView) itemView.findViewById(R.id.score_tv);
        }
    }
}
