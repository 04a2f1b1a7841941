/*
 * A dialog for editing a question group's name. The constructor inflates the layout, wires the
 * close image and the confirm button, and caps input at 10 characters. On confirm, the text is
 * trimmed. Empty text shows a toast and keeps the dialog open; otherwise the name goes to the
 * optional listener and the dialog closes. show() then narrows the window to the display width
 * minus 140 pixels.
 */
package com.almevel.mumu.question.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;

public class EditQuestionNameDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private ImageView closeImage;
    private Button confirmButton;
    private ContainsEmojiEditText nameEdit;
    /**
     * May stay null. Confirm still dismisses with no callback.
     */
    private OnNameConfirmedListener listener;
    /**
     * Also used by show() to reach the window service.
     */
    private Context context;
    private View contentView;

    /**
     * 构造函数
     *
     * @param context
     */
    public EditQuestionNameDialog(@NonNull Context context) {
        super(context, R.style.dialogActivity);
        this.context = context;
        initViews();
    }

    /**
     * 根据id从当前布局中获取控件
     *
     * @param id id
     * @param <T> 控件的类型
     * @return 控件
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(@IdRes int id) {
        // Unchecked cast: if the found view's type doesn't match the assigned field, a
        // ClassCastException is thrown at the assignment.
        return (T) contentView.findViewById(id);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        contentView = View.inflate(context, R.layout.dialog_edit_question_name, null);
        setContentView(contentView);
        // Touches outside the window don't close it, so users leave via the close image or
        // confirm.
        setCanceledOnTouchOutside(false);
        titleText = findView(R.id.dialog_quesiton_group_title_tv);
        closeImage = findView(R.id.dialog_quesiton_group_close_img);
        nameEdit = findView(R.id.edit_name_tv);
        confirmButton = findView(R.id.dialog_edit_sure_btn);
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Replaces the view's filter array with a 10-character length limit.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    /**
     * 设置名字修改完成的监听器
     *
     * @param listener 监听器
     */
    public void setOnNameConfirmedListener(OnNameConfirmedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置标题栏标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // A String argument picks this overload, which writes into the layout's title view rather
        // than using Dialog.setTitle(CharSequence).
        titleText.setText(title);
    }

    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        nameEdit.setText(name);
    }

    /**
     * 控件点击事件
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.dialog_quesiton_group_close_img) {
            dismiss();
        } else if (viewId == R.id.dialog_edit_sure_btn) {
            // Trimming makes whitespace-only input count as empty; for example, "  " becomes "".
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast("名称不能为空");
                // Returning here keeps the dialog open so the user can correct the name.
                return;
            }

            if (listener != null) {
                listener.onNameConfirmed(name);
            }
            dismiss();
        }
    }

    /**
     * 显示dialog
     */
    @Override
    public void show() {
        // The width is adjusted on the window after it is shown.
        super.show();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        Display d = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // For example, a 1080-pixel-wide display yields a 940-pixel dialog.
        params.width = d.getWidth() - 140;

        //dialog的宽度
        getWindow().setAttributes(params);
    }

    /**
     * 修改题组名称完成的接口
     */
    public interface OnNameConfirmedListener {
        /**
         * 修改完题组名称回调
         *
         * @param name
         */
        void onNameConfirmed(String name);
    }
}
