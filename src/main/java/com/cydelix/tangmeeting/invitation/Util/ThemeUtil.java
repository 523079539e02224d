/*
 * Hashes a string key onto one of four avatar colour resources.
 */
package com.cydelix.tangmeeting.invitation.Util;

import com.cydelix.tangmeeting.R;

/** Picks a contact's avatar colour from its name or number, the same one each time. */
public class ThemeUtil {
    private static final int[] AVATARS = {R.color.gnet_avatar_1, R.color.gnet_avatar_2, R.color.gnet_avatar_3,
            R.color.gnet_avatar_4};

    public static int getRandomAvator(String key) {
        // The mask clears the sign bit, so a negative hash still gives a valid index: a hash of -7
        // becomes 2147483641, and 2147483641 % 4 picks index 1.
        return AVATARS[key == null ? 0 : (key.hashCode() & 0x7fffffff) % AVATARS.length];
    }
}
