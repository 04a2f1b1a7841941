/*
 * Binds a list of comment types to list rows. Each row shows the type's image, its name, a 次
 * count, a medal badge for the first three positions and a nested column of students ranked by
 * list order. getView recycles rows through a holder kept in the view's tag and fills the
 * top-level views. It rebuilds the nested student rows only when the row is bound to a different
 * type object. The row layout and holder view ids match the group adapter's, and addStudentViews
 * builds the nested rows.
 */
package com.almevel.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.comment.model.TeacherClassCommentByType;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.CircleImageView;
import com.almevel.mumuclass.lib_common.view.HeadView;
import com.almevel.template.R;

import java.util.List;

public class TypeCommentAdapter extends BaseAdapter {
    private Context context;
    private List<TeacherClassCommentByType> types;

    public TypeCommentAdapter(Context context, List<TeacherClassCommentByType> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(types);
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TypeViewHolder holder = null;
        // A null view means no recycled row is available, so one is inflated and its holder stored
        // in the tag so that reuses skip the lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_teacher_comment_type, null);
            holder = new TypeViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TypeViewHolder) view.getTag();
        }
        TeacherClassCommentByType type = types.get(position);
        // Unlike the group rows, each row's head image is loaded from the type's own image through
        // ImageLoader.
        ImageLoader.load(context, holder.headImg, type.getCommentImage());
        holder.nameText.setText(type.getCommentName());
        // %s renders getCommentNum as text, so a count of 8 becomes "8次".
        holder.scoreText.setText(String.format("%s次", type.getCommentNum()));
        // Badges follow list position: positions 0, 1 and 2 get the gold, silver and copper
        // drawables. Each branch sets visibility because a recycled row may still show the badge
        // of the row it held before.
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
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            holder.rankImg.setVisibility(View.INVISIBLE);
        }
        // rebuild the student rows only when the bound type changes
        if (holder.childLayout.getTag() == null || holder.childLayout.getTag() != type) {
            // The check compares by reference. Binding the same type object again keeps its
            // student rows, while a different object, even one with equal contents, triggers a
            // rebuild.
            addStudentViews(holder.childLayout, type);
        }
        // The tag is stored after the check so that the next bind of this recycled row compares
        // against the type it now shows.
        holder.childLayout.setTag(type);
        return view;
    }

    /**
     * Clears the container first because it belongs to a recycled row and may still hold another
     * type's students. It then inflates one row per student in list order.
     */
    private void addStudentViews(LinearLayout childLayout, TeacherClassCommentByType type) {
        childLayout.removeAllViews();
        for (int i = 0; i < StringUtils.getListSize(type.getStudents()); i++) {
            View childView = View.inflate(context, R.layout.item_teacher_comment_student_all, null);
            HeadView headView = (HeadView) childView.findViewById(R.id.head_img);
            ImageView rankImg = (ImageView) childView.findViewById(R.id.rank_img);
            TextView rankText = (TextView) childView.findViewById(R.id.rank_tv);
            TextView nameText = (TextView) childView.findViewById(R.id.name_tv);
            TextView scoreText = (TextView) childView.findViewById(R.id.score_tv);

            TeacherClassCommentByType.StudentComment student = type.getStudents().get(i);
            headView.setHead("", student.getStudentName(), student.getUserHead());
            nameText.setText(student.getStudentName());
            // Each student shows a count with the 次 suffix, so 3 becomes "3次".
            scoreText.setText(student.getCommentNum() + "次");

            // The first three students get the rank 1–3 images and the numeric text is hidden.
            // From the fourth on, the image is GONE and the text shows i + 1, so index 5 displays
            // "6".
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
     * separately holds the type last bound to it.
     */
    static class TypeViewHolder {
        View itemView;
        LinearLayout childLayout;
        private CircleImageView headImg;
        private TextView nameText;
        private TextView scoreText;
        private ImageView rankImg;

        TypeViewHolder(View itemView) {
            this.itemView = itemView;
            this.childLayout = (LinearLayout) itemView.findViewById(R.id.child_layout);
            this.headImg = (CircleImageView) itemView.findViewById(R.id.comment_head_img);
            this.nameText = (TextView) itemView.findViewById(R.id.comment_name_tv);
            this.scoreText = (TextView) itemView.findViewById(R.id.comment_coung_tv);
            this.rankImg = (ImageView) itemView.findViewById(R.id.runkImg);
        }
    }
}
