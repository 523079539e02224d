// Stand-in for the meeting SDK's audio preference (com.cydelix.sdk, not served).
package com.cydelix.sdk;

public enum PreferredVoiceType {
    NONE, VOIP, PSTN, CALL_IN
}
