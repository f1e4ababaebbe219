/*
 * Encrypts a device-info JSON object's identifier fields into a single nested entry before it
 * leaves the device. The public entry point copies whichever of the seven listed identifier keys
 * are present, serializes them to UTF-8 JSON and seals them with AES-GCM. The AES key comes from
 * ECDH between a fresh secp256r1 key pair and a fixed embedded P-256 public key, which is decoded
 * once and cached. On success the plaintext identifiers are replaced by a "dev_f" object holding a
 * version tag, the ephemeral public point and the ciphertext. On any failure that entry is dropped
 * and the original identifiers are put back.
 */
package com.anythink.core.common.devicecrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class DeviceIdEncryptor {
    private static final String TYPE_FIELD_KEY = "e";

    private static final String VALUE_FIELD_KEY = "v";

    private static final String KEY_FIELD_KEY = "k";

    private static final String DEVICE_FIELD_KEY = "dev_f";

    private static final String VERSION_VALUE = "v0.v0";

    /**
     * The only keys that are encrypted and then stripped from the device object; any other key in
     * it is left as plain text.
     */
    private static final String[] SENSITIVE_FIELDS = {
            "gaid", "imei", "oaid", "android_id", "mac", "device_set", "amazon_id"
    };

    private static final String PUBLIC_KEY_BASE64 =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEFQz1GZcPwtEiUOeFXsWv6NxU+cRik4onhY"
                    + "GIf34vusEhRovaZ/71tuZ2wq1sTcQvVdHGQuSVGiQb5MZz2rLG5g==";

    private static final int AES_KEY_BYTES = 32;

    private static final int GCM_TAG_BITS = 128;

    /**
     * A 12-byte nonce, the standard GCM size, shared by every encryption in this class.
     */
    private static final byte[] GCM_IV = new byte[12];

    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Volatile so the double-checked locking in getPublicKey publishes a fully built key to other
     * threads.
     */
    private static volatile PublicKey cachedPublicKey;

    private static volatile KeyBundle cachedKeyBundle;

    private DeviceIdEncryptor() { /* no-op */ }

    /**
     * Returns true when there is nothing to encrypt or encryption succeeded, and false on failure.
     * In the false case the object again holds its original identifiers and no "dev_f" entry.
     */
    public static boolean encryptDeviceFields(JSONObject deviceJson) {
        if (deviceJson == null || !hasSensitiveFields(deviceJson)) {
            return true;
        }

        // Save original fields for backup purposes
        final JSONObject backup = copySensitiveFields(deviceJson);

        try {
            final PublicKey publicKey = getPublicKey();
            return encryptOrRestore(deviceJson, publicKey, backup);
        } catch (Throwable err) {
            // Remove encrypted field if encryption fails
            try {
                deviceJson.remove(DEVICE_FIELD_KEY);
            } finally {
                // Restore to ensure consistency
                restoreFields(deviceJson, backup);
            }
            return false;
        }
    }

    /**
     * Same flow as the public overload but with a caller-supplied public key and no outer handler.
     * It leaves recovery entirely to encryptOrRestore.
     */
    private static boolean encryptDeviceFields(JSONObject deviceJson, PublicKey publicKey) {
        if (deviceJson == null) {
            return true;
        }
        return encryptOrRestore(deviceJson, publicKey, copySensitiveFields(deviceJson));
    }

    /**
     * Shallow copy: each value is the same object that deviceJson.opt returned. A key whose put
     * throws is skipped rather than aborting the copy.
     */
    private static JSONObject copySensitiveFields(JSONObject deviceJson) {
        final JSONObject copy = new JSONObject();
        if (deviceJson == null) {
            return copy;
        }

        for (String key : SENSITIVE_FIELDS) {
            if (deviceJson.has(key)) {
                try {
                    copy.put(key, deviceJson.opt(key));
                } catch (Throwable ignored) { }
            }
        }
        return copy;
    }

    private static void removeSensitiveFields(JSONObject deviceJson) {
        if (deviceJson == null) {
            return;
        }

        for (String key : SENSITIVE_FIELDS) {
            deviceJson.remove(key);
        }
    }

    private static boolean hasSensitiveFields(JSONObject deviceJson) {
        if (deviceJson == null) {
            return false;
        }

        for (String key : SENSITIVE_FIELDS) {
            if (deviceJson.has(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the sealed payload and writes "dev_f" before the plaintext keys are removed. An
     * exception at any earlier step therefore leaves the originals in place. On failure the
     * restored flag makes the finally block copy the fallback values back after "dev_f" is
     * removed.
     */
    private static boolean encryptOrRestore(JSONObject deviceJson, PublicKey publicKey, JSONObject fallback) {
        boolean restored = false;
        try {
            final JSONObject tampered = new JSONObject();
            boolean hasSensitive = false;
            for (String key : SENSITIVE_FIELDS) {
                if (deviceJson.has(key)) {
                    hasSensitive = true;
                    tampered.put(key, deviceJson.opt(key));
                }
            }

            if (!hasSensitive) {
                return true;
            }

            // The plaintext is a JSON object holding only the sensitive keys, for example
            // {"gaid":"...","mac":"..."}. Its string form is encrypted whole.
            final byte[] payload = tampered.toString().getBytes(StandardCharsets.UTF_8);

            // A new ephemeral key for each payload, so the fixed GCM IV never repeats under one key.
            final KeyBundle bundle = createKeyBundle(publicKey);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            final GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_BITS, GCM_IV);
            cipher.init(Cipher.ENCRYPT_MODE, bundle.getAesKey(), spec);
            // The ephemeral public point is bound as associated data, so decryption fails if the
            // "k" value sent alongside does not match the one used here.
            cipher.updateAAD(bundle.getPublicPoint());

            // GCM appends a 16-byte tag, since GCM_TAG_BITS is 128. A 40-byte payload therefore
            // yields 56 bytes of output.
            final byte[] cipherText = cipher.doFinal(payload);

            final EncryptedPayload encryptedPayload = new EncryptedPayload(
                    bundle.getEncodedPoint(),
                    Base64.encodeToString(cipherText, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
            );

            // Packed shape: {"e": version tag, "k": URL-safe Base64 of the 65-byte point, "v":
            // URL-safe Base64 of ciphertext plus tag}. With no padding, the 65-byte point always
            // encodes to 87 characters.
            final JSONObject packed = new JSONObject();
            packed.put(TYPE_FIELD_KEY, VERSION_VALUE);
            packed.put(KEY_FIELD_KEY, encryptedPayload.getKey());
            packed.put(VALUE_FIELD_KEY, encryptedPayload.getValue());
            deviceJson.put(DEVICE_FIELD_KEY, packed);

            removeSensitiveFields(deviceJson);
            return true;
        } catch (Throwable err) {
            deviceJson.remove(DEVICE_FIELD_KEY);
            restored = true;
            return false;
        } finally {
            if (restored) {
                restoreFields(deviceJson, fallback);
            }
        }
    }

    /**
     * Performs the same sealing steps as encryptOrRestore but returns the result instead of
     * writing it into a JSON object. Crypto exceptions reach the caller.
     */
    private static EncryptedPayload encryptPayload(byte[] payload, PublicKey publicKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final KeyBundle bundle = createKeyBundle(publicKey);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, bundle.getAesKey(), new GCMParameterSpec(GCM_TAG_BITS, GCM_IV));
        cipher.updateAAD(bundle.getPublicPoint());
        final byte[] cipherText = cipher.doFinal(payload);
        return new EncryptedPayload(
                bundle.getEncodedPoint(),
                Base64.encodeToString(cipherText, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
        );
    }

    /**
     * Only keys present in source are written back. Keys the caller never had stay absent, and a
     * failing put for one key does not stop the rest.
     */
    private static void restoreFields(JSONObject deviceJson, JSONObject source) {
        if (deviceJson == null || source == null) {
            return;
        }

        for (String key : SENSITIVE_FIELDS) {
            if (source.has(key)) {
                try {
                    deviceJson.put(key, source.opt(key));
                } catch (Throwable ignored) { }
            }
        }
    }

    /**
     * Decodes the embedded X.509 SubjectPublicKeyInfo at most once. The second null check inside
     * the lock stops two threads that both saw null from each building a key.
     */
    private static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        PublicKey result = cachedPublicKey;
        if (result == null) {
            synchronized (DeviceIdEncryptor.class) {
                result = cachedPublicKey;
                if (result == null) {
                    final byte[] keyBytes = Base64.decode(PUBLIC_KEY_BASE64, Base64.DEFAULT);
                    final KeyFactory keyFactory = KeyFactory.getInstance("EC");
                    result = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
                    cachedPublicKey = result;
                }
            }
        }
        return result;
    }

    /**
     * Returns one bundle, created on the first call with the key passed then and reused
     * afterwards. Later calls ignore their publicKey argument.
     */
    private static KeyBundle getOrCreateKeyBundle(PublicKey publicKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        KeyBundle bundle = cachedKeyBundle;
        if (bundle == null) {
            synchronized (DeviceIdEncryptor.class) {
                bundle = cachedKeyBundle;
                if (bundle == null) {
                    bundle = createKeyBundle(publicKey);
                    cachedKeyBundle = bundle;
                }
            }
        }
        return bundle;
    }

    /**
     * Generates a new P-256 key pair on every call and runs ECDH against the given public key. The
     * raw shared secret becomes the AES-256 key.
     */
    private static KeyBundle createKeyBundle(PublicKey publicKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), secureRandom);
        final KeyPair keyPair = generator.generateKeyPair();

        final byte[] publicPoint = encodePublicPoint(keyPair.getPublic());

        final KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
        keyAgreement.init(keyPair.getPrivate());
        keyAgreement.doPhase(publicKey, true);
        final byte[] sharedSecret = keyAgreement.generateSecret();
        // P-256 ECDH yields the 32-byte x coordinate of the shared point. Any other length is
        // rejected rather than used as an AES key of the wrong size.
        if (sharedSecret.length != AES_KEY_BYTES) {
            throw new InvalidKeyException("Unexpected ECDH shared secret length: " + sharedSecret.length);
        }
        final SecretKeySpec keySpec = new SecretKeySpec(sharedSecret, "AES");

        return new KeyBundle(publicPoint, Base64.encodeToString(publicPoint, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), keySpec);
    }

    /**
     * Produces the 65-byte uncompressed SEC1 form: the 0x04 prefix, then X in bytes 1 to 32 and Y
     * in bytes 33 to 64, each big-endian and left-padded with zeros to 32 bytes.
     */
    private static byte[] encodePublicPoint(PublicKey publicKey) throws InvalidKeyException {
        if (!(publicKey instanceof ECPublicKey)) {
            throw new InvalidKeyException("Expected EC public key");
        }

        final ECPublicKey ecKey = (ECPublicKey) publicKey;
        final byte[] encoded = new byte[65];
        encoded[0] = 0x04;
        copyPublicCoordinate(ecKey.getW().getAffineX().toByteArray(), encoded, 1);
        copyPublicCoordinate(ecKey.getW().getAffineY().toByteArray(), encoded, 33);
        return encoded;
    }

    /**
     * Fits a BigInteger byte array into a 32-byte slot. A 33-byte array, whose extra leading byte
     * is the sign byte, copies from index 1. A 31-byte array copies all 31 bytes starting at
     * offset+1, leaving one zero byte in front.
     */
    private static void copyPublicCoordinate(byte[] source, byte[] target, int offset) {
        final int bytesToCopy = Math.min(source.length, AES_KEY_BYTES);
        final int sourcePos = source.length > AES_KEY_BYTES ? source.length - AES_KEY_BYTES : 0;
        final int destPos = offset + (AES_KEY_BYTES - bytesToCopy);
        System.arraycopy(source, sourcePos, target, destPos, bytesToCopy);
    }

    /**
     * Ties an ephemeral public point to the AES key derived from it. The raw bytes are used as GCM
     * associated data and the Base64 string goes into the "k" field.
     */
    private static final class KeyBundle {
        private final byte[] publicPoint;

        private final String encodedPoint;

        private final SecretKeySpec aesKey;

        public KeyBundle(byte[] publicPoint, String encodedPoint, SecretKeySpec aesKey) {
            this.publicPoint = publicPoint;
            this.encodedPoint = encodedPoint;
            this.aesKey = aesKey;
        }

        public SecretKeySpec getAesKey() {
            return aesKey;
        }

        public byte[] getPublicPoint() {
            return publicPoint;
        }

        public String getEncodedPoint() {
            return encodedPoint;
        }
    }

    static final class EncryptedPayload {
        private final String key;

        private final String value;

        public EncryptedPayload(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public final String getKey() {
            return key;
        }

        public final String getValue() {
            return value;
        }
    }
}
