/*
 * Outcomes of PermissionsChecker.checkRecordAudioRecPerm: held, never asked before, or asked
 * before without a grant.
 */
package com.cydelix.tangmeeting.util;

public enum PermState {
    DEFAULT, GRANTED, DENIED
}
