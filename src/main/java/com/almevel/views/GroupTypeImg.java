/*
 * A RelativeLayout that inflates a single-image layout into itself and shows an icon chosen from a
 * group type code. Both constructors inflate and bind, so the image field is set before any
 * setType call.
 */
package com.almevel.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;

public class GroupTypeImg extends RelativeLayout{

    private Context context;

    @BindView(R.id.student_task_subject_detail_top_ratio_tv)
    ImageView groupImg;

    public GroupTypeImg(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GroupTypeImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){

        // The layout is inflated with a null root and then added, so its root becomes a child of
        // this view and binding afterwards finds the image inside it.
        View view = View.inflate(context, com.almevel.template.R.layout.group_img, null);
        this.addView(view);
        ButterKnife.bind(this);
    }

    /**
     * "1" to "4" map to the school, subject, class and family icons, and any other non-empty code
     * gets the normal icon. Null or empty leaves the current image untouched.
     */
    public void setType(String type){
        if(!TextUtils.isEmpty(type)){
            if("1".equals(type)){
                groupImg.setImageResource(com.almevel.template.R.drawable.icon_grouptype_school);
            } else if("2".equals(type)){
                groupImg.setImageResource(com.almevel.template.R.drawable.icon_grouptype_subject);
            } else if("3".equals(type)){
                groupImg.setImageResource(com.almevel.template.R.drawable.icon_grouptype_class);
            } else if("4".equals(type)){
                groupImg.setImageResource(com.almevel.template.R.drawable.icon_grouptype_family);
            }else{
                groupImg.setImageResource(com.almevel.template.R.drawable.icon_grouptype_normal);
            }
        }
    }
}
