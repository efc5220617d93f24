package com.brasato.cons.utils.encode

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Decrypts a reply's data: the server encrypts the JSON text in chunks with its private key, each
 * chunk sent as Base64; this half holds the public key.
 */
object RSAUtil {

    private const val PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy2ArphwE1gdtDIA+uCa5JVbF7Y2vO8iLiDd5/SAkeBPm9DhXaLtzzNp+eKflr+OY0p5SXlHc7iF7dfTIDc/o7Ry+vxZa4I04PE7AHExdBdeSPE0DGB9BHRIdOCR3wkEXrzwE39Ky4EasAHsBBbaeff9uynA7YEywsZDlbBzGhEckGVnt85EVLl5mK+V0q5Ogb159eQJAQ4/UXKOjNh5I31ZuVgq9mtDSgE2sh+B1qQdJNRt3eNYA0dE4K/RQ7CVttxngKPh8Rl28Z07baF6LWwr8WG8vkLgsD1k0Ck+HILybFL8R0V7Gk81L9/gms1v1gGsIJfDKjLyRsT9keshcMwIDAQAB"

    interface DecryptStringInterface {
        fun decryptString(data: String)
    }

    /**
     * Decrypts every chunk in order and hands the joined text on. A null list gives "".
     */
    fun getDecryptString(list: ArrayList<String>?, decryptStringInterface: DecryptStringInterface) {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        val out = ByteArrayOutputStream()
        list?.forEach {
            cipher.init(Cipher.DECRYPT_MODE, key)
            out.write(cipher.doFinal(Base64.decode(it, Base64.DEFAULT)))
        }
        decryptStringInterface.decryptString(String(out.toByteArray(), Charsets.UTF_8))
    }
}
