/*
 * Builds a popup with a horizontal row of three text items for a member: chat, make presenter and
 * remove. A tap on any item first closes the popup and then calls the one listener method that
 * matches the item's index. setItemVisible hides the items the caller does not want shown.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** The menu on a member: chat, make presenter, remove from the meeting. */
public class UserActionMenu extends PopupWindow {
    public interface UserMenuItemClickListener {
        void onChatItemClick();

        void onSpeakerItemClick();

        void onKickoutItemClick();
    }

    /**
     * Indexed 0 chat, 1 make presenter, 2 remove; the click handler and setItemVisible both rely
     * on this order.
     */
    private final TextView[] items = new TextView[3];

    public UserActionMenu(Context context, View anchor, int offsetY, final UserMenuItemClickListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int[] texts = {R.string.gnet_user_menu_chat, R.string.gnet_user_menu_speaker, R.string.gnet_user_menu_kickout};
        int[] ids = {R.id.user_menu_chat, R.id.user_menu_speaker, R.id.user_menu_kickout};
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            items[i] = new TextView(context);
            items[i].setId(ids[i]);
            items[i].setText(texts[i]);
            // setPadding takes pixels, so this spacing does not scale with screen density.
            items[i].setPadding(24, 16, 24, 16);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the callback, so it is gone whatever the
                    // listener does next.
                    dismiss();
                    if (which == 0) {
                        listener.onChatItemClick();
                    } else if (which == 1) {
                        listener.onSpeakerItemClick();
                    } else {
                        listener.onKickoutItemClick();
                    }
                }
            });
            content.addView(items[i]);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    /** Which of chat, make presenter and remove show. */
    public void setItemVisible(boolean[] visible) {
        // visible must hold at least three entries, one per item in the same order; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i++) {
            items[i].setVisibility(visible[i] ? View.VISIBLE : View.GONE);
        }
    }
}
