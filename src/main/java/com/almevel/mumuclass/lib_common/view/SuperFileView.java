package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Document preview. The app's document engine (Tencent TBS) is an outside engine that does not
 * run here, so this view shows the document's name and page count (PDF pages are counted from
 * the file's page objects) and opens the file in an app that reads it.
 */
public class SuperFileView extends FrameLayout {

    /** Asked for the file when the view is shown; it answers with displayFile. */
    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);
    }

    private final Activity activity;
    private final TextView nameView;
    private final TextView pagesView;
    private final Button openButton;
    private OnGetFilePathListener listener;
    private File file;

    public SuperFileView(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        nameView = new TextView(activity);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.BLACK);
        nameView.setGravity(Gravity.CENTER);
        pagesView = new TextView(activity);
        pagesView.setTextColor(Color.GRAY);
        pagesView.setGravity(Gravity.CENTER);
        openButton = new Button(activity);
        openButton.setText("打开文件");
        openButton.setVisibility(GONE);
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    FileUtil.openFile(SuperFileView.this.activity, file.getAbsolutePath());
                }
            }
        });
        box.addView(nameView);
        box.addView(pagesView);
        box.addView(openButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    /** Shows the view and asks the listener for the file. */
    public void show() {
        setVisibility(VISIBLE);
        if (file == null) {
            nameView.setText("正在加载文件...");
        }
        if (listener != null) {
            listener.onGetFilePath(this);
        }
    }

    /** Shows the file's name and page count. */
    public void displayFile(File file) {
        this.file = file;
        if (file == null || !file.exists()) {
            nameView.setText("文件不存在");
            pagesView.setText("");
            openButton.setVisibility(GONE);
            return;
        }
        nameView.setText(file.getName());
        int pages = pageCount(file);
        pagesView.setText(pages > 0 ? String.format(Locale.getDefault(), "共%d页", pages) : "");
        openButton.setVisibility(VISIBLE);
    }

    /** A PDF's pages, counted from its page objects ("/Type /Page", not the "/Pages" tree). */
    private static int pageCount(File file) {
        if (!file.getName().toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            return 0;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
            int pages = 0;
            while (page.find()) {
                pages++;
            }
            return pages;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Ends the preview; the view shows nothing until the next displayFile. */
    public void onStopDisplay() {
        file = null;
        nameView.setText("");
        pagesView.setText("");
        openButton.setVisibility(GONE);
    }
}
