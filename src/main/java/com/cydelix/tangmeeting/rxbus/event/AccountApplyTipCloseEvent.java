package com.cydelix.tangmeeting.rxbus.event;

/** The account-apply tip in the chat was closed. */
public class AccountApplyTipCloseEvent {
}
