/*
 * Binds a list of DataBean resources to list rows through the standard BaseAdapter contract. Each
 * recycled row inflates item_res_official_layout once and caches its child views in an
 * OfficialResHolder stored as the row's tag. The list passed to the constructor is kept by
 * reference, so getCount, getDataBean and getView all read it directly, and a null list counts as
 * zero rows. Each getView call rewrites every field of the holder, so a recycled row never keeps
 * values from an earlier resource.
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
import com.almevel.mumuclass.lib_common.view.RatingBar;

import java.util.List;

/**
 * 资源库官方资源适配器
 */
public class OfficialResAdapter extends BaseAdapter {
    private Context context;
    private List<DataBean> items;

    public OfficialResAdapter(Context context, List<DataBean> items) {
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
        // A null list yields null rather than an exception, matching getCount, which reports zero
        // rows for the same case.
        return items == null ? null : items.get(position);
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
        OfficialResHolder holder = null;
        if (convertView == null) {
            // A new row inflates the layout and creates its holder. The holder constructor stores
            // itself as the view's tag, which the else branch reads back when the row is reused.
            convertView = View.inflate(context, R.layout.item_res_official_layout, null);
            holder = new OfficialResHolder(convertView);
        } else {
            holder = (OfficialResHolder) convertView.getTag();
        }
        DataBean bean = getDataBean(position);
        holder.resNameView.setText(bean.getName());
        holder.typeIcon.setImageResource(Utils.getDrawableId(bean.getFileType()));
        holder.typeNameView.setText(bean.getCategoryName());
        // Only the text before the first space is shown, so an upload time of "x y" displays as
        // "x".
        holder.dateView.setText(bean.getUploadTime().split(" ")[0]);
        holder.collectionView.setText("" + bean.getFavoriteTime());
        holder.likeView.setText("" + bean.getLikeTime());
        // A like count of zero picks icon_res_dz; any other count, negative ones included, picks
        // icon_res_qxdz.
        if (bean.getLikeTime() == 0) {
            holder.goodIcon.setImageResource(R.drawable.icon_res_dz);
        } else {
            holder.goodIcon.setImageResource(R.drawable.icon_res_qxdz);
        }
        holder.starsView.setStar(bean.getQualityLevel());
        // The comment count is turned into a string and inserted into the res_comment_num_text
        // format resource, so a count of 3 fills the placeholder with "3".
        holder.commentView.setText(String.format(context.getResources().getString(R.string.res_comment_num_text), bean.getCommentTime() + ""));
        return convertView;
    }

    /**
     * 资源库官方资源界面Item布局
     */
    static class OfficialResHolder {
        /**
         * These are filled once by initViews and stay bound to the same row view for as long as it
         * is recycled.
         */
        ImageView typeIcon, goodIcon;
        TextView typeNameView, resNameView, dateView,
                collectionView, likeView, commentView;
        RatingBar starsView;

        OfficialResHolder(View view) {
            initViews(view);
            view.setTag(this);
        }

        void initViews(View view) {
            typeNameView = (TextView) view.findViewById(R.id.res_official_type_name_tv);
            resNameView = (TextView) view.findViewById(R.id.res_official_resname_tv);
            typeIcon = (ImageView) view.findViewById(R.id.res_official_type_iv);
            goodIcon = (ImageView) view.findViewById(R.id.official_good_iv);
            dateView = (TextView) view.findViewById(R.id.res_official_date_tv);
            collectionView = (TextView) view.findViewById(R.id.res_official_collection_tv);
            likeView = (TextView) view.findViewById(R.id.res_official_like_tv);
            starsView = (RatingBar) view.findViewById(R.id.res_official_stars);
            commentView = (TextView) view.findViewById(R.id.res_official_comment_tv);
        }
    }

}
