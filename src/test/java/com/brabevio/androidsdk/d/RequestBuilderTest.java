/*
 * Checks that buildSignedParams sends key and source in clear and hides the arguments in data. It
 * also checks that RobotServer can recover the arguments only with the right secret and the
 * request's own timestamp.
 */
package com.brabevio.androidsdk.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    @Test
    public void signedParamsDecryptWithTheSecretAndTimestampOnly() throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("key", "robot-key");
        args.put("userid", "user-1");
        // Chinese text, ASCII and punctuation in one value check that the text survives encryption
        // unchanged.
        args.put("info", "明天下午三点的会议在哪个会议室？Room 3, please.");
        JSONObject signed = new JSONObject(RequestBuilder.buildSignedParams("robot-key", "robot-secret", args));

        assertEquals("robot-key", signed.getString("key"));
        assertEquals("sdk", signed.getString("source"));
        assertFalse(signed.getString("data").contains("Room"));
        JSONObject plain = RobotServer.decrypt("robot-secret", signed);
        // Checking both size and values shows that nothing was added, lost or changed.
        assertEquals(args.size(), plain.length());
        for (Map.Entry<String, String> arg : args.entrySet()) {
            assertEquals(arg.getValue(), plain.getString(arg.getKey()));
        }

        for (String[] wrong : new String[][] {{"other-secret", signed.getString("timestamp")}, {"robot-secret", "1"}}) {
            // The copy goes through toString, so signed itself keeps the real timestamp for the
            // next pair.
            JSONObject altered = new JSONObject(signed.toString()).put("timestamp", wrong[1]);
            try {
                RobotServer.decrypt(wrong[0], altered);
                // fail throws AssertionError, which is an Error, so the catch below, which takes
                // only Exception, cannot swallow it.
                fail("decrypted with " + wrong[0] + " at " + wrong[1]);
            } catch (Exception expected) {
                // a wrong secret or timestamp gives another AES key
            }
        }
    }
}
