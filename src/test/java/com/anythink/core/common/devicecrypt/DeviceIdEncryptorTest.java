/*
 * Checks DeviceIdEncryptor.encryptDeviceFields from end to end: it swaps the device-ID fields of a
 * JSON object for a dev_f object, and a holder of the private key gets them back. With the
 * built-in server key the test only checks the shape of the output. It then installs its own P-256
 * key pair, encrypts, and redoes the receiving side with ECDH and AES-GCM to read the original
 * values back.
 */
package com.anythink.core.common.devicecrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdEncryptorTest {
    /**
     * URL-safe alphabet with no padding and no line breaks, the form that k and v must be in for
     * these decodes to succeed.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    @Test
    public void encryptedFieldsDecryptWithMatchingKey() throws Exception {
        // The built-in server key encrypts on the JVM and takes the fields out.
        JSONObject device = new JSONObject().put("imei", "860000000000001").put("model", "x");
        assertTrue(DeviceIdEncryptor.encryptDeviceFields(device));
        assertFalse(device.has("imei"));
        assertEquals("v0.v0", device.getJSONObject("dev_f").getString("e"));
        // Each payload gets its own ephemeral key, as the IV is fixed.
        JSONObject again = new JSONObject().put("imei", "860000000000001");
        assertTrue(DeviceIdEncryptor.encryptDeviceFields(again));
        assertFalse(again.getJSONObject("dev_f").getString("k").equals(device.getJSONObject("dev_f").getString("k")));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = generator.generateKeyPair();
        // Puts a generated public key into the private static cache by reflection, so the test
        // holds the matching private key; the finally block sets it back to null so no other test
        // sees this key.
        Field publicKey = DeviceIdEncryptor.class.getDeclaredField("cachedPublicKey");
        publicKey.setAccessible(true);
        publicKey.set(null, server.getPublic());
        try {
            device = new JSONObject().put("oaid", "abc").put("android_id", "42");
            assertTrue(DeviceIdEncryptor.encryptDeviceFields(device));
        } finally {
            publicKey.set(null, null);
        }
        JSONObject packed = device.getJSONObject("dev_f");
        // k is the ephemeral public key as an uncompressed point: one prefix byte, then X and Y of
        // 32 bytes each, 65 bytes in all.
        byte[] point = Base64.decode(packed.getString("k"), FLAGS);
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
        PublicKey client = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, ((ECPublicKey) server.getPublic()).getParams()));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        // The raw ECDH secret, 32 bytes for P-256, becomes the AES key as it is; GCM runs with a
        // 128-bit tag and a nonce of twelve zero bytes.
        agreement.doPhase(client, true);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(agreement.generateSecret(), "AES"), new GCMParameterSpec(128, new byte[12]));
        // The encoded point is the associated data, so decryption fails if k was altered.
        cipher.updateAAD(point);
        JSONObject plain = new JSONObject(new String(cipher.doFinal(Base64.decode(packed.getString("v"), FLAGS)), StandardCharsets.UTF_8));
        assertEquals("abc", plain.getString("oaid"));
        assertEquals("42", plain.getString("android_id"));
    }
}
