package io.realm.exceptions;

/**
 * Replacement for Realm's RealmException (Realm is not served): an error inside the Realm.
 */
public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
