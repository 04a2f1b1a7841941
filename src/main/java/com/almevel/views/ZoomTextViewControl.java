/*
 * A control panel that edits the TextModel of one attached ZoomTextView, with an EditText for the
 * text, a horizontal color list and a SeekBar for text size. Each widget writes its value into the
 * model and then calls refreshTextStyle so the box redraws. setZoomTextView attaches a box and
 * loads its text and size into the widgets. The color list and SeekBar handlers use the attached
 * box directly, so one must be attached before they are used.
 */
package com.almevel.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.adapter.ColorsAdapter;
import com.almevel.mumuclass.lib_common.entity.TextModel;
import com.almevel.template.R;
import com.almevel.utils.ItemClickListener;

/**
 * @description :控制面板
 */
public class ZoomTextViewControl extends FrameLayout {

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;
    private ZoomTextView zoomTextView;

    public ZoomTextViewControl(Context context) {
        this(context, null);
    }

    public ZoomTextViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.layout_zoom_textview_control, null);
        ButterKnife.bind(this, rootView);
        addView(rootView);

        // 设置颜色选择列表
        setupColorList();

        // 字体大小调整
        bindSeekBar();

        // 文字输入框
        bindTextWatcher();

    }

    private void bindTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the text handler tolerates having no box attached.
                if (zoomTextView != null) {
                    zoomTextView.getModel().setText(s.toString());
                    zoomTextView.refreshTextStyle();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Text size is progress plus 6, the inverse of setValues; progress 12 gives size
                // 18, and progress 0 gives the smallest size, 6.
                zoomTextView.getModel().setTextSize(progress + 6);
                zoomTextView.refreshTextStyle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupColorList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false);

        recyclerView.setLayoutManager(manager);
        // The adapter lists TextModel.colors, and a click stores the tapped position in the model
        // rather than a color value.
        ColorsAdapter adapter = new ColorsAdapter(getContext(), TextModel.colors);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                zoomTextView.getModel().setColorPosition(position);
                zoomTextView.refreshTextStyle();
            }
        });
    }

    public void setValues(TextModel model) {
        editText.setText(model.getText());
        // Subtracting 6 maps the size back to progress; setting text and progress here fires the
        // listeners above, which write the same values back into the model.
        seekBar.setProgress(model.getTextSize() - 6);
    }

    public void setZoomTextView(ZoomTextView textView) {
        // The field is set before setValues because the listeners that setValues fires read it.
        this.zoomTextView = textView;

        setValues(textView.getModel());
    }
}
