/*
 * Binds a flat list of members to the member item layout, showing name, a status line, microphone
 * and camera icons and an unread-message dot. The list is held by reference, so any change made to
 * it elsewhere must be followed by setUsers or a notify call. Unread marks live in a separate set
 * of user ids that survives list swaps. Taps on the row, microphone and camera go to one listener
 * with the row's position at tap time.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.OnRecyclerViewItemClickAdapter;
import com.cydelix.tangmeeting.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The members: name, role or call result, microphone and camera, and a mark for unread private messages. */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    protected final Context context;
    /**
     * When false, the avatar view is removed from the layout on every bind.
     */
    private final boolean avatarStyle;
    private List<CbTangUser> users;
    /**
     * Ids of members with unread private messages; setHasNewMessage only edits this set, so the
     * row must be bound again for its dot to change.
     */
    private final Set<Long> newMessageUsers = new HashSet<>();
    protected OnRecyclerViewItemClickAdapter listener;

    public UserListAdapter(Context context, List<CbTangUser> users, boolean avatarStyle) {
        this.context = context;
        this.users = users;
        this.avatarStyle = avatarStyle;
    }

    public void setUsers(List<CbTangUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public CbTangUser getItemData(int position) {
        // An out-of-range position, including NO_POSITION (-1), gives null instead of throwing.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    /** How many members are in the audio by phone. */
    public int getPSTNCount() {
        int count = 0;
        for (CbTangUser user : users) {
            if (user.isAudioPstn()) {
                count++;
            }
        }
        return count;
    }

    public void setOnItemViewClickListener(OnRecyclerViewItemClickAdapter listener) {
        this.listener = listener;
    }

    public void setHasNewMessage(long userId, boolean hasNewMessage) {
        if (hasNewMessage) {
            newMessageUsers.add(userId);
        } else {
            newMessageUsers.remove(userId);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.gnet_item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CbTangUser user = users.get(position);
        holder.avatar.setVisibility(avatarStyle ? View.VISIBLE : View.GONE);
        holder.name.setText(user.getUserName());
        String status;
        // The status takes the first match: a call result wins over roles, host over presenter,
        // and presenter over a raised hand; a member with none of these shows an empty line.
        if (!TextUtils.isEmpty(user.getCallResult())) {
            status = user.getCallResult();
        } else if (user.isRoleMaster()) {
            status = context.getString(R.string.gnet_user_role_host);
        } else if (user.isRoleMainSpeaker()) {
            status = context.getString(R.string.gnet_user_role_presenter);
        } else if (user.hasHandupRole()) {
            status = context.getString(R.string.gnet_meeting_menu_handup);
        } else {
            status = "";
        }
        holder.status.setText(status);
        if (!user.isAudioOpen()) {
            holder.voice.setImageResource(R.drawable.gnet_audio_none);
        } else if (user.isAudioMute()) {
            holder.voice.setImageResource(R.drawable.gnet_mute_on);
        } else {
            holder.voice.setImageResource(R.drawable.gnet_mute_off);
        }
        // The selected state is true only for a microphone that is open and not muted.
        holder.voice.setSelected(user.isAudioOpen() && !user.isAudioMute());
        // INVISIBLE rather than GONE keeps the camera slot's width, so rows line up whether or not
        // a member shares video; the icon itself follows isShowVideo.
        holder.video.setVisibility(user.isVideoShare() ? View.VISIBLE : View.INVISIBLE);
        holder.video.setImageResource(user.isShowVideo() ? R.drawable.gnet_video_on : R.drawable.gnet_video_off);
        holder.dot.setVisibility(newMessageUsers.contains(user.getUserId()) ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind and read the position when tapped, so they follow
        // moves made since binding; getAdapterPosition gives NO_POSITION (-1) once the row is
        // removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoiceBtnClick(holder.getAdapterPosition());
                }
            }
        });
        holder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Protected so a subclass can change what a camera tap does; by default it forwards the tap to
     * the listener when one is set.
     */
    protected void onVideoClick(int position) {
        if (listener != null) {
            listener.onVedioBtnClick(position);
        }
    }

    /**
     * Looks up the item layout's child views once per created view, so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView status;
        final ImageView voice;
        final ImageView video;
        final View dot;

        Holder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.user_item_avatar);
            name = (TextView) itemView.findViewById(R.id.user_item_name);
            status = (TextView) itemView.findViewById(R.id.user_item_status);
            voice = (ImageView) itemView.findViewById(R.id.user_item_voice);
            video = (ImageView) itemView.findViewById(R.id.user_item_video);
            dot = itemView.findViewById(R.id.user_item_message_dot);
        }
    }
}
