/*
 * Binds a list of history detail beans to list rows, reusing each inflated row through a view
 * holder stored as its tag. For every row, getView fills time, info and name texts, picks count
 * labels by the operation type, and asks getTypeDrawable for an icon. The icon is looked up by a
 * resource name built from the type, with a fixed default when no drawable matches. Only the first
 * row gets a transparent top view; every later row gets the main colour.
 */
package com.almevel.mumu.student.task.record;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ClassRecordHistoryDetailsBean;

import java.util.List;

public class RecordDetailAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, so getView and getBean are never reached for a
     * null list.
     */
    private List<ClassRecordHistoryDetailsBean> beans;
    private Context context;

    public RecordDetailAdapter(List<ClassRecordHistoryDetailsBean> beans, Context c){
        this.beans = beans;
        context = c;
    }
    @Override
    public int getCount() {
        return beans == null?0:beans.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position must lie in 0..getCount()-1; getItem delegates here, so both return the same
     * bean.
     */
    public ClassRecordHistoryDetailsBean getBean(int position){
        return beans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // A fresh row is inflated only when the list has no recycled one, so the findViewById
        // lookups run once per inflated row, not once per bind.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_record_detail_list, null);
            holder = new DetailViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (DetailViewHolder) convertView.getTag();
        }
        ClassRecordHistoryDetailsBean bean = beans.get(position);

        // Recycled rows keep their old state, so both branches must set the top view's background,
        // as must every later visibility and text step.
        if (position == 0){
            holder.topView.setBackgroundResource(R.color.transparent);
        } else{
            holder.topView.setBackgroundResource(R.color.maincolor);
        }

        holder.timeView.setText(bean.getOperationTime());
        holder.nameView.setText(bean.getOperationInfo());
        holder.desView.setText(bean.getOperationName());
        String type = bean.getOperationType();


        // Only these three types show the question and resource counts, each hidden when it is
        // empty or "0". For example, questionNum "3" shows size2View with the count 3, while "0"
        // hides it. All other types hide size2View and show sizeView with the resource size, or
        // "--" when that is empty.
        if ("K003".equalsIgnoreCase(type) || "K005".equalsIgnoreCase(type) || "K006".equalsIgnoreCase(type)){
            String questionNum = bean.getQuestionCount();
            String resourceNum = bean.getResourceCount();
            if (!TextUtils.isEmpty(questionNum) && !"0".equals(questionNum)){
                holder.size2View.setVisibility(View.VISIBLE);
                holder.size2View.setText(String.format("习题(%s)", questionNum));
            } else{
                holder.size2View.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(resourceNum) && !"0".equals(resourceNum)){
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(String.format("资源(%s)", resourceNum));
            } else{
                holder.sizeView.setVisibility(View.GONE);
            }
        } else{
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.size2View.setVisibility(View.GONE);
            holder.sizeView.setText( TextUtils.isEmpty(bean.getResourceSize()) ? "--" : bean.getResourceSize());
        }

        // This runs after the name text is set above, so for this type the operation id replaces
        // the operation info.
        if ("K007".equalsIgnoreCase(type)){
            holder.nameView.setText(bean.getOperationId());
        }

        holder.typeImage.setImageResource(getTypeDrawable(bean));

        return convertView;
    }

    @DrawableRes
    private int getTypeDrawable(ClassRecordHistoryDetailsBean bean){
        Resources res = context.getResources();
        int id = res.getIdentifier("modul_class_record_type_"+ bean.getOperationType().toLowerCase(), "drawable", context.getPackageName());
        return id == 0? R.drawable.modul_class_record_type_k001 : id;
    }

    /**
     * Caches the row's seven child views so that binding only sets values and never searches the
     * view tree.
     */
    static class DetailViewHolder{
        TextView desView;
        TextView timeView;
        View topView;
        ImageView typeImage;
        TextView nameView;
        TextView sizeView;
        TextView size2View;

        public DetailViewHolder(View item){
            desView = (TextView) item.findViewById(R.id.item_record_detail_des_tv);
            timeView = (TextView) item.findViewById(R.id.item_record_detail_time_tv);
            topView = item.findViewById(R.id.item_record_detail_top_view);
            typeImage = (ImageView) item.findViewById(R.id.item_record_detail_type_img);
            nameView = (TextView) item.findViewById(R.id.item_record_detail_name_tv);
            sizeView = (TextView) item.findViewById(R.id.item_record_detail_size_tv);
            size2View = (TextView) item.findViewById(R.id.item_record_detail_size2_tv);
        }
    }

}
