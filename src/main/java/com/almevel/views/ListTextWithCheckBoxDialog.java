/*
 * Dialog that shows a titled list of classes, each row a name with a checkbox, plus a submit
 * button. Tapping a row flips the checked flag on the ClassByGrade object and on the row's
 * checkbox, so the selection lives in the list the caller passed in, which the dialog keeps by
 * reference. The views are created in onCreate, so the submit listener can only be attached after
 * that has run.
 */
package com.almevel.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.ClassByGrade;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;

public class ListTextWithCheckBoxDialog extends Dialog {

    /**
     * Replaced by the constructor's list; every row reads and writes checked state through it.
     */
    private List<ClassByGrade> classes = new ArrayList<>();
    private ListView listView;
    private Context context;
    private String title;
    TextView titleTv;
    private Button submitBtn;

    public ListTextWithCheckBoxDialog(Context context, int theme,List<ClassByGrade> groupByMsgs, String title ) {
        super(context, theme);
        this.context = context;
        this.classes = groupByMsgs;
        this.title = title;

    }

    /**
     * submitBtn is assigned in onCreate, so call this after the dialog has been created or shown;
     * before that the field is null.
     */
    public void setSubmitListener(View.OnClickListener onClickListener){
        submitBtn.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(context, R.layout.dialog_list_text, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        listView = (ListView) view.findViewById(R.id.dialog_lv);
        submitBtn = (Button) view.findViewById(R.id.submit);
        submitBtn.setVisibility(View.VISIBLE);
        listView.setAdapter(new ClassListAdapter());
        setContentView(view);
        // The window wraps its content and would be narrower than a row: 5/7 of the screen wide, as DialogUtil's.
        getWindow().setLayout((int) (DisplayUtil.getScreenWidth(context) * 5f / 7f), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    class ClassListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return StringUtils.getListSize(classes);
        }

        @Override
        public Object getItem(int i) {
            return classes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled: a new row inflates and binds a ViewHolder kept in its tag, and a
            // reused row takes its holder back from the tag.
            if (view == null) {
                view = View.inflate(context, R.layout.item_add_class, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nameTv.setText(classes.get(position).getClassNickName());
            // Set from the model on each bind, so a recycled row never keeps the previous item's
            // check state.
            holder.checkbox.setChecked(classes.get(position).isChecked());

            // A fresh listener is attached on every bind to capture this position: a row first
            // showing item 0 and reused for item 5 then toggles item 5.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (classes.get(position).isChecked()){
                        classes.get(position).setChecked(false);
                        holder.checkbox.setChecked(false);
                    }else {
                        classes.get(position).setChecked(true);
                        holder.checkbox.setChecked(true);
                    }
                }
            });

            return view;
        }

    }

    static class ViewHolder {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.checkbox)
        CheckBox checkbox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
