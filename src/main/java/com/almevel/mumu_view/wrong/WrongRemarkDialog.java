/*
 * A dialog for typing a text remark. The constructor inflates the layout, wires the close, submit
 * and cancel clicks, and limits input to 300 characters with a live counter. Submit trims the text
 * and, only when something is left, passes it to the registered RemarkSubmitListener and closes.
 * Close and cancel just dismiss. show resizes the window after it appears so it spans the display
 * width minus 140 pixels.
 */
package com.almevel.mumu_view.wrong;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu_view.R;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;

import java.util.Locale;

public class WrongRemarkDialog extends Dialog implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 关闭
     */
    private ImageView closeImg;
    /**
     * 内容输入框
     */
    private ContainsEmojiEditText contentEdit;
    /**
     * 提交
     */
    private Button sureButton;
    /**
     * 取消
     */
    private Button cancelButton;
    /**
     * 字数
     */
    private TextView numText;


    /**
     * Kept for inflating the layout and for fetching the window service in show.
     */
    private Context context;
    private View contentView;
    private RemarkSubmitListener listener;

    public WrongRemarkDialog(@NonNull Context context) {
        super(context, R.style.dialogActivity);
        this.context = context;
        initViews();
    }

    /**
     * Searches only the inflated contentView, and the generic return type lets callers assign to
     * any View subtype without a cast. It works only after initViews has set contentView.
     */
    private <T extends View> T lookupView(@IdRes int id) {
        return contentView.findViewById(id);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Inflated with no parent and set as the content before any lookup, because lookupView
        // reads from contentView.
        contentView = View.inflate(context, R.layout.dialog_edit_wrong_remark, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // 控件初始化和设置点击事件
        titleText = lookupView(R.id.wrong_remark_title_tv);
        closeImg = lookupView(R.id.wrong_remark_close_img);
        contentEdit = lookupView(R.id.wrong_remark_et);
        sureButton = lookupView(R.id.wrong_remark_sure_btn);
        cancelButton = lookupView(R.id.wrong_remark_cancel_btn);
        numText = lookupView(R.id.wrong_remark_num_tv);
        closeImg.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // 文本监听
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int selStart;
            private int selEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full current text so afterTextChanged can read its length.
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selStart = contentEdit.getSelectionStart();
                selEnd = contentEdit.getSelectionEnd();

                // 更新字数
                numText.setText(String.format(Locale.getDefault(),"%d/300", text.length()));
                // 最多300个字符
                if (text.length() > 300) {
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selStart;
                    contentEdit.setText(s);
                    contentEdit.setSelection(tempSelection);
                    Toast.makeText(getContext(), "你输入的字数已经超过了！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 设置监听
     */
    public void setListener(RemarkSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * 设置内容显示
     */
    public void setContentText(String content) {
        contentEdit.setText(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wrong_remark_close_img) {
            dismiss();
        } else if (id == R.id.wrong_remark_sure_btn) {
            // The text is trimmed, so input made only of whitespace keeps the dialog open and the
            // listener is not called.
            String content = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                if (listener != null)
                    listener.onSubmit(content);
                // Closes after a non-empty submit even when no listener is set.
                this.dismiss();
            }

        } else if (id == R.id.wrong_remark_cancel_btn) {
            dismiss();

        }
    }

    @Override
    public void show() {
        // The width is set after super.show has displayed the window. It is the display width
        // minus 140 pixels, so a 1080-pixel display gives a dialog 940 pixels wide.
        super.show();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = screenWidth - 140;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * onSubmit receives only trimmed, non-empty text.
     */
    public interface RemarkSubmitListener {
        void onSubmit(String content);
    }
}
