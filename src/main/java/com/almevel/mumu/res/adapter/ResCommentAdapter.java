/*
 * Feeds a list of resource comments into list rows, reusing row views through a ResCommentHolder
 * kept as each view's tag. The userId given to the constructor is compared with each comment's
 * creator, so the viewer's own comments are labelled 我 instead of the author's name. Row ids are
 * the positions themselves, and a null comment list gives zero rows.
 */
package com.almevel.mumu.res.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.entity.ResCommentContentBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.view.HeadView;
import com.almevel.mumuclass.lib_common.view.RatingBar;

import java.util.List;

/**
 * 资源库资源的评论列表适配器
 */
public class ResCommentAdapter extends BaseAdapter {
    private Context context;
    private List<ResCommentContentBean> comments;
    /**
     * Identifier of the current viewer, matched against ResCommentContentBean.getCreator in
     * getView.
     */
    private String userId;

    public ResCommentAdapter(Context context, List<ResCommentContentBean> comments, String userId) {
        this.context = context;
        this.comments = comments;
        this.userId = userId;
    }
    /**
     * 根据position获取指定评论信息
     *
     * @param position 索引
     * @return 评论信息
     */
    public ResCommentContentBean getComment(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are the positions themselves, a row's id shifts when comments are inserted
        // or removed before it.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResCommentHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_res_comment, null);
            holder = new ResCommentHolder(convertView);
            // The holder constructor does not set the tag, so this call is what lets the else
            // branch recover the holder when the row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ResCommentHolder) convertView.getTag();
        }
        // 加载数据
        ResCommentContentBean bean = getComment(position);
        // The head view receives an empty first argument together with the commenter's name and
        // head value.
        holder.headView.setHead("",bean.getPersonName(),bean.getUserHead());
        // 如果是自己的评论,则显示我
        if (userId.equals(bean.getCreator())) {
            holder.userNameView.setText("我");
        } else {
            holder.userNameView.setText(bean.getPersonName());
        }
        // The creation time is first converted to its string form, then formatted by
        // DateUtils.formatTime.
        holder.dateView.setText(DateUtils.formatTime("" + bean.getCreateTime()));
        holder.ratingBar.setStar(bean.getQualityLevel());
        holder.contentView.setText(bean.getContent());
        return convertView;
    }

    /**
     * 资源库资源的评论Item布局
     */
    static class ResCommentHolder {
        HeadView headView;
        TextView userNameView, dateView, contentView;
        RatingBar ratingBar;

        ResCommentHolder(View view) {
            headView = (HeadView) view.findViewById(R.id.headView);
            userNameView = (TextView) view.findViewById(R.id.res_comment_user_name_tv);
            dateView = (TextView) view.findViewById(R.id.res_comment_date_tv);
            ratingBar = (RatingBar) view.findViewById(R.id.res_comment_rb);
            contentView = (TextView) view.findViewById(R.id.user_comment_content);
        }
    }

}
