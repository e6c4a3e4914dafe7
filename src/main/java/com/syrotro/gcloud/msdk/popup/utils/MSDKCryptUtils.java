/*
 * Encrypts and decrypts small strings with AES in CBC mode, choosing the key source by API level.
 * getKey prefers an Android Keystore AES key on API 23 and above. On API 18 to 22 it uses a random
 * key string kept in shared preferences and wrapped by a Keystore RSA pair. Otherwise it falls
 * back to a key string stored XOR-masked in a file under the app's files directory. encrypt tags
 * its output with the key type's id, so decrypt fetches the same key later even if an OS upgrade
 * changes what getKey would now choose. Keys are created on first use and reused afterwards.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * 加密解密工具类
 */
public class MSDKCryptUtils {
    // 加密算法
    private static final String ALGORITHM_AES = "AES";
    // 加密算法填充方式
    private static final String AES_ENCRYPTION_PADDINGS = KeyProperties.ENCRYPTION_PADDING_PKCS7;
    // 加密算法块模式
    private static final String AES_BLOCK_MODES = KeyProperties.BLOCK_MODE_CBC;
    // 加密算法模式
    private static final String AES_MODE = String.format("%s/%s/%s", ALGORITHM_AES, AES_BLOCK_MODES, AES_ENCRYPTION_PADDINGS);

    /**
     * RSA is only used to wrap the AES key string kept in shared preferences on API 18 to 22.
     */
    private static final String ALGORITHM_RSA = "RSA";
    private static final String RSA_ENCRYPTION_PADDINGS = KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1;
    private static final String RSA_BLOCK_MODES = KeyProperties.BLOCK_MODE_ECB;
    /**
     * Resolves to "RSA/ECB/PKCS1Padding" and is used only by encryptByRSA and decryptByRSA.
     */
    private static final String RSA_MODE = String.format("%s/%s/%s", ALGORITHM_RSA, RSA_BLOCK_MODES, RSA_ENCRYPTION_PADDINGS);

    // Android 密钥容器名称
    private static final String AndroidKeyStore = "AndroidKeyStore";

    // 密钥库别名
    private static final String KEY_ALIAS_AES = "MSDKPopupAESKey";
    /**
     * Alias of the RSA pair that wraps the stored key string, while KEY_ALIAS_AES names the key
     * that getKeyFromKeyStore creates.
     */
    private static final String KEY_ALIAS_RSA = "MSDKPopupRSAKey";

    // 存储位置
    private static final String POPUP_SP = "POPUP_SP";
    /**
     * Preference key under POPUP_SP that holds the RSA-encrypted, Base64 key string.
     */
    private static final String AES_UUID = "AES_UUID";

    /**
     * The fixed IV of data written before each encryption got a random IV of its own; decrypt
     * still reads such data.
     */
    private static final String IV_STR = "6FN2Hdhc1fgqbCwdgnnp5g==\n";

    /**
     * Uses the platform default charset, which decrypt also uses when it rebuilds the String.
     */
    public static String encrypt(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return encrypt(context, content.getBytes());
    }

    // 数据加密
    public static String encrypt(Context context, byte[] content) {
        // Output is one key-type digit, Base64 of a fresh random IV, ':' and Base64 of the AES
        // ciphertext. decrypt reads that first character back to choose the key. Returns "" for
        // missing input or no usable key, and null when the cipher throws.
        if (null == context || null == content || !(content.length > 0)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            KeyEntry keyEntry = getKey(context);
            // getKey always assigns a type and falls back to SIMPLE, so a null key here means even
            // the file-based key could not be made.
            if (null == keyEntry.key || keyEntry.type == KeyEntry.Type.UNKNOWN) {
                return "";
            }
            // A fresh 16-byte IV per call matches the AES block size, so equal plaintexts produce
            // different outputs.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyEntry.key, new IvParameterSpec(iv));
            byte[] encryptData = cipher.doFinal(content);
            // NO_WRAP keeps the IV as one 24-character run ending in "==", and ':' is outside the
            // Base64 alphabet, so decrypt finds the IV by the first ':'. For type 1, the output is
            // "1", then 24 IV characters, ':' at index 25, then the ciphertext. A 5-byte input
            // pads to one 16-byte block.
            return keyEntry.type.id + Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(encryptData, Base64.DEFAULT);
        } catch (Exception e) {
            MSDKPopupLog.e(e.toString());
        }
        return null;
    }

