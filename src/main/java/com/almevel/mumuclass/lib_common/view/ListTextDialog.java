/*
 * Pops up a plain list of strings in a dialog sized to five-sevenths of the screen width. The
 * framework runs onCreate when the dialog is first created or shown. onCreate inflates the layout,
 * binds the array through an ArrayAdapter and sizes the window. listView is only set there, so
 * setOnItemClickListener works only after that point.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

public class ListTextDialog extends Dialog {

    private ListView listView;
    private Context context;
    private String[] content;

    /**
     * Without content the dialog shows an empty list.
     */
    public ListTextDialog(Context context) {
        super(context);
        this.context = context;
        this.content = new String[0];
    }

    public ListTextDialog(Context context, int theme, String[] content) {
        super(context, theme);
        this.context = context;
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(this.context, R.layout.dialog_list_text, null);
        super.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.listView = (ListView) inflate.findViewById(R.id.dialog_lv);
        // Each string becomes one row in the platform's single-line item layout.
        listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, content));
        this.setContentView(inflate);
        // The window wraps its content and would be narrower than a row: 5/7 of the screen wide, as DialogUtil's.
        getWindow().setLayout((int) (DisplayUtil.getScreenWidth(context) * 5f / 7f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Throws NullPointerException if called before the dialog has been created, because listView
     * is still null then.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.listView.setOnItemClickListener(onItemClickListener);
    }
}
