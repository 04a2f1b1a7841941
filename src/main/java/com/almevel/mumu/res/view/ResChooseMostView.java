/*
 * Shows the current sort choice in one TextView and lets the user change it through a
 * ResSortDialog. A tap builds a new dialog with the current index and top margin. The dialog's
 * onSelect override writes the picked index back into type, shows the picked label, and reports
 * the matching code from typeValues to the listener. The field type indexes both typeValues and
 * typeLabels, so those two arrays must keep the same order as the dialog's options.
 */
package com.almevel.mumu.res.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumu.res.R;

public class ResChooseMostView extends FrameLayout implements View.OnClickListener {

    OnMostChangeListener onChangeListener;
    int type = 0;
    /**
     * Codes follow the dialog's option order, so index 0 reports "2", 1 reports "3" and 2 reports
     * "1".
     */
    String[] typeValues = {"2", "3", "1"};
    String[] typeLabels = {"点赞最多", "收藏最多", "最新发布"};
    private Context context;
    private TextView typeText;
    private ResSortDialog sortDialog;
    private int margin;

    public ResChooseMostView(Context context) {
        this(context, null);
    }

    public ResChooseMostView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.layout_res_choose_most, null);
        // The cast requires the root of the inflated layout to be a TextView.
        typeText = (TextView) view;
        typeText.setOnClickListener(this);
        addView(view);
    }

    public String getChooseType() {
        return typeValues[type];
    }

    @Override
    public void onClick(View view) {
        // A fresh dialog is built on every tap, so call setMagin before the first tap for the
        // padding to take effect.
        sortDialog = new ResSortDialog((Activity) context,type,margin) {
            @Override
            public void onSelect(int index, String txt) {
                super.onSelect(index, txt);
                type = index;
                typeText.setText(txt);
                if (onChangeListener != null) {
                    onChangeListener.onChange3(typeValues[index]);
                }
            }
        };
        sortDialog.toggle(this);

    }
    public void setMagin(int magin){
        this.margin = magin;
    }

    public void setOnChangeListener(OnMostChangeListener listener) {
        this.onChangeListener = listener;
    }

    /**
     * The type must be 0 to 2 or the label lookup throws. This only updates the label and does not
     * notify the listener.
     */
    public void setType(int type) {
        this.type = type;
        typeText.setText(typeLabels[type]);
    }

    public interface OnMostChangeListener {
        void onChange3(String type);
    }
}
