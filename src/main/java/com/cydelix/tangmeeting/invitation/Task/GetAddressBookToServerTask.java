/*
 * Saves the given list to the server-contacts table on a background thread, then passes the same
 * list to the listener on the main thread. The listener must not be null, and only the application
 * context is kept, so the task holds no activity while it runs.
 */
package com.cydelix.tangmeeting.invitation.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.dao.DaoContactServer;

import java.util.List;

/** Stores the cloud contacts pulled off the main thread, then tells the listener. */
public class GetAddressBookToServerTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final IGetAddressBookToServer listener;
    private final List<BeanContactServer> contacts;

    public GetAddressBookToServerTask(Context context, IGetAddressBookToServer listener, List<BeanContactServer> contacts) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.contacts = contacts;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DaoContactServer.getInstance(context).saveContacts(contacts);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.getAddressBookToTableServer(contacts);
    }
}
