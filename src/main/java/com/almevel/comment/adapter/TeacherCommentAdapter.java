/*
 * Feeds a RecyclerView with comment items, each row showing the item's image, its name and a
 * signed score. Taps are reported through the public itemClickListener. onCreateViewHolder and
 * onBindViewHolder delegate to createItemViewHolder and bindItem. Click handling lives in each
 * holder, which reads the listener field at the moment of the tap.
 */
package com.almevel.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.comment.model.TeacherCommentItem;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.CircleImageView;
import com.almevel.template.R;
import com.almevel.utils.ItemClickListener;

import java.util.List;

public class TeacherCommentAdapter extends RecyclerView.Adapter {
    private List<TeacherCommentItem> items;
    private Context context;
    /**
     * The field is read on every click, so it can be set or replaced after the adapter is
     * attached; while it is null, taps do nothing.
     */
    public ItemClickListener itemClickListener;

    public TeacherCommentAdapter(Context context, List<TeacherCommentItem> items) {
        this.items = items;
        this.context = context;
    }

    public CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_teacher_comment_fragment, null);
        return new CommentViewHolder(view);
    }

    /**
     * Fills one row. With a score of 2, the row shows "-2" for type "002" and "+2" for any other
     * type, including a null type, because equals is called on the literal.
     */
    public void bindItem(CommentViewHolder holder, int position) {
        // Guards against a null or empty list before indexing into it.
        if (items == null || items.isEmpty()) return;
        TeacherCommentItem item = items.get(position);

        // The row image is loaded from the item's comment image through ImageLoader.
        ImageLoader.load(context, holder.headImg, item.getCommentImage());
        holder.nameText.setText(item.getCommentName());

        // type "002" is a deduction, shown with a minus sign
        holder.scoreText.setText("002".equals(item.getCommentType())?"-" + item.getScore():"+" + item.getScore());
    }


    @Override
    public int getItemCount() {
        return StringUtils.getListSize(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView headImg;
        private TextView nameText;
        private TextView scoreText;
        private LinearLayout itemRoot;

        public CommentViewHolder(View itemView) {
            super(itemView);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.item_root);
            headImg = (CircleImageView) itemView.findViewById(R.id.head_img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            scoreText = (TextView) itemView.findViewById(R.id.score_tv);
            // The holder acts as the click listener for the whole row view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as currently laid out, and the listener
            // receives it together with the tapped view.
            if (itemClickListener != null)
                itemClickListener.onItemClick(getLayoutPosition(), view);
        }
    }
}
