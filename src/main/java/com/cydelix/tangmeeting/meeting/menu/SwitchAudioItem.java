/*
 * A bottom-menu button with an icon and a label that switches between phone audio and network
 * audio. setState picks the label for VOIP or PSTN and, in PSTN, shows a disabled icon when the
 * record-audio permission is missing and the stored "audioPermAsked" flag is true. setPressed
 * swaps in the pressed or normal look unless the item is in PSTN without that permission.
 * currentState links the two, and updateView re-applies the last state so a change in permission
 * or in the flag is picked up.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SharedUtils;

public class SwitchAudioItem extends LinearLayout implements BottomMenuItem {
    private Context mContext;

    private ImageView iconImg;
    private TextView iconText;

    private Drawable imgStatePressed;
    private Drawable imgStateNormal;
    private Drawable imgStateDisable;

    private int colorPressed;
    private int colorNormal;

    /**
     * Last state given to setState; null until the first call, and setPressed then treats the item
     * as not PSTN.
     */
    private STATE currentState;

    public SwitchAudioItem(Context context) {
        this(context, null);
    }

    /**
     * Loads the three icons and two colours once and starts in the normal look.
     */
    public SwitchAudioItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        //布局
        LayoutInflater.from(context).inflate(R.layout.gnet_layout_bottom_menu_item, this);
        iconImg = (ImageView) findViewById(R.id.bottom_menu_item_icon_img);
        iconText = (TextView) findViewById(R.id.bottom_menu_item_icon_txt);

        //状态
        imgStatePressed = ContextCompat.getDrawable(context, R.drawable.gnet_switch_audio_pressed);
        imgStateNormal = ContextCompat.getDrawable(context, R.drawable.gnet_switch_audio);
        imgStateDisable = ContextCompat.getDrawable(context,R.drawable.gnet_switch_audio_disable);
        colorPressed = ContextCompat.getColor(context, R.color.gnet_appColorPrimary);
        colorNormal = ContextCompat.getColor(context, R.color.gnet_alpha_40_white);

        iconImg.setImageDrawable(imgStateNormal);
        iconText.setTextColor(colorNormal);
        // In the layout editor preview a literal label is set instead of the string resource
        // lookup.
        if (this.isInEditMode()) {
            iconText.setText("切换电话");
        } else {
            iconText.setText(getResources().getString(R.string.gnet_meeting_mobile_change));
        }
    }

    @Override
    public void setState(STATE state) {
        // The icon is reset first so a disabled icon from an earlier PSTN call does not stay; the
        // text colour is left as it is.
        iconImg.setImageDrawable(imgStateNormal);
        if(state == STATE.VOIP) {
            iconText.setText(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_change));
        } else if(state == STATE.PSTN) {
            iconText.setText(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_change_net_voice));
            // Missing permission alone keeps the normal icon; it turns disabled only once the flag
            // is also true.
            if(!PermissionsChecker.hasRecordAudioPerm(mContext)) {
                boolean hasAsked = (boolean) SharedUtils.get(mContext, "audioPermAsked",false);
                if(hasAsked) {
                    iconImg.setImageDrawable(imgStateDisable);
                }
            }
        }
        currentState = state;
    }

    @Override
    public void setPressed(boolean pressed) {
        // With PSTN and no record permission, press feedback is skipped, so the icon stays as
        // setState last left it.
        if(currentState == STATE.PSTN && !PermissionsChecker.hasRecordAudioPerm(mContext)) {
            //do nothing
        } else {
            if (pressed) {
                iconImg.setImageDrawable(imgStatePressed);
                iconText.setTextColor(colorPressed);
            } else {
                iconImg.setImageDrawable(imgStateNormal);
                iconText.setTextColor(colorNormal);
            }
        }
    }

    public void updateView() {
        // With a null currentState neither branch matches, so this only resets the icon and keeps
        // the state null.
        setState(currentState);
    }
}
