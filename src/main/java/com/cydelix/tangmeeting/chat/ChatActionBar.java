/*
 * Wires the chat input row to the page. The page first hands in the smiley panel and its
 * container, then calls initListener once. After that, send passes the typed text to the page's
 * listener, the smiley button shows or hides the panel, and a picked smiley is typed into the text
 * box.
 */
package com.cydelix.tangmeeting.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydelix.tangmeeting.R;

/** The chat's input row: the text, the smiley button (opens the smiley panel below) and send. */
public class ChatActionBar extends LinearLayout {
    private Activity activity;
    private SmileyPanel smileyPanel;
    private FrameLayout bottomLayout;

    public ChatActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSmileyPanel(SmileyPanel smileyPanel) {
        this.smileyPanel = smileyPanel;
    }

    public void setBottomLayout(FrameLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public EditText getChatMsgTV() {
        return (EditText) findViewById(R.id.chat_text_tv);
    }

    /**
     * setSmileyPanel and setBottomLayout must be called before this, because the smiley button and
     * the panel listener use both fields.
     */
    public void initListener(final OnMessageSendListener listener) {
        findViewById(R.id.common_send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text, untrimmed and possibly empty; checking for blanks and
                // clearing the box are left to the listener.
                listener.onMessageSend(getChatMsgTV().getText().toString());
            }
        });
        findViewById(R.id.chat_smiley_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel's container: a VISIBLE one becomes GONE and takes no space,
                // and any other state makes it VISIBLE.
                bottomLayout.setVisibility(bottomLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        smileyPanel.setOnSmileyClickListener(new SmileyPanel.OnSmileyClickListener() {
            @Override
            public void onSmileyClick(String smiley) {
                // Inserts at the cursor, not at the end; with a selection the smiley goes before
                // it, and the selected text stays in place.
                getChatMsgTV().getText().insert(getChatMsgTV().getSelectionStart(), smiley);
            }
        });
    }
}
