// Stand-in for the meeting SDK's copy of the user's cloud contacts (com.cydelix.db.dao, not served): in memory.
package com.cydelix.db.dao;

import android.content.Context;

import com.cydelix.db.bean.BeanContactServer;

import java.util.ArrayList;
import java.util.List;

public class DaoContactServer {
    private static final DaoContactServer instance = new DaoContactServer();
    private final List<BeanContactServer> contacts = new ArrayList<>();

    public static DaoContactServer getInstance(Context context) {
        return instance;
    }

    /** Keeps the list pulled; an empty pull (nothing newer) keeps what was there. */
    public synchronized void saveContacts(List<BeanContactServer> list) {
        if (!list.isEmpty()) {
            contacts.clear();
            contacts.addAll(list);
        }
    }
}
