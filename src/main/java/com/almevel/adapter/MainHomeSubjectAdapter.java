/*
 * Shows subject beans as RecyclerView rows, each with the subject name, the book name, an icon, a
 * background and a colour chosen per subject id. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to the custom create and bind methods. Binding builds resource
 * names from the subject id and falls back to default resources when no resource has that name.
 * With one or two subjects, the row background is resized to the full screen width or to half of
 * it. Row clicks go to the listener set through setItemClickListener, with the row's layout
 * position.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.utils.ItemClickListener;

import java.util.List;

public class MainHomeSubjectAdapter extends RecyclerView.Adapter {


    /**
     * The constructor stores the caller's list reference without copying it, and every bind and
     * item count reads that list.
     */
    private List<GiveLessonsSubjectBean> subjects;
    private Context context;

    public MainHomeSubjectAdapter(Context context, List<GiveLessonsSubjectBean> subjects) {
        this.subjects = subjects;
        this.context = context;
    }


    @DrawableRes
    private int getSubjectImageId(String subjectId) {
        // getIdentifier returns 0 when the app package has no drawable of that name; for subject
        // id "3" the name looked up is main_home_subject3.
        int resId = context.getResources().getIdentifier("main_home_subject" + subjectId, "drawable", context.getPackageName());
        if (resId == 0)
            return R.drawable.main_home_subject_deafult;
        else
            return resId;


    }

    @DrawableRes
    private int getSubjectBgId(String subjectId) {

        // Uses the same lookup for the row background shape; for example, id "3" looks up
        // shape_main_home_subject3_item.
        int resId = context.getResources().getIdentifier("shape_main_home_subject" + subjectId + "_item", "drawable", context.getPackageName());
        if (resId == 0) {
            return R.drawable.shape_main_home_subject_deafult_item;
        } else {
            return resId;
        }

    }

    @DrawableRes
    private int getSubjectColorId(String subjectId) {

        // This lookup searches colour resources, not drawables, and the result is passed to
        // getColor, so the fallback is a colour id as well.
        int resColor = context.getResources().getIdentifier("color_subject" + subjectId, "color", context.getPackageName());
        if (resColor == 0) {
            return R.color.color_subject_deafult;
        } else {
            return resColor;
        }

    }


    public CustomViewHolder onCreateCustomViewHolder(ViewGroup parent, int position) {

        // The row is inflated with no parent, so any layout_ attributes on the item's root view
        // are not applied.
        View view = View.inflate(context, R.layout.item_main_home_subject, null);
        return new CustomViewHolder(view);

    }


    public void onBindCustomViewHolder(CustomViewHolder holder, int position) {

        GiveLessonsSubjectBean bean = subjects.get(position);

        holder.mainHomeItemSubject.setText(bean.getSubjectName());
        holder.mainHomeItemBook.setText(bean.getBookName());
        holder.mainHomeItemImage.setImageResource(getSubjectImageId(bean.getSubjectId()));
        holder.mainHomeItemBg.setBackgroundResource(getSubjectBgId(bean.getSubjectId()));
        // Both the book label's background and the subject text use the same colour id.
        holder.mainHomeItemBook.setBackgroundColor(context.getResources().getColor(getSubjectColorId(bean.getSubjectId())));
        holder.mainHomeItemSubject.setTextColor(context.getResources().getColor(getSubjectColorId(bean.getSubjectId())));

        // Row width depends on the list size. One subject spans the screen width minus 10 scale
        // units, and two subjects each take half the width minus 10. With three or more, the
        // inflated layout's own size is kept. Height is 66 scale units. For example, a width of
        // 1080 and a scale of 3 give 1050 for one item, 510 for two, and a height of 198.
        if (subjects.size() == 1) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.getScreenScale(context) * 10)
                    , (int) (DisplayUtil.getScreenScale(context) * 66));
            // The left margin is 5 scale units and the right margin is 10, which together use the
            // 10 units subtracted from the width above.
            params.setMargins((int) (DisplayUtil.getScreenScale(context) * 5), 0, (int) (DisplayUtil.getScreenScale(context) * 10), 0);

            holder.mainHomeItemBg.setLayoutParams(params);

        } else if (subjects.size() == 2) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(context) / 2 - DisplayUtil.getScreenScale(context) * 10)
                    , (int) (DisplayUtil.getScreenScale(context) * 66));

            params.setMargins((int) (DisplayUtil.getScreenScale(context) * 5), 0, (int) (DisplayUtil.getScreenScale(context) * 10), 0);

            holder.mainHomeItemBg.setLayoutParams(params);

        }

    }

    //=============ItemClick

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return StringUtils.getListSize(subjects);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever returns a CustomViewHolder.
        onBindCustomViewHolder((CustomViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type arrives in the parameter named position, and onCreateCustomViewHolder does
        // not use it.
        return onCreateCustomViewHolder(parent, viewType);
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.main_home_item_image)
        ImageView mainHomeItemImage;
        @BindView(R.id.main_home_item_subject)
        TextView mainHomeItemSubject;
        @BindView(R.id.main_home_item_book)
        TextView mainHomeItemBook;
        @BindView(R.id.main_home_item_bg)
        LinearLayout mainHomeItemBg;

        public CustomViewHolder(View view) {
            super(view);

            // ButterKnife fills the four annotated fields from the row view before
            // onBindCustomViewHolder reads them.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getLayoutPosition reports where the tapped row sits in the current layout, so
                // the index matches what the user saw.
                itemClickListener.onItemClick(getLayoutPosition(), v);
            }

        }
    }
}
