/*
 * Lets the user pick where resources come from: their uploads, favorites, shares, or the official,
 * shared, school or regional pools. initView reads the global user's identity and rebuilds the
 * static code and name arrays. Identity 1 gets seven entries and identity 2 gets six, starting
 * with 任务资源. Any other identity keeps whatever arrays are already there. Because the arrays are
 * static, every instance and ResLocationDialog read the lists last built here. A tap opens a
 * ResLocationDialog with the current index, hidden index and margin. Its onSelect override stores
 * the picked position, shows the label and passes the label text to the listener.
 */
package com.almevel.mumu.res.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;

/**
 *
 * 来源
 */
public class ResChooseResLocationView extends FrameLayout implements View.OnClickListener {

    /**
     * These are static and reassigned by initView, so they reflect the user seen by the most
     * recently created view.
     */
    public static String[] resTypeCodes = {"1", "2", "3", "4", "5", "6", "7"};
    public static String[] resTypeNames = {"我的上传","我的收藏","我的分享","官网资源","共享资源","校本资源","区域资源"};
    OnLocationChangeListener changeListener;
    String chooseType = "";
    int type = 0;
    /**
     * -1 means no option is removed from the dialog.
     */
    int hidden = -1;
    TextView typeText;
    int margin;
    Context context;

    public ResChooseResLocationView(Context context) {
        this(context, null);
    }

    public ResChooseResLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public void initView() {
        // A user with an identity must be set globally before this view is created, because both
        // are dereferenced without checks.
        User user = GlobalVariable.getInstance().getUser();
        if(user.getIdentity().getIdentity() == 1){

            resTypeCodes = new String[]{"1", "2", "3", "4", "5", "6", "7"};
            resTypeNames = new String[]{"我的上传","我的收藏","我的分享","官网资源","共享资源","校本资源","区域资源"};
        }else if(user.getIdentity().getIdentity() == 2){

            resTypeCodes = new String[]{"1", "2", "3", "4", "5", "6"};
            resTypeNames = new String[]{"任务资源","我的收藏","官网资源","共享资源","校本资源","区域资源"};
        }

        View view = View.inflate(context, R.layout.layout_res_choosetype, null);
        typeText = (TextView) view;
        typeText.setText(resTypeNames[0]);
        typeText.setOnClickListener(this);
        addView(view);
    }

    public String getChooseType() {
        return chooseType;
    }

    @Override
    public void onClick(View view) {

        // The index coming back is a position in the dialog's list after its removals, so type
        // holds that position and not an original array slot.
        new ResLocationDialog((Activity) context,type,hidden,margin){
            @Override
            public void onSelect(int index, String txt) {
                super.onSelect(index, txt);
               type = index;
               typeText.setText(txt);
               if(changeListener != null){
                   // The listener gets the visible label, not a code from resTypeCodes.
                   changeListener.onChange2(txt);
               }

            }
        }.toggle(this);
    }

    public void setHidden(int index){
       this.hidden =index;
    }
    public void setMagin(int margin){
        this.margin = margin;
    }

    /**
     * The index is into resTypeNames as currently built for the user. This does not notify the
     * listener.
     */
    public void setType(int type) {
        this.type = type;
        typeText.setText(resTypeNames[type]);
    }

    public void setOnChangeListener(OnLocationChangeListener listener) {
        this.changeListener = listener;
    }

    public interface OnLocationChangeListener {
        void onChange2(String type);
    }
}
