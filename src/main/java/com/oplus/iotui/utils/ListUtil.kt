/*
 * Deep-copies a list by serializing it to an in-memory byte array and reading it back, which gives
 * a copy built from freshly deserialized objects.
 */
package com.oplus.iotui.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ListUtil {

    /**
     * The list and each element must be Serializable, or writeObject throws
     * NotSerializableException.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun <T> deepCopy(src: MutableList<T>): MutableList<T> {
        val byteOut = ByteArrayOutputStream()
        val out = ObjectOutputStream(byteOut)
        out.writeObject(src)
        val byteIn = ByteArrayInputStream(byteOut.toByteArray())
        val inStream = ObjectInputStream(byteIn)
        // The cast is unchecked, so element types are not verified here.
        return inStream.readObject() as MutableList<T>
    }
}
