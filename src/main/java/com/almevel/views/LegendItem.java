/*
 * Relative layout with two text views, bgcText and bodyText, whose fields LegendItem_ViewBinding
 * fills by id.
 */
package com.almevel.views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.almevel.template.R;

public class LegendItem extends RelativeLayout {


    @BindView(R.id.bgc_text)
    TextView bgcText;
    @BindView(R.id.body_text)
    TextView bodyText;



    protected LegendItem(Context context) {
        super(context);

    }
}
