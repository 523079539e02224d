/*
 * Callback called on the main thread by GetAddressBookToServerTask with the list it saved.
 */
package com.cydelix.tangmeeting.invitation.Task;

import com.cydelix.db.bean.BeanContactServer;

import java.util.List;

/** Hears that the cloud contacts pulled are stored. */
public interface IGetAddressBookToServer {
    void getAddressBookToTableServer(List<BeanContactServer> contacts);
}
