/*
 * Dialog that asks for a title for a wrong-question redo and passes the result to a
 * ConfirmListener. The hint is a suggested title built from the prefix, today's month-day and a
 * redo count read from SaveDate, and a text watcher caps typed input at 20 characters. Confirming
 * dismisses the dialog, then hands over the typed text, or the hint when nothing was typed.
 */
package com.almevel.mumu.wrong.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevel.mumu.wrong.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;

public class RedoTitleDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button cancel, sure;
    private ContainsEmojiEditText contentET;
    private ConfirmListener listener;
    private ImageView closeImage;
    private View contentView;
    private String subTitle;
    private String prefix;

    public RedoTitleDialog(@NonNull Context context, String prefix,String subTitle) {
        super(context, R.style.dialogActivity);
        this.context = context;
        this.prefix=prefix;
        this.subTitle=subTitle;
        initViews();
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.dialog_download_preview, null);
        setContentView(contentView);
        closeImage = (ImageView) findViewById(R.id.dialog_download_close_img);
        contentET = (ContainsEmojiEditText) findViewById(R.id.dialog_download_title_et);
        cancel = (Button) findViewById(R.id.dialog_download_cancel_btn);
        sure = (Button) findViewById(R.id.dialog_download_sure_btn);
        cancel.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Defaults to 1; the stored wrongcount is used only when the saved wrongdate equals
        // today's month-day + the user's uid + subTitle, so a new day, user or subTitle starts
        // again at 1.
        int redoCount = 1;
        String date = DateUtils.getPresentDateByMMdd() + GlobalVariable.getInstance().getUser().getUid() + subTitle;
        if (date.equals((String) SaveDate.getInstence(context).getParam("wrongdate", ""))) {
            redoCount = (Integer) SaveDate.getInstence(context).getParam("wrongcount",1);
        }

        // setMaxEms bounds the field's width in ems, not its length; the watcher below enforces
        // the 20-character cap.
        contentET.setMaxEms(20);
        contentET.setHint(prefix + DateUtils.getPresentDateByMMdd()+ "第"
            + redoCount
            + "次错题重做");
        contentET.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Keeps the current text so afterTextChanged can check its length.
                lastText = s;
            }

            @Override
            public void afterTextChanged(final Editable s) {
                selectionStart = contentET.getSelectionStart();
                selectionEnd = contentET.getSelectionEnd();
                // Over 20 characters, the span from one before the cursor to the selection end is
                // deleted, which for a plain caret removes the character just entered; the text is
                // set back, the cursor is placed at the position captured before deleting, and a
                // toast is shown.
                if (lastText.length() > 20) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    contentET.setText(s);
                    contentET.setSelection(tempSelection);
                    Toast.makeText(getContext(), "标题最多20个字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must be called before the confirm button is used, since onClick calls the listener without a
     * null check.
     */
    public void setListener(@NonNull final ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.dialog_download_cancel_btn) {
            dismiss();
        } else if (viewId == R.id.dialog_download_close_img) {
            dismiss();
        } else if (viewId == R.id.dialog_download_sure_btn) {
            String userInputName = contentET.getText().toString();
            // An empty field falls back to the suggested hint title set in initViews.
            String name = TextUtils.isEmpty(userInputName) ? contentET.getHint().toString() : userInputName;
            // Dismissed before the callback, so the listener runs with the dialog already closed.
            dismiss();
            listener.onConfirm(name);
        }
    }

    @Override public void show() {
        // Window attributes are changed after super.show(), and the width is set in pixels.
        super.show();
        //设置宽度
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 140;    //宽度为屏幕宽度减去140
        getWindow().setAttributes(p);     //设置生效
    }

    public interface ConfirmListener {
        void onConfirm(String name);
    }
}
