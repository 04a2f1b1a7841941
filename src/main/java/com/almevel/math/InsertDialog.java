/*
 * Hosts a MathCanvasView as the dialog's whole content and initializes it before it is shown.
 * Inserting or cancelling on the canvas closes the dialog. Every dismissal, whatever its cause,
 * calls release, which disconnects the canvas's recognizer.
 */
package com.almevel.math;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;

import com.almevel.template.R;

public class InsertDialog extends Dialog implements DialogInterface.OnDismissListener, MathCanvasView.InsertListener {
    public final MathCanvasView canvas;

    public InsertDialog(Context context) {
        super(context, R.style.Transparent4);
        canvas = new MathCanvasView(context);
        canvas.init();
        this.setContentView(canvas);
        canvas.setOnInsertListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onCancelRequest() {
        dismiss();
    }

    @Override
    public void onInsert(SpannableString latex) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        canvas.release();
    }
}
