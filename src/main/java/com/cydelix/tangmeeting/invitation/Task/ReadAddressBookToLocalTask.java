/*
 * Queries the phone-number rows of the contacts provider in doInBackground, builds one
 * BeanContactLocal per number, optionally saves them there too, and gives the list to
 * onPostExecute on the main thread. save and notify are independent: a task can save without
 * telling anyone, or tell without saving.
 */
package com.cydelix.tangmeeting.invitation.Task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.dao.DaoContactLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the people with a phone number from the phone's address book off the main thread; keeps them in the local
 * table when asked (save), and hands them to the listener when asked (notify).
 */
public class ReadAddressBookToLocalTask extends AsyncTask<Void, Void, List<BeanContactLocal>> {
    private final Context context;
    private final IGetAddressBookToLocal listener;
    private final boolean save;
    private final boolean notify;

    public ReadAddressBookToLocalTask(Context context, IGetAddressBookToLocal listener, boolean save, boolean notify) {
        // Keeping the application context stops the task from holding an activity while it runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.save = save;
        this.notify = notify;
    }

    @Override
    protected List<BeanContactLocal> doInBackground(Void... voids) {
        List<BeanContactLocal> contacts = new ArrayList<>();
        // Each row is one phone number, so a person with two numbers gives two entries; rows come
        // sorted by display name.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor == null) {
            // A null cursor yields an empty list, not null.
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (!TextUtils.isEmpty(number)) {
                    // A number with no name uses the number as its name: a nameless row with
                    // "555-0100" gives name and phone both "555-0100".
                    contacts.add(new BeanContactLocal(TextUtils.isEmpty(name) ? number : name, number));
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row fails.
            cursor.close();
        }
        if (save) {
            // Saving runs here, off the main thread, before the list is returned.
            DaoContactLocal.getInstance().saveContacts(contacts);
        }
        return contacts;
    }

    @Override
    protected void onPostExecute(List<BeanContactLocal> contacts) {
        // When notify is false, the listener is never called.
        if (notify) {
            listener.getAddressBookToTableLocal(contacts);
        }
    }
}
