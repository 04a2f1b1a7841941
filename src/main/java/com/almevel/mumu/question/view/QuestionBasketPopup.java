/*
 * Shows a bottom popup grid with four question-picking entries: chapter, knowledge point, question
 * group and the user's own records. The constructor inflates the shared grid layout, binds the
 * fixed title and icon arrays and sets up the window, dimming the host activity immediately. A tap
 * dismisses the popup and starts the matching activity, passing along fromType. setFromType must
 * be called before the tap, or the default of 0 is sent.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.QuestionMyRecordActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumu_view.view.home.HomeGridAdapter;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

public class QuestionBasketPopup extends PopupWindow {

    private final View contentView;
    private Activity activity;
    private EbagGridView gridView;

    /**
     * titles and icons are parallel arrays, and their order fixes the positions 0 to 3 that the
     * click switch maps to destinations.
     */
    String[] titles = new String[]{"章节选题", "知识点选题", "题组选题", "我的记录"};
    int[] icons = {R.drawable.icon_test_basket_chapter, R.drawable.icon_test_basket_point, R.drawable.icon_test_basket_card, R.drawable.icon_test_basket_record};
    /**
     * Sent unchanged as the from-type to every destination, whichever entry is tapped.
     */
    private int fromType;

    public QuestionBasketPopup(Activity activity) {
        super(activity);
        contentView = View.inflate(activity, R.layout.popup_group_edit_bottom_layout, null);
        this.activity = activity;
        initGridView();
        setupWindow();
    }

    private void initGridView() {
        gridView = (EbagGridView) contentView.findViewById(R.id.popup_group_edit_gridview);
        HomeGridAdapter adapter = new HomeGridAdapter(activity, titles, icons);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Dismissing before starting an activity restores the host window alpha.
                dismiss();
                switch (position) {
                    case 0:
                        // Positions 0 and 1 both open TeaCreateExercisesActivity and differ only
                        // in the integer code passed, 259 or 258.
                        TeaCreateExercisesActivity.startWithFromType(activity, 259, fromType);
                        break;
                    case 1:
                        TeaCreateExercisesActivity.startWithFromType(activity, 258, fromType);
                        break;
                    case 2:
                        // The question-group screen receives a fixed "type" of 84 along with
                        // "from_type".
                        Intent intent = new Intent(activity, QuestionGroupActivity.class);
                        intent.putExtra("type", 84);
                        intent.putExtra("from_type", fromType);
                        activity.startActivity(intent);
                        break;
                    case 3:
                        // The record screen gets only "from_type" and no type code.
                        Intent recordIntent = new Intent(activity, QuestionMyRecordActivity.class);
                        recordIntent.putExtra("from_type", fromType);
                        activity.startActivity(recordIntent);
                        break;
                }
            }
        });
    }


    private void setupWindow() {
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        setContentView(contentView);
        setWidth(w);
        setHeight(h);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xfafafa);
        // A non-null background lets outside touches and the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // The dim is applied during construction, so the activity darkens even before showAbove
        // runs.
        setWindowAlpha(activity, 0.5f);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND, which stays set after
     * dismiss restores the alpha to 1.
     */
    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    public void showAbove(View anchor) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the popup horizontally on the anchor, using its natural measured width, and puts
        // its bottom edge on the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }


    @Override
    public void dismiss() {
        // Restoring the alpha after super.dismiss covers both item taps and outside-touch
        // dismissal.
        super.dismiss();
        setWindowAlpha(activity, 1f);
    }
}