    /**
     * Returns "" for empty input without touching any key.
     */
    public static String decrypt(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return decrypt(context, content.getBytes());
    }

    /**
     * 数据解密，支持数据升级
     */
    public static String decrypt(Context context, String content, OnUpdateEncryptionListener listener) {
        // When the stored data was written with a key type older than the one getKey would now
        // pick, or without its own IV, the listener receives the plaintext so the caller can
        // re-encrypt it.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return decrypt(context, content.getBytes(), listener);
    }

    public static String decrypt(Context context, byte[] content) {
        // With no listener, data in an older format is still decrypted but never reported.
        return decrypt(context, content, null);
    }

    // 数据解密
    public static String decrypt(Context context, byte[] content, OnUpdateEncryptionListener listener) {
        // At least two bytes are needed: the type digit and something after it.
        if (null == context || null == content || content.length <= 1) {
            return "";
        }
        try {
            int type;
            try {
                // The first byte must be a digit. Anything else, such as a letter, makes valueOf
                // throw, and the method returns "" rather than null.
                type = Integer.valueOf(new String(content, 0, 1));
            } catch (Exception e) {
                return "";
            }
            Key key;
            // Each id maps back to the key getter used when encrypting, whatever the current API
            // level. Type 1 data read below API 23 gets a null key and returns "".
            switch (KeyEntry.Type.valueOf(type)) {
                case KEYSTORE_AES:
                    key = getKeyFromKeyStore();
                    break;
                case KEYSTORE_RSA:
                    key = getKeyByRSA(context);
                    break;
                case SIMPLE:
                    key = getSimpleKey(context);
                    break;
                case UNKNOWN:
                default: {
                    return "";
                }
            }
            if (null == key) {
                return "";
            }
            // Data without ':' was written with the fixed IV_STR.
            int ivEnd = new String(content).indexOf(':');
            // New data has its ciphertext after ':', while old data has it right after the type
            // digit.
            int start = ivEnd < 0 ? 1 : ivEnd + 1;
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // The IV is the Base64 between the type digit and ':', read from offset 1 with length
            // ivEnd - 1. With ':' at 25, that is 24 characters, which decode to 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, key, ivEnd < 0 ? getParameterSpec()
                    : new IvParameterSpec(Base64.decode(content, 1, ivEnd - 1, Base64.DEFAULT)));
            // Skips the type digit and the IV and decodes only the Base64 that follows.
            byte[] decryptedData = cipher.doFinal(Base64.decode(content, start, content.length - start, Base64.DEFAULT));
            if (null != listener) {
                // Data with the fixed IV, type 2 or 3 read on API 23 and above, or type 3 read on
                // API 18 to 22, triggers the listener. Type 1 with its own IV never does.
                if (ivEnd < 0 || (type > KeyEntry.Type.KEYSTORE_AES.id && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    listener.onUpdate(decryptedData);
                } else if (type > KeyEntry.Type.KEYSTORE_RSA.id && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    listener.onUpdate(decryptedData);
                }
            }
            return new String(decryptedData);
        } catch (Exception e) {
            MSDKPopupLog.e(e.toString());
        }
        // A wrong key or damaged ciphertext makes doFinal throw, so the caller gets null here,
        // unlike the "" returned for a bad header.
        return null;
    }

    /**
     * Decodes IV_STR on each call, and only for data that has no IV of its own.
     */
    private static IvParameterSpec getParameterSpec() {
        byte[] iv = Base64.decode(IV_STR, Base64.DEFAULT);
        return new IvParameterSpec(iv);
    }

    /**
     * 本地加密算法根据当前平台进行升级
     */
    private static KeyEntry getKey(Context context) {
        KeyEntry keyEntry = new KeyEntry();
        Key key = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0 (API Level 23)
            key = getKeyFromKeyStore();
            keyEntry.type = KeyEntry.Type.KEYSTORE_AES;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // Android 4.3 (API Level 18)
            key = getKeyByRSA(context);
            keyEntry.type = KeyEntry.Type.KEYSTORE_RSA;
        }

