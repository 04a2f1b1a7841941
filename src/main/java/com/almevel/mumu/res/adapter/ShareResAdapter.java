/*
 * Maps shared DataBean resources onto rows of item_res_share_layout, each reused view carrying a
 * ShareResHolder tag that caches its child views. Besides the resource's name, date, counts, type
 * icon and rating, each row shows the creator's head image and name. getView overwrites every
 * holder field on each call. The list from the constructor is read directly by getCount,
 * getDataBean and getView, and a null list counts as zero rows.
 */
package com.almevel.mumu.res.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HeadView;
import com.almevel.mumuclass.lib_common.view.RatingBar;

import java.util.List;

/**
 * 资源库共享资源适配器
 */
public class ShareResAdapter extends BaseAdapter {
    private Context context;
    private List<DataBean> items;

    public ShareResAdapter(Context context, List<DataBean> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * 根据索引返回资源信息
     *
     * @param position 索引
     * @return 资源信息
     */
    public DataBean getDataBean(int position) {
        // Reads the list directly. The list view asks only for positions below getCount, and
        // getCount is zero for a null list.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of zero, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareResHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_res_share_layout, null);
            // The holder constructor stores itself as the tag, which the else branch casts back
            // when the view is recycled.
            holder = new ShareResHolder(convertView);
        } else {
            holder = (ShareResHolder) convertView.getTag();
        }
        DataBean bean = getDataBean(position);
        // The creator's id, name and head value go to the HeadView together.
        holder.creatorHead.setHead(bean.getCreator(),bean.getCreatorName(),bean.getCreatorHead());
        holder.creatorNameView.setText(bean.getCreatorName());
        holder.nameView.setText(bean.getName());
        // Only the text before the first space is kept, so an upload time of "x y" shows as "x".
        holder.dateView.setText(bean.getUploadTime().split(" ")[0]);
        holder.collectionView.setText("" + bean.getFavoriteTime());
        holder.likeView.setText("" + bean.getLikeTime());
        // Zero likes chooses icon_res_dz, and any other count chooses icon_res_qxdz.
        if (bean.getLikeTime() == 0) {
            holder.goodIcon.setImageResource(R.drawable.icon_res_dz);
        } else {
            holder.goodIcon.setImageResource(R.drawable.icon_res_qxdz);
        }
        holder.typeIcon.setImageResource(Utils.getDrawableId(bean.getFileType()));
        holder.starsView.setStar(bean.getQualityLevel());
        // The comment label is built inline rather than from a string resource, so a count of 3
        // reads (3评价).
        holder.commentView.setText("(" + bean.getCommentTime() + "评价)");
        return convertView;
    }

    /**
     * 资源库共享资源Item布局
     */
    static class ShareResHolder {
        TextView nameView, dateView, collectionView, likeView, commentView, creatorNameView;
        ImageView typeIcon, goodIcon;
        RatingBar starsView;
        HeadView creatorHead;
        /**
         * Storing the holder as the view's tag here is what lets getView reuse it without looking
         * the child views up again.
         */
        ShareResHolder(View view) {
            initViews(view);
            view.setTag(this);
        }

        void initViews(View view) {
            nameView = (TextView) view.findViewById(R.id.res_share_resname_tv);
            typeIcon = (ImageView) view.findViewById(R.id.res_share_type_iv);
            goodIcon = (ImageView) view.findViewById(R.id.share_good_iv);
            dateView = (TextView) view.findViewById(R.id.res_share_date_tv);
            collectionView = (TextView) view.findViewById(R.id.res_share_collection_tv);
            likeView = (TextView) view.findViewById(R.id.res_share_like_tv);
            commentView = (TextView) view.findViewById(R.id.res_share_comment_tv);
            starsView = (RatingBar) view.findViewById(R.id.res_share_stars);
            creatorHead = (HeadView) view.findViewById(R.id.res_share_person_iv);
            creatorNameView = (TextView) view.findViewById(R.id.res_share_create_name_tv);
        }
    }
}
