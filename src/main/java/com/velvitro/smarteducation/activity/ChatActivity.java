/*
 * Opens one IM conversation from the kit held by LoginSampleHelper, lists its messages as
 * "author：content" rows and sends the text typed in the box. The conversation id is built from the
 * intent by getConversationId before the conversation is looked up. After a successful send the
 * box is cleared and onRefresh rebuilds the whole list.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM chat screen: the messages of one conversation and a box to send one. The conversation is
 * the discussion of a task, approval or report ("speak_type" and "speak_id"), or the chat with the
 * person the IM kit's chatting intent names. onRefresh shows what arrived meanwhile.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private EditText editContent;
    protected TextView mTitle;
    protected YWIMKit mIMKit;
    private YWConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ImageView back = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        listView = (ListView) findViewById(R.id.list_chat);
        editContent = (EditText) findViewById(R.id.edit_chat_content);
        back.setOnClickListener(this);
        findViewById(R.id.txt_chat_send).setOnClickListener(this);
        // Must be set before getConversationId, because p2p reads the signed-in user id through
        // mIMKit.
        mIMKit = LoginSampleHelper.getInstance().getIMKit();
        // A discussion gets a fixed title; otherwise the title is the target user id from the IM
        // kit's extra.
        mTitle.setText(getIntent().hasExtra("speak_id") ? "讨论" : getIntent().getStringExtra(YWIMKit.EXTRA_TARGET));
        conversation = mIMKit.getConversationService().getConversationByConversationId(getConversationId());
        onRefresh();
    }

    /** The discussion of an item, else the chat of the signed-in user and the target, the same for both. */
    protected String getConversationId() {
        if (getIntent().hasExtra("speak_id")) {
            // Example: speak_type 2 and speak_id "17" give "speak2_17"; a missing speak_type
            // counts as 0.
            return "speak" + getIntent().getIntExtra("speak_type", 0) + "_" + getIntent().getStringExtra("speak_id");
        }
        return p2p(getIntent().getStringExtra(YWIMKit.EXTRA_TARGET));
    }

    protected String p2p(String target) {
        String me = mIMKit.getIMCore().getLoginUserId();
        // Orders the two ids with String.compareTo so both sides build the same id. Me "b" with
        // target "a" gives "p2pa_b", and me "a" with target "b" gives the same.
        return me.compareTo(target) < 0 ? "p2p" + me + "_" + target : "p2p" + target + "_" + me;
    }

    /**
     * Builds a new adapter from all of the conversation's messages on every call, then scrolls to
     * the last row.
     */
    public void onRefresh() {
        List<String> rows = new ArrayList<String>();
        for (YWMessage message : conversation.getMessages()) {
            rows.add(message.getAuthorUserId() + "：" + message.getContent());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        listView.setSelection(rows.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            case R.id.txt_chat_send:
                // The message carries the signed-in user's id as author and the box text as it
                // stands, untrimmed.
                YWMessage message = new YWMessage(mIMKit.getIMCore().getLoginUserId(), editContent.getText().toString());
                conversation.sendMessage(message, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // Runs in the send callback, so the box is cleared only after a successful
                        // send and a failed message stays in it.
                        editContent.setText("");
                        onRefresh();
                    }

                    @Override
                    public void onError(int code, String info) {
                        ToastUtils.show(ChatActivity.this, "消息不能为空");
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
                break;
            default:
                break;
        }
    }
}
