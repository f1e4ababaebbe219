/*
 * Plain JUnit tests, without Robolectric, of TunUtils' per-app whitelist parsing and of its
 * payload sealing with associated data.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashSet;
import javax.crypto.AEADBadTagException;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.Test;

public class TunUtilsTest {
    @Test
    public void whitelistDropsOwnPackageAndDuplicatesAndNeedsOneApp() throws Exception {
        JSONObject obj = new JSONObject("{\"android_per_app_mode\":\"whitelist\","
                + "\"android_allowed_packages\":[\"a\",\"b\",\"a\",\"self\"]}");
        // [a, b, a, self] gives {a, b} in first-seen order: the duplicate a and the caller's own
        // package self are dropped.
        assertEquals(new WhitelistMode(new LinkedHashSet<>(Arrays.asList("a", "b"))), TunUtils.parsePerAppMode(obj, "self"));

        JSONObject onlySelf = new JSONObject("{\"android_per_app_mode\":\"whitelist\",\"android_allowed_packages\":[\"self\"]}");
        // A list holding only the own package leaves no app, and that is refused.
        assertThrows(IllegalArgumentException.class, () -> TunUtils.parsePerAppMode(onlySelf, "self"));
    }

    @Test
    public void sealedPayloadOpensOnlyWithSameAad() throws Exception {
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        byte[] secret = new byte[32];
        Arrays.fill(secret, (byte) 7);
        byte[] frame = TunUtils.encryptPayload(secret, key, new byte[] {1});

        // The 32-byte secret grows by 32 bytes when sealed.
        assertEquals(64, frame.length);
        assertArrayEquals(secret, TunUtils.decryptPayload(frame, key, new byte[] {1}));
        // Opening with associated data {2} instead of {1} fails the authentication tag check.
        assertThrows(AEADBadTagException.class, () -> TunUtils.decryptPayload(frame, key, new byte[] {2}));
    }
}
