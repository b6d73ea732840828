// Stand-in for the MIMC SDK's Base64 helper, over android.util.Base64.
package com.xiaomi.mimc.cipher;

public class Base64 {
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
