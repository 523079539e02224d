/*
 * A plain enum naming two share targets, QQ and WX, with no behaviour of its own.
 */
package com.cydelix.tangmeeting.share;

/** Where a meeting invitation is shared to. */
public enum ShareType {
    QQ, WX
}
