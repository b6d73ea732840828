/*
 * Implements the RC4 stream cipher. Key scheduling permutes a 256-entry state, and each output
 * byte is an input byte XORed with the next keystream byte, so the same call both encrypts and
 * decrypts. doEncrypt uses a fresh instance per call, so no state carries over between messages.
 * generateKeyForRC4 joins a Base64-decoded uuid and an app id into the key.
 */
package com.xiaomi.mimc.cipher;

public class RC4 {
    /**
     * Holds the permutation as signed bytes, so positive() converts each entry to 0..255 before it
     * is used in index arithmetic.
     */
    private final byte[] S = new byte[256];
    private int the_j = 0;
    private int the_i = 0;
    /**
     * Used only by the demo trace; it stays at -666 whenever a full 256-step schedule runs.
     */
    private int next_j = -666;

    /**
     * An empty key makes the modulo by keyLen throw ArithmeticException. Fewer than 256 iterations
     * runs a partial schedule, which only the demo trace uses.
     */
    private void ksa(int numberOfIterations, byte[] key, boolean demo) {
        int keyLen = key.length;

        //S_0
        for (int i = 0; i < 256; i++) {
            S[i] = (byte) i;
        }

        for (the_i = the_j = 0; the_i < numberOfIterations; the_i++) {
            the_j = (the_j + positive(S[the_i]) + positive(key[the_i
                    % keyLen]))
                    % 256;

            swap(S, the_i, the_j);
        }

        //j of the following iteration
        if (numberOfIterations != 256) {
            next_j = (the_j + positive(S[numberOfIterations])
                    + positive(key[numberOfIterations % keyLen]))
                    % 256;
        }

        if (demo) {

            System.out.print("S_" + (numberOfIterations - 1) + ":");
            for (int i = 0; i <= numberOfIterations; i++) {
                System.out.print(" " + positive(S[i]));
            }
            System.out.print("   j_" + (numberOfIterations - 1) + "="
                    + the_j);

            System.out.print("   j_" + numberOfIterations + "=" + next_j);

            System.out.print("   S_" + (numberOfIterations - 1) + "[j_"
                    + (numberOfIterations - 1) + "]=" + positive(S[the_j]));

            System.out.print("   S_" + (numberOfIterations - 1) + "[j_"
                    + numberOfIterations + "]=" + positive(S[next_j]));

            if (S[1] != 0)
                System.out.print("   S[1]!=0");

            System.out.println();
        }
    }

    private void ksa(byte[] key) {
        ksa(256, key, false);
    }

    /**
     * Key scheduling leaves the_i at 256 and the_j at its final value, and the keystream must
     * start from zero for both.
     */
    private void init() {
        the_j = 0;
        the_i = 0;
    }

    /**
     * i is advanced before use, so the first output byte comes from S[1].
     */
    byte nextVal() {
        the_i = (the_i + 1) % 256;
        the_j = (the_j + positive(S[the_i])) % 256;
        swap(S, the_i, the_j);

        return S[(positive(S[the_i]) + positive(S[the_j])) % 256];
    }

    private static void swap(byte[] s, int i, int j) {
        byte temp = s[i];
        s[i] = s[j];
        s[j] = temp;
    }

    /**
     * 加密数据
     *
     * @param key     加密钥匙
     * @param rawData 要加密的数据
     * @return 加密后的数据
     */
    public static byte[] doEncrypt(byte[] key, byte[] rawData) {
        byte[] rs = new byte[rawData.length];
        RC4 rc4 = new RC4();
        rc4.ksa(key);
        rc4.init();
        for (int idx = 0; idx < rawData.length; ++idx) {
            rs[idx] = (byte) (rawData[idx] ^ rc4.nextVal());
        }
        return rs;
    }

    /**
     * 生成rc4加密密钥主方法
     */
    public static byte[] generateKeyForRC4(String uuid, String appId) {
        // Key layout is uuid bytes, then '_', then app id bytes; for a 3-byte uuid and app id
        // "ab", the key is 6 bytes with '_' at index 3.
        byte[] uuidBytes = com.xiaomi.mimc.cipher.Base64.decode(uuid);
        byte[] appIdBytes = appId.getBytes();
        byte[] key = new byte[appIdBytes.length + 1 + uuidBytes.length];

        int index = 0;
        for (int i = 0; i < uuidBytes.length; i++) {
            key[index] = uuidBytes[i];
            index++;
        }

        key[uuidBytes.length] = (byte) '_';

        // Skips the slot already filled by the separator, so the app id starts right after it.
        index++;
        for (int i = 0; i < appIdBytes.length; i++) {
            key[index++] = appIdBytes[i];
        }

        return key;
    }


    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    public static int positive(byte a) {
        int b = a;
        return b >= 0 ? b : b + 256;
    }
}
