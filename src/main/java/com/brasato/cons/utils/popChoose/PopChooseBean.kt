package com.brasato.cons.utils.popChoose

import java.io.Serializable

/**
 * One option of a choice popup: the id sent to the server and the name shown.
 */
data class PopChooseBean(var id: String, var name: String) : Serializable
