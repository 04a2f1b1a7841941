/*
 * Fills a grid of choice cards from a list of choices. Each card's size comes from the screen
 * width and the column count, and its ClassificationItemView gets the choice's value together with
 * that size. On pads the cards shrink unless the question is being reviewed or compact layout is
 * set.
 */
package com.almevel.mumu_view.view.exercise.classification;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.List;

public class ClassificationItemAdapter extends BaseAdapter {

    private List<ChoiceListBean> choices;
    private Context context;
    private int columns;
    /**
     * Read only when a row is inflated, so it affects only rows inflated after it is set; recycled
     * rows keep their earlier size.
     */
    private boolean compactLayout;

    public ClassificationItemAdapter(Context context, List<ChoiceListBean> list, int columns) {
        this.context = context;
        this.columns = columns;
        this.choices = list;
    }

    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int i) {
        return choices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.classification_choice_item_layout, null);
            holder = new ItemHolder(convertView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemView.getLayoutParams();
            // Screen width minus 5dp between columns and a 50dp margin, split evenly. If dip2px
            // gives 15 and 150 on a 1080 screen with 4 columns, (1080 - 45 - 150) / 4 = 221.
            int width = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 5) * (columns - 1)
                    - DisplayUtil.dip2px(context, 50)) / columns;

            // On pads outside review and compact mode the card shrinks to three sevenths, so 221
            // becomes 94.
            if (StringUtils.isPad(context) && !QuestionUtils.isReviewing && !compactLayout) {
                width = width * 3 / 7;
            }

            // Cards keep a 1.4 to 1 width-to-height ratio, so a width of 221 gives a height of
            // 157.
            int height = (int) (width / 1.4);
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER_VERTICAL;
            holder.itemView.setLayoutParams(params);
            // Stored on the holder because sizes are computed only on inflation, and recycled rows
            // reuse them.
            holder.width = width;
            holder.height = height;
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        String value = choices.get(position).getValue();
        holder.itemView.setContent(value, holder.width, holder.height);
        return convertView;
    }

    static class ItemHolder {
        ClassificationItemView itemView;
        int width = 0;
        int height = 0;
        ItemHolder(View view) {
            itemView = (ClassificationItemView) view.findViewById(R.id.item_view);
        }
    }
}
