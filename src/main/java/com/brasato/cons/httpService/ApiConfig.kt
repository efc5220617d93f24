package com.brasato.cons.httpService

object ApiConfig {

    /*
        服务器地址; the system property api.base points the app at another server (e.g. the backend
        replacement on 127.0.0.1)
     */
    val base_serviceAddress_base: String = System.getProperty("api.base", "https://mobile.example/")

    fun getMyServiceAddress() = serviceAddress

    /**
     * Must stay below base_serviceAddress_base, since object properties initialise top to bottom.
     */
    private val serviceAddress = "${base_serviceAddress_base}api/"

    val service_address_img = ""

}
