/*
 * Lets the user tick classes on a list of caller-supplied ClassesBean objects. The view is built
 * in onCreate, so title and list are set up when the dialog is first shown. Tapping a row flips
 * the bean's checked flag. Submit collects the checked beans in list order, closes the dialog and
 * then calls the overridable onClassesSelected. Because the state lives on the caller's beans,
 * ticks remain after dismissal and reappear if the same list is shown again.
 */
package com.almevel.comment.view;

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

import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要同步点评项的班级。勾选状态直接记在传入的 ClassesBean 上，确定后把勾选的班级交给 onClassesSelected。
 */
public class SelectShareClassDialog extends Dialog {

    /**
     * classes is held by reference, and the row taps write their checked state straight into those
     * objects.
     */
    private Context context;
    private List<ClassesBean> classes;
    private String title;

    public SelectShareClassDialog(Context context, int theme, List<ClassesBean> classes, String title) {
        super(context, theme);
        this.context = context;
        this.classes = classes;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_list_text, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setVisibility(View.VISIBLE);
        // A title of "表扬" gives "同步表扬到以下班级".
        titleTv.setText(String.format("同步%s到以下班级", title));
        ListView listView = (ListView) view.findViewById(R.id.dialog_lv);
        listView.setAdapter(new ClassListAdapter());
        Button submitBtn = (Button) view.findViewById(R.id.submit);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ClassesBean> checked = new ArrayList<>();
                // The result keeps list order. An unchecked class is skipped.
                for (int i = 0; i < StringUtils.getListSize(classes); i++) {
                    if (classes.get(i).isChecked()) {
                        checked.add(classes.get(i));
                    }
                }
                // The dialog is dismissed before the callback. With nothing checked, submit just
                // closes it.
                dismiss();
                if (!checked.isEmpty()) {
                    onClassesSelected(checked);
                }
            }
        });
        // The window width set after this is 5/7 of the screen, truncated. On a 1080-pixel-wide
        // screen that is 771 pixels.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window wraps its content and would be narrower than a row: 5/7 of the screen wide, as DialogUtil's.
        getWindow().setLayout((int) (DisplayUtil.getScreenWidth(context) * 5f / 7f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 确定时勾选的班级（至少一个）
     */
    public void onClassesSelected(List<ClassesBean> classes) {
    }

    /**
     * An inner class rather than static, so it reads the dialog's classes and context directly.
     */
    private class ClassListAdapter extends BaseAdapter {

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
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(context, R.layout.item_add_class, null);
            }
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            final ClassesBean bean = classes.get(position);
            nameTv.setText(bean.getClassName());
            checkbox.setChecked(bean.isChecked());
            // The checkbox is not clickable, so taps fall through to the row listener. That
            // listener is the only place the state flips, which keeps the checkbox and the bean in
            // step.
            checkbox.setClickable(false);
            // A new listener is set on every bind, replacing the one from the row's previous
            // position, so a recycled row toggles the bean it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is flipped first and the checkbox then mirrors it, so the bean
                    // remains the source of truth.
                    bean.setChecked(!bean.isChecked());
                    checkbox.setChecked(bean.isChecked());
                }
            });
            return view;
        }
    }
}