        // Reached below API 18 or when the Keystore path failed. SIMPLE is then recorded so
        // decrypt later asks getSimpleKey for the same key.
        if (null == key) {
            key = getSimpleKey(context);
            keyEntry.type = KeyEntry.Type.SIMPLE;
        }
        keyEntry.key = key;
        return keyEntry;
    }

    @SuppressLint("WrongConstant")
    private static Key getKeyFromKeyStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0 (API Level 23)
            try {
                KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
                if (null == keyStore) {
                    return null;
                }
                // An AndroidKeyStore instance must be loaded, with null parameters, before its
                // aliases can be queried.
                keyStore.load(null);
                // 创建密钥
                if (!keyStore.containsAlias(KEY_ALIAS_AES)) {
                    // The generated key is stored in the Keystore under KEY_ALIAS_AES, so later
                    // calls take the else branch and fetch it.
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_AES, AndroidKeyStore);
                    // Block mode and padding must match AES_MODE, because a Keystore key works
                    // only with the modes it was created for. Turning off required randomized
                    // encryption lets encrypt pass its own IV.
                    KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(KEY_ALIAS_AES,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(AES_BLOCK_MODES)
                            .setEncryptionPaddings(AES_ENCRYPTION_PADDINGS)
                            .setUserAuthenticationRequired(false)
                            .setRandomizedEncryptionRequired(false)
                            .build();
                    keyGenerator.init(keyGenParameterSpec);
                    return keyGenerator.generateKey();
                } else {
                    // A null password is how AndroidKeyStore entries are read.
                    return keyStore.getKey(KEY_ALIAS_AES, null);
                }
            } catch (Exception e) {
                MSDKPopupLog.e(e.toString());
            }
        }
        return null;
    }

    private static Key getKeyByRSA(Context context) {
        // Without the RSA pair the stored key string cannot be read, so null is returned and
        // getKey falls back to SIMPLE.
        KeyPair keyPair = getKeyPairFromKeyStore(context);
        if (null != keyPair) {
            String uuid = null;
            SharedPreferences sp = context.getSharedPreferences(POPUP_SP, Context.MODE_PRIVATE);
            String encryptUUID = null;
            if (sp.contains(AES_UUID)) {
                encryptUUID = sp.getString(AES_UUID, "");
            }
            if (TextUtils.isEmpty(encryptUUID)) {
                // 128 random bits as 32 hex characters give a 32-byte ASCII key, i.e. AES-256. A
                // 16-character key stored earlier still reads as AES-128.
                uuid = String.format("%032x", new BigInteger(128, new SecureRandom()));
                try {
                    encryptUUID = encryptByRSA(uuid, keyPair);
                    // commit writes synchronously, so the wrapped key is saved before anything is
                    // encrypted with it.
                    sp.edit().putString(AES_UUID, encryptUUID).commit();
                } catch (Exception e) {
                    MSDKPopupLog.e(e.toString());
                    // Nothing has been stored at this point, so the next call generates a new key
                    // string and tries again.
                    return null;
                }
            } else {
                try {
                    uuid = decryptByRSA(encryptUUID, keyPair);
                } catch (Exception e) {
                    MSDKPopupLog.e(e.toString());
                    // A stored value the current pair cannot decrypt yields null on every call,
                    // because this branch never overwrites it.
                    return null;
                }
            }
            if (!TextUtils.isEmpty(uuid)) {
                return new SecretKeySpec(uuid.getBytes(), ALGORITHM_AES);
            }
        }
        return null;
    }

    // 兼容问题，使用异或运算
    private static Key getSimpleKey(Context context) {
        // The key file holds the key string, made as in getKeyByRSA, passed through simpleEncrypt.
        // It is created once and only read afterwards. Any failure returns null without logging.
        try {
            File file = new File(context.getFilesDir(), ".MSDKPopupConfig/.MSDKPopupConfig");
            if (!file.exists()) {
                File parent = file.getParentFile();
                // If the parent is missing and mkdirs cannot create it, the method returns before
                // any file is made.
                if (null == parent || (!parent.exists() && !parent.mkdirs())) {
                    return null;
                }
                if (!file.createNewFile()) {
                    return null;
                }
                String uuid = String.format("%032x", new BigInteger(128, new SecureRandom()));
                if (!FileUtils.write(file.getAbsolutePath(), simpleEncrypt(uuid).getBytes())) {
                    return null;
                }
                // setWritable(false, false) clears the write bit for the owner and everyone else
                // alike.
                file.setWritable(false, false);
            }
            byte[] data = FileUtils.read(file);
            // An empty or damaged file decodes to an empty key string. SecretKeySpec rejects an
            // empty key, and the catch turns that into null.
            String uuid = simpleDecrypt(new String(data));
            return new SecretKeySpec(uuid.getBytes(), ALGORITHM_AES);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Throws instead of returning null, so getKeyByRSA handles every failure in one catch.
     */
    private static String encryptByRSA(String content, KeyPair keyPair) throws Exception {
        if (TextUtils.isEmpty(content) || null == keyPair) {
            throw new Exception("content is empty or keyPair is null!");
        }

        Cipher cipher = Cipher.getInstance(RSA_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        byte[] encodedBytes = cipher.doFinal(content.getBytes());
        return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
    }

    private static String decryptByRSA(String content, KeyPair keyPair) throws Exception {
        if (TextUtils.isEmpty(content) || null == keyPair) {
            throw new Exception("content is empty or keyPair is null!");
        }

        Cipher cipher = Cipher.getInstance(RSA_MODE);
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        // DEFAULT decoding accepts the line breaks that encodeToString inserted with DEFAULT.
        byte[] decodedBytes = cipher.doFinal(Base64.decode(content.getBytes(), Base64.DEFAULT));
        return new String(decodedBytes);
    }

    private static KeyPair getKeyPairFromKeyStore(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // Android 4.3 (API Level 18)
            try {
                KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
                keyStore.load(null);
                // An existing alias is reused. If it does not hold a private key, the method
                // returns null rather than making a new pair.
                if (keyStore.containsAlias(KEY_ALIAS_RSA)) {
                    Key key = keyStore.getKey(KEY_ALIAS_RSA, null);
                    if (key instanceof PrivateKey) {
                        Certificate certificate = keyStore.getCertificate(KEY_ALIAS_RSA);
                        // The public half comes from the self-signed certificate stored with the
                        // alias.
                        return new KeyPair(certificate.getPublicKey(), (PrivateKey) key);
                    }
                    return null;
                }

                // KeyPairGeneratorSpec needs a subject, serial number and validity dates for the
                // pair's self-signed certificate, here valid from now for ten years.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 10);
                KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS_RSA)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS_RSA))
                        .setSerialNumber(BigInteger.valueOf(1337L))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime());
                AlgorithmParameterSpec spec = builder.build();
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM_RSA, AndroidKeyStore);
                keyPairGenerator.initialize(spec);
                // Generating stores the pair under KEY_ALIAS_RSA, so the next call takes the
                // containsAlias branch.
                return keyPairGenerator.generateKeyPair();
            } catch (Exception e) {
                MSDKPopupLog.e(e.toString());
            }
        }
        return null;
    }

    private static String simpleEncrypt(String content) {
        byte[] arr = content.getBytes();
        for (int i = 0; i < arr.length; i++) {
            // The compound XOR narrows back to a byte and is its own inverse, so simpleDecrypt
            // applies the same step to undo it.
            arr[i] ^= 0xFFFFFFFF;
        }
        return Base64.encodeToString(arr, Base64.DEFAULT);
    }

    private static String simpleDecrypt(String content) {
        // Reverses simpleEncrypt: Base64 decode first, then the same XOR.
        byte[] arr = Base64.decode(content, Base64.DEFAULT);
        for (int i = 0; i < arr.length; i++) {
            arr[i] ^= 0xFFFFFFFF;
        }
        return new String(arr);
    }

    /**
     * Pairs a key with the type whose id encrypt writes as the output's first character.
     */
    private static class KeyEntry {
        public Key key;
        public Type type;

        /**
         * Each id is written as one character, so every id that encrypt can emit must stay a
         * single digit for decrypt to read it back.
         */
        public enum Type {
            UNKNOWN(-1),
            KEYSTORE_AES(1),
            KEYSTORE_RSA(2),
            SIMPLE(3);

            public int id;

            Type(int id) {
                this.id = id;
            }

            /**
             * This int overload sits beside the enum's name-based valueOf. An id with no match,
             * such as 7, maps to UNKNOWN, which decrypt treats as unreadable.
             */
            public static Type valueOf(int id) {
                Type[] types = Type.values();
                for (Type type : types) {
                    if (id == type.id) {
                        return type;
                    }
                }
                return UNKNOWN;
            }
        }
    }

    /**
     * Receives plaintext from decrypt when the stored data used an older key type or the fixed IV.
     */
    public interface OnUpdateEncryptionListener {
        /**
         * Called synchronously inside decrypt, before decrypt returns the same plaintext as a
         * String.
         */
        void onUpdate(byte[] content);
    }
}
