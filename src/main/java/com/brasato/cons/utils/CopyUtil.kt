/*
 * Deep-copies an object by serializing it into an in-memory byte buffer and then deserializing a
 * fresh instance from those bytes.
 */
package com.brasato.cons.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object CopyUtil {
    fun <T> copyObj(`object`: T): T? {
        var copyObject: T? = null
        try {
            // 写入字节流
            val out = ByteArrayOutputStream()
            val objOut = ObjectOutputStream(out)

            objOut.writeObject(`object`)
            val `in` = ByteArrayInputStream(out.toByteArray())
            val objIn = ObjectInputStream(`in`)
            // The cast is unchecked; any serialization failure lands in the catch, and the method
            // then returns null.
            copyObject = objIn.readObject() as T
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return copyObject
    }

}
