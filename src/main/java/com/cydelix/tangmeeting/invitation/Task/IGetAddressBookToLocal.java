/*
 * Callback called on the main thread by ReadAddressBookToLocalTask when its notify flag is set.
 */
package com.cydelix.tangmeeting.invitation.Task;

import com.cydelix.db.bean.BeanContactLocal;

import java.util.List;

/** Hears the phone's address book once it is read (null when it may not be read). */
public interface IGetAddressBookToLocal {
    void getAddressBookToTableLocal(List<BeanContactLocal> contacts);
}
