/*
 * Parses JSON arrays into typed lists with one shared, lazily created Gson. getObjectList maps a
 * flat array element by element, and getObjectList2 maps an array of arrays into nested lists.
 * Both print any failure and return the elements collected before it.
 */
package com.brasato.cons.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

object GsonUtil {
    private var gson: Gson? = null

    val instance: Gson
        get() {
            if (gson == null) {
                gson = Gson()
            }
            return gson as Gson
        }

    fun <T> getObjectList(jsonString: String, cls: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        try {
            val array = JsonParser().parse(jsonString).asJsonArray
            for (elem in array) {
                list.add(instance.fromJson(elem, cls))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    fun <T> getObjectList2(jsonString: String, cls: Class<T>): List<List<T>> {
        val list = ArrayList<List<T>>()
        try {
            val array = JsonParser().parse(jsonString).asJsonArray
            for (elem in array) {
                // Each outer element is serialized back to text and reparsed so it can be read as
                // an inner array.
                val array2 = JsonParser().parse(elem.toString()).asJsonArray
                val cars = ArrayList<T>()
                for (elem2 in array2) {
                    cars.add(instance.fromJson(elem2, cls))
                }
                list.add(cars)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }
}
