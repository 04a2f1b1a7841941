/*
 * Lays out teachers, students and parents as one ListView sequence, with each section led by a
 * header that shows its name and member count. The teacher section is present whenever its list is
 * non-null, while the student and parent sections, headers included, appear only when non-empty.
 * getCount, getItemViewType and getView each derive the section boundaries from the three list
 * sizes, so they must change together. Member rows share their selection logic with
 * ChoosingMemActivity's static selectedMembers, existingMembers and inType.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.activity.ChoosingMemActivity;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private List<TableUserInfo> teachers; // 教师
    private List<TableUserInfo> students; // 学生
    private List<TableUserInfo> parents; // 家长

    /**
     * 更新数据
     *
     * @param teachers
     * @param students
     * @param parents
     */
    public void updateData(List<TableUserInfo> teachers, List<TableUserInfo> students, List<TableUserInfo> parents) {
        this.teachers = teachers;
        this.students = students;
        this.parents = parents;
        notifyDataSetChanged();
    }

    /**
     * @param context
     * @param teachers
     * @param students
     * @param parents
     */
    public ContactsAdapter(Context context, List<TableUserInfo> teachers, List<TableUserInfo> students
            , List<TableUserInfo> parents) {
        this.context = context;
        this.teachers = teachers;
        this.students = students;
        this.parents = parents;
    }

    @Override
    public int getCount() {
        int counter = 0;

        // Example: 2 teachers, 3 students and 2 parents give 3 + 4 + 3 = 10 rows.
        if (teachers != null) {
            counter += teachers.size() + 1;
        }
        if (students != null && students.size() > 0) {
            counter += students.size() + 1;
        }
        if (parents != null && parents.size() > 0) {
            counter += parents.size() + 1;
        }
        return counter;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a member row, 1 the student header, 2 the teacher header and 3 the parent
        // header.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        // The student header follows the last teacher, but only when students exist; with 2
        // teachers it is position 3.
        if (students.size() > 0 && position == teachers.size() + 1) {
            return 1;
        }
        // The parent header comes after the teachers and, if there are any, the student section: 2
        // teachers and 3 students put it at 2 + 4 + 1 = 7, and with no students it moves up to 3.
        if (position == teachers.size() + (students.size() > 0 ? students.size() + 1 : 0) + 1) {
            return 3;
        }

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.list_res_unit_head_else_view, null);
            }
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
            groupNameTv.setText("学生(" + students.size() + ")");
        } else if (getItemViewType(position) == 2) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.list_res_unit_head_else_view, null);
            }
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
            groupNameTv.setText("教师(" + teachers.size() + ")");
        } else if (getItemViewType(position) == 3) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.list_res_unit_head_else_view, null);
            }
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
            groupNameTv.setText("家长(" + parents.size() + ")");
        } else {
            ContactViewHolder holder;
            // A recycled TextView is not reused for a member row; a new row is inflated instead,
            // so the holder tag is read only from other views.
            if (null == convertView || convertView instanceof TextView) {
                holder = new ContactViewHolder();
                convertView = View.inflate(context, R.layout.item_add_school_contacts, null);
                holder.avatarView = (HeadView) convertView.findViewById(R.id.item_iv_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.ownerText = (TextView) convertView.findViewById(R.id.tv_owner);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            TableUserInfo data = null;
            // In the 2/3/2 example, positions 1–2 are teachers (index p - 1), 4–6 are students
            // (index p - 4) and 8–9 are parents (index p - 8).
            if (position < teachers.size() + 1) {
                data = teachers.get(position - 1);
            } else if (position < teachers.size() + students.size() + 2) {
                data = students.get(position - teachers.size() - 2);
            } else if (position < teachers.size() + students.size() + parents.size() + 3) {
                // Parent indexes subtract the teachers, the students and one header per present
                // section, which is 3 headers with students and 2 without. With 2 teachers and no
                // students, position 4 gives 4 - 0 - 2 - 2 = 0.
                data = parents.get(position - students.size() - teachers.size() - (students.size() > 0 ? 3 : 2));
            }

            holder.nameText.setText(data.getRealName());
            holder.avatarView.setUserInfo(data.getUserNo(), data.getRealName(), data.getHead());

            // The checked state is taken from the activity's map on every bind, overwriting the
            // entity's isCheck.
            if (ChoosingMemActivity.selectedMembers.containsKey(data.getUserNo())) {
                data.isCheck = true;
            } else {
                data.isCheck = false;
            }
            // The logged-in user is marked "(我)" and can't be ticked; INVISIBLE keeps the row's
            // layout unchanged.
            if (data.getUserNo().equals(AppManager.getUser2(context).getUserNo())) {
                holder.ownerText.setText("(我)");
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                // This reset is needed for recycled rows that last showed the current user.
                holder.ownerText.setText("");
                holder.checkBox.setVisibility(View.VISIBLE);

                // In "ADD" mode, existing members can't be picked again.
                if (ChoosingMemActivity.inType.equals("ADD")) {
                    if (ChoosingMemActivity.existingMembers.containsKey(data.getUserNo())) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    }
                }
            }
            holder.checkBox.setChecked(data.isCheck);
        }
        return convertView;
    }

    class ContactViewHolder {
        HeadView avatarView;
        TextView nameText;
        TextView ownerText;
        AppCompatCheckBox checkBox;

    }
}
