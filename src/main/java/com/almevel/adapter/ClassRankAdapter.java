/*
 * Shows a class ranking in which each row gives a student name, a correct rate and a rank, and the
 * signed-in user's own row has its name drawn in red. The current user is fetched once at
 * construction, and each recycled row keeps the name view's original colors in its holder so other
 * rows can be restored.
 */
package com.almevel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.entity.TaskTeacherModelDetails;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.template.R;

import java.util.List;

public class ClassRankAdapter extends BaseAdapter {

    Context context;
    private final List<TaskTeacherModelDetails> details;
   private User currentUser;
    public ClassRankAdapter(Context context, List<TaskTeacherModelDetails> details) {
        this.context = context;
        this.details = details;
        currentUser = AppManager.getUser2(context);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassRankViewHolder holder;

        if (convertView == null) {
            holder = new ClassRankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_rank, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv_class_rank_item);
            holder.markView = (TextView) convertView.findViewById(R.id.mark_tv_class_rank_item);
            holder.rankView = (TextView) convertView.findViewById(R.id.name_tv_class_rank);
            // Captured from the freshly inflated layout before any recoloring, so it holds the
            // layout's default colors.
            holder.defaultNameColors = holder.nameView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ClassRankViewHolder) convertView.getTag();
        }

        TaskTeacherModelDetails detail = details.get(position);
        holder.nameView.setText(details.get(position).getStudentName());

        // Both branches set a color because views are reused; without the else, a row once drawn
        // red would stay red for another student.
        if(currentUser.getUid().equals(detail.getStudentId())){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.nameView.setTextColor(holder.defaultNameColors);
        }
        // A null or empty rate shows as "0%".
        holder.markView.setText(TextUtils.isEmpty(details.get(position).getCorrectRate()) ? "0%" :
                details.get(position).getCorrectRate());
        // Prefers the score rank text; when it is null or empty, falls back to the class rank
        // turned into a string by concatenation.
        if (TextUtils.isEmpty(details.get(position).getScoreRank())) {
            holder.rankView.setText(details.get(position).getRankClass() + "");
        } else {
            holder.rankView.setText(details.get(position).getScoreRank());
        }

        return convertView;
    }

    /**
     * Keeps the row's views and the name's default colors, found once per inflated row.
     */
    class ClassRankViewHolder {
        TextView nameView;
        TextView markView;
        TextView rankView;
        ColorStateList defaultNameColors;
    }
}
