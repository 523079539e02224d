package com.velvitro.smarteducation.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.MessageActivity;
import com.velvitro.smarteducation.bean.NotificationList;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.util.SystemContent;

/**
 * The message tab: the kinds of message (tasks, approvals, notices, reports), each with its
 * unread count; a kind opens its messages (MessageActivity). The unread total shows as the home
 * screen's badge.
 */
public class MsgFragment extends BaseFragment implements ProtocalEngineObserver {
    /** Told when the unread counts changed. */
    public interface FragmentInteraction {
        void process(String data);
    }

    /** The kinds, as MessageActivity's "type" names them, with their rows and counts. */
    private static final int[] TYPES = {1, 2, 4, 5};
    private static final int[] ROWS = {R.id.ll_msg_task, R.id.ll_msg_approval, R.id.ll_msg_notice, R.id.ll_msg_report};
    private static final int[] COUNTS = {R.id.tv_msg_task_count, R.id.tv_msg_approval_count, R.id.tv_msg_notice_count, R.id.tv_msg_report_count};
    private final int[] unread = new int[TYPES.length];
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_msg, container, false);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            view.findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MessageActivity.class).putExtra("type", type));
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onNoticeRefresh();
    }

    /** Asks for the unread messages of each kind. */
    @Override
    public void onNoticeRefresh() {
        if (view == null || AppLoader.getmUserInfo() == null) {
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            HttpClientUtil engine = new HttpClientUtil(getActivity());
            engine.setObserver(this);
            engine.doGetParams(UrlUtils.getUrl("getusernewmsg", AppLoader.getmUserInfo().getUser_id(), TYPES[i], 1, 99, "", 0), i);
        }
    }

    @Override
    public void OnProtocalFinished(Object obj, int kind) {
        if (!Parser.isSuccess(obj.toString()) || view == null) {
            return;
        }
        NotificationList page = Parser.toDataEntity(obj.toString(), NotificationList.class);
        unread[kind] = page == null || page.getList() == null ? 0 : page.getList().size();
        TextView count = (TextView) view.findViewById(COUNTS[kind]);
        count.setText(String.valueOf(unread[kind]));
        count.setVisibility(unread[kind] > 0 ? View.VISIBLE : View.GONE);
        SystemContent.UNREAD_NOTICE = unread[2];
        SystemContent.UNREAD_MSG = unread[0] + unread[1] + unread[3];
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setUnReadCount(SystemContent.UNREAD_NOTICE + SystemContent.UNREAD_MSG);
        } else if (getActivity() instanceof FragmentInteraction) {
            ((FragmentInteraction) getActivity()).process(String.valueOf(SystemContent.UNREAD_NOTICE + SystemContent.UNREAD_MSG));
        }
    }

    @Override
    public void OnProtocalError(int errorCode, int kind) {
    }
}
