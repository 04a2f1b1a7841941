/*
 * Shows a list of comment categories, each row with an icon, a name and a score, and shows a
 * single empty-view row when the list has no entries. The constructor's type decides how the score
 * is written and coloured. getItemCount and getItemViewType both check whether the list is empty,
 * and onCreateViewHolder uses that answer to inflate either the empty layout or a category row.
 * Tapping a bound row passes that row's bean to the listener.
 */
package com.almevel.mumu.student.task.comment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.StudentCommentSBySubjectIdBean;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.view.CircleImageView;

import java.util.List;

/**
 * 学生评价类目适配器
 */
public class StudentCommentCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and read again on every count, type and bind call, so callers change it
     * and then notify the adapter.
     */
    private final List<StudentCommentSBySubjectIdBean> beans;
    /**
     * May be null, in which case row taps do nothing.
     */
    private final StudnetCommentCategorysFragment.CategoryListener listener;

    /**
     * 适配器内容类型，决定分数的显示方式
     */
    private final int type;

    public StudentCommentCategoryAdapter(int type, List<StudentCommentSBySubjectIdBean> beans, StudnetCommentCategorysFragment.CategoryListener listener) {
        this.beans = beans;
        this.listener = listener;
        this.type = type;

    }

    /**
     * An empty list still yields one row so the empty view can be shown. For example, 0 beans
     * gives 1 row of type 0, while 5 beans give 5 rows of type 1.
     */
    @Override
    public int getItemCount() {
        /**
         * 列表为空时显示一个空视图条目
         */
        return beans.size() == 0 ? 1 : beans.size();
    }

    /**
     * The result depends only on whether the list is empty, not on position, so all rows in one
     * state share a single view type.
     */
    @Override
    public int getItemViewType(int position) {
        /**
         * 0：空视图，1：评价条目
         */
        return beans.size() == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The empty-view holder is an anonymous plain ViewHolder, so nothing is bound for it.
        if (holder instanceof CommentViewHolder) {
            final CommentViewHolder viewHolder = (CommentViewHolder) holder;
            final StudentCommentSBySubjectIdBean bean = beans.get(position);

            // The bean is stored on the holder because the click handler reads it when the tap
            // happens, and a recycled holder must report the bean it was last bound to.
            viewHolder.bean = beans.get(position);

            // Type 1 shows the score with a leading plus, and type 2 shows it as is, each in its
            // own fixed colour. Any other type sets neither text nor colour here.
            if (type == 1) {
                viewHolder.scoreView.setText("+" + bean.getScore());
                viewHolder.scoreView.setTextColor(Color.parseColor("#FF6600"));

            } else if(type == 2) {
                viewHolder.scoreView.setText(bean.getScore());
                viewHolder.scoreView.setTextColor(Color.parseColor("#499191"));

            }
            viewHolder.contentView.setText(bean.getCommentName());


            // default_img is passed to the loader as the fallback image for the category picture.
            ImageLoader.load(viewHolder.rootView.getContext(),
                    viewHolder.typeImageView, bean.getCommentImage(), R.drawable.default_img);

            // A new listener is set on every bind, replacing the one from the holder's previous
            // binding.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentSelected(viewHolder.bean);
                    }
                }
            });
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_empty_view, parent, false);
                inflate.setVisibility(View.VISIBLE);

                // An anonymous subclass is used because RecyclerView.ViewHolder is abstract, and
                // this row needs no view references.
                return new RecyclerView.ViewHolder(inflate) {
                };

            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_student_commentcategorysbean, parent, false);
                return new CommentViewHolder(view);
        }
    }


    /**
     * Item View
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView scoreView;
        public final CircleImageView typeImageView;
        public final TextView contentView;
        /**
         * Unlike the view fields, this is reassigned on each bind.
         */
        public StudentCommentSBySubjectIdBean bean;

        public CommentViewHolder(View view) {
            super(view);
            rootView = view;
            scoreView = (TextView) view.findViewById(R.id.item_number);
            contentView = (TextView) view.findViewById(R.id.content);
            typeImageView = (CircleImageView) view.findViewById(R.id.item_student_comment_type_img);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }
}
