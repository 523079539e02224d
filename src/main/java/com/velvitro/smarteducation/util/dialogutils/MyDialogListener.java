/*
 * Dialog button callbacks: subclasses must handle the first two buttons, while the third button
 * and onCancle do nothing by default.
 */
package com.velvitro.smarteducation.util.dialogutils;

import android.content.DialogInterface;

public abstract class MyDialogListener {
    public abstract void onFirst(DialogInterface dialog);

    public abstract void onSecond(DialogInterface dialog);

    public void onThird(DialogInterface dialog) {
    }

    public void onCancle() {
    }
}
