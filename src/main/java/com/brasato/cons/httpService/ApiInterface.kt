/*
 * Callback pair through which ApiHttp delivers each ResponseBean as success or failure.
 */
package com.brasato.cons.httpService

interface ApiInterface {

    fun onSuccess(bean: ResponseBean)

    fun onFailed(bean: ResponseBean)
}
