/*
 * Carries the settings of one dialog request, as a mutable bean with getters and setters. Texts,
 * button labels with their listeners, and display flags are set here, and the code that builds the
 * dialog reads them back. Nothing is checked, and no setting depends on another.
 */
package com.cydelix.tangmeeting.components;

import android.content.DialogInterface;
import android.text.SpannableString;

/** What the meeting page's confirmation dialog shows, and how it is queued. */
public class DialogConfig {
    private String title;
    private String message;
    /**
     * Stored apart from message; isUsingSpannableString only reports whether this one is non-null.
     */
    private SpannableString spannableText;
    private String positiveText;
    private String negtiveText;
    private DialogInterface.OnClickListener onPositiveClickListener;
    private DialogInterface.OnClickListener onNegtiveClickListener;
    /**
     * Defaults to true; the other flags default to false.
     */
    private boolean cancelable = true;
    private boolean contentAlignCenter;
    /**
     * This flag and showInQueue are only stored; this class gives them no behaviour of its own.
     */
    private boolean delayShow;
    private boolean showInQueue;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public SpannableString getSpannableText() { return spannableText; }
    public void setSpannableText(SpannableString spannableText) { this.spannableText = spannableText; }
    /**
     * True for any non-null spannable, even an empty one.
     */
    public boolean isUsingSpannableString() { return spannableText != null; }
    public String getPositiveText() { return positiveText; }
    public DialogInterface.OnClickListener getOnPositiveClickListener() { return onPositiveClickListener; }
    /**
     * The label and listener are set in one call, so a button's text and action change together; a
     * null listener is stored as given.
     */
    public void setPositive(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        onPositiveClickListener = listener;
    }
    public String getNegtiveText() { return negtiveText; }
    public DialogInterface.OnClickListener getOnNegtiveClickListener() { return onNegtiveClickListener; }
    public void setNegtive(String text, DialogInterface.OnClickListener listener) {
        negtiveText = text;
        onNegtiveClickListener = listener;
    }
    public boolean isCancelable() { return cancelable; }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public boolean isContentAlignCenter() { return contentAlignCenter; }
    public void setContentAlignCenter(boolean contentAlignCenter) { this.contentAlignCenter = contentAlignCenter; }
    public boolean isDelayShow() { return delayShow; }
    public void setDelayShow(boolean delayShow) { this.delayShow = delayShow; }
    public boolean isShowInQueue() { return showInQueue; }
    public void setShowInQueue(boolean showInQueue) { this.showInQueue = showInQueue; }
}
