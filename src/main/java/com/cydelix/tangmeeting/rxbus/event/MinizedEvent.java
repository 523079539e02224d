package com.cydelix.tangmeeting.rxbus.event;

/** The meeting was minimised to the floating window. */
public class MinizedEvent {
}
