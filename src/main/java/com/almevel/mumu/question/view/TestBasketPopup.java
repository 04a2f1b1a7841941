/*
 * A popup summarizing the test basket. Each basket group shows its title, question and
 * sub-question counts, and total score, under a header with the overall count. The list is a copy
 * taken from ExercisesGroupingUtils when the popup is built, unless setBeans replaces it. Building
 * the popup dims the host activity to alpha 0.5, and dismiss restores alpha 1.0. The clear text
 * dismisses and then forwards the click to the caller's listener.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestBasketPopup extends PopupWindow {

    /**
     * Inflated in the constructor before initViews and setupWindow, which both read it.
     */
    private final View contentView;
    private Activity activity;
    private TextView clearText;
    private View.OnClickListener clearListener;
    private TextView numText;
    private ListView listView;
    /**
     * Own list filled by addAll at construction, so later changes to the utility's basket list
     * don't appear unless setBeans replaces the contents.
     */
    private List<ResQuestionListBeans> basketBeans = new ArrayList<>();
    /**
     * Recorded by setBeans and only read there.
     */
    private boolean replaceMode;

    public TestBasketPopup(Activity activity, View.OnClickListener listener) {
        super(activity);
        contentView = View.inflate(activity, R.layout.popup_test_basket_layout, null);
        this.activity = activity;
        this.clearListener = listener;

        basketBeans.addAll(ExercisesGroupingUtils.getInstence().getBasketList());

        initViews();
        setupWindow();
    }

    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.popup_test_basket_list_view);
        numText = (TextView) contentView.findViewById(R.id.popup_test_basket_num_tv);
        clearText = (TextView) contentView.findViewById(R.id.popup_test_basket_clear_tv);

        listView.setAdapter(new BasketListAdapter());

        // The header count comes from getBasketCount, rendered as HTML so the number is colored.
        int countNum = ExercisesGroupingUtils.getInstence().getBasketCount();
        String text = String.format("已选题目 <font color=\"#5BC9C1\">%d</font> 题", countNum);
        numText.setText(Html.fromHtml(text));
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the activity's alpha before the caller handles
                // clearing.
                dismiss();
                clearListener.onClick(v);
            }
        });
    }

    private void setupWindow() {
        setContentView(contentView);
        // Full screen width and only as tall as its content.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0XFAFAFA);
        // A non-null background, together with focus and outside-touchable, lets outside touches
        // and the back key close the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // The activity is dimmed here, when the popup is built rather than when it is shown;
        // dismiss sets alpha back to 1.0.
        setWindowAlpha(activity, 0.5f);
    }

    class BasketListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return basketBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return basketBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BasketItemHolder itemHolder;
            // View-holder reuse: inflate and look up the views only when no recycled view is
            // given.
            if (convertView == null) {
                itemHolder = new BasketItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.popup_test_basket_layout_item, null);
                itemHolder.nameText = (TextView) convertView.findViewById(R.id.popup_test_basket_item_name_tv);
                itemHolder.numText = (TextView) convertView.findViewById(R.id.popup_test_basket_item_num_tv);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (BasketItemHolder) convertView.getTag();
            }

            ResQuestionListBeans bean = basketBeans.get(position);
            // The group's total score, formatted by Utils.getScoreString for display.
            float totalScore = ExercisesGroupingUtils.getInstence().getTotleScore(bean);
            String formatedTotalScore = Utils.getScoreString(totalScore);
            itemHolder.nameText.setText(bean.getTitle());
            // For example, a group of 3 entries, one composite with 4 sub-questions, renders "3
            // 题(6小题)".
            String text = String.format(Locale.getDefault(), "<font color=\"#5BC9C1\">%d</font> 题" +
                            "(<font color=\"#5BC9C1\">%d</font>小题),共 <font color=\"#5BC9C1\">%s</font> 分",
                    bean.getmDatas().size(), countQuestions(bean), formatedTotalScore);
            itemHolder.numText.setText(Html.fromHtml(text));

            return convertView;
        }

        class BasketItemHolder {
            public TextView nameText;
            public TextView numText;
        }
    }

    /**
     * A composite entry contributes its sub-questions instead of itself, so one with no
     * sub-questions adds 0. A plain entry adds 1.
     */
    private int countQuestions(ResQuestionListBeans bean) {
        int countQuestion = 0;
        for (ResQuestionListBean questionBean : bean.getmDatas()) {
            if (questionBean.isComlex()) {
                // The loop variable is unused; the loop only counts the sub-question items.
                for (ResQuestionListBean subQuestion : questionBean.getSubQuestions()) {
                    countQuestion++;
                }
            } else {
                countQuestion++;
            }
        }
        return countQuestion;
    }

    /**
     * 在锚点控件上方水平居中显示
     *
     * @param view 锚点控件
     */
    public void showAboveAnchor(View view) {
        // UNSPECIFIED used as a whole spec means unconstrained with size 0, so the content is
        // measured at its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // An extra upward offset of one R.dimen.size_40dp step for each group beyond the first.
        // For example, 3 groups gives 2 steps, and 1 group gives none.
        int heightDifference = activity.getResources().getDimensionPixelSize(R.dimen.size_40dp) * (basketBeans.size() - 1);
        // x centers the popup on the anchor. With the anchor at 100 and width 200, and a popup
        // width of 400, x = 100 + 100 - 200 = 0. y places the popup's bottom above the anchor's
        // top, raised by the offset.
        showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2) - popupWidth / 2,
                location[1] - popupHeight - heightDifference);
    }

    public void setClearState(int clearState) {
        // Only 1 hides the clear text. Other values change nothing and never show it again.
        if (clearState == 1) {
            clearText.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity after the window closes, undoing the dimming from setupWindow.
        setWindowAlpha(activity, 1.0f);
    }

    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        // Applies alpha to the whole activity window, and FLAG_DIM_BEHIND is added again on every
        // call.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void setBeans(List<ResQuestionListBeans> beanList, boolean replace) {
        replaceMode = replace;
        // When replace is false, only the flag is stored and the list is untouched.
        if (replaceMode) {
            basketBeans.clear();
            basketBeans.addAll(beanList);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            // Clear is hidden in replace mode.
            clearText.setVisibility(View.GONE);
        }
    }

    public void updateSummary(boolean isComplex, int complexCount, String totalScore) {
        // The composite mode shows the caller's count and preformatted score string. Otherwise the
        // header is rebuilt from the basket count, as in initViews.
        if (isComplex) {
            String text = String.format(Locale.getDefault(), "本题组共 <font color=\"#5BC9C1\">%d</font> 题，共<font color=\"#5BC9C1\">%s</font>分",
                    complexCount, totalScore);
            numText.setText(Html.fromHtml(text));
        } else {
            int countNum = ExercisesGroupingUtils.getInstence().getBasketCount();
            String text = String.format(Locale.getDefault(), "已选题目 <font color=\"#5BC9C1\">%d</font> 题", countNum);
            numText.setText(Html.fromHtml(text));
        }

    }
}
