package com.velmero.mall.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with the public key the caller loads first (Base64 X.509): encryptWithRSA gives the
 * Base64 of the unpadded cipher text (Android's plain "RSA"), or null for null input or no key.
 */
object RSAUtils {
    private var publicKey: PublicKey? = null

    fun loadPublicKey(key: String) {
        publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
    }

    fun encryptWithRSA(data: String?): String? {
        val key = publicKey ?: return null
        if (data == null) return null
        val cipher = Cipher.getInstance("RSA/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }
}
