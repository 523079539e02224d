package com.cydelix.tangmeeting.rxbus.event;

/** The meeting is over: its secondary pages close. */
public class FinishMeetingEvent {
}
