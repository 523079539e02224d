package com.cydelix.tangmeeting.rxbus.event;

/** The user cancelled the join while the phone was being called: the meeting is left (or ended by its host). */
public class ExitMeetingEvent {
}
