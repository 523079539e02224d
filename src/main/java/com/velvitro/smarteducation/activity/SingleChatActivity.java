/*
 * Opens a one-to-one chat whose title is the contact's name and whose conversation id comes from
 * p2p applied to the contact's id, both taken from the serialized "contacts_info" extra.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;

import com.velvitro.smarteducation.bean.ContactUserInfo;

/** The chat with one person of the address book ("contacts_info"). */
public class SingleChatActivity extends ChatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText(((ContactUserInfo) getIntent().getSerializableExtra("contacts_info")).getName());
    }

    @Override
    protected String getConversationId() {
        // Reads the extra each time rather than a field, so it does not depend on onCreate having
        // finished.
        return p2p(((ContactUserInfo) getIntent().getSerializableExtra("contacts_info")).getId());
    }
}
