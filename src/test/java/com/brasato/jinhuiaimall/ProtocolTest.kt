/*
 * Checks the HTTP layer beneath the screens. LoginModel talks to the freshly restarted test
 * backend, and ApiHttp.query is fed fixed reply bodies. Reply is registered as the listener before
 * each request and collects whichever callback fires. answer uses a new ApiHttp for each body and
 * blocks in Reply.await until success or failure is set.
 */
package com.brasato.jinhuiaimall

import com.brasato.cons.entity.User
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.UserInfoUtil2
import com.brasato.jinhuiaimall.model.LoginModel
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

import rx.Observable

/** The app's wire protocol: a model's request reaches the backend, its reply comes back decrypted. */
@RunWith(AppTestRunner::class)
class ProtocolTest {

    /**
     * Every test starts from the backend's seed state with the app logged out.
     */
    @Before
    fun backend() = TestBackend.restart()

    @Test
    fun loginRepliesArriveDecrypted() {
        val model = LoginModel()
        val reply = Reply().also { model.getResult(it) }
        model.login("13800138000", "123456")
        val data = JSONObject(reply.await().success!!.data)
        assertTrue(data.getString("token").length >= 16)
    }

    private fun answer(json: String): Reply {
        val http = ApiHttp()
        val reply = Reply().also { http.getResult(it) }
        http.query(Observable.just(json.toResponseBody()), "test", false)
        return reply.await()
    }

    @Test
    fun emptyDataSucceedsWithAnEmptyString() {
        // An empty string and an empty array as data both come back as an empty string, not as a
        // failure.
        assertEquals("", answer("""{"code":1,"msg":"ok","data":""}""").success!!.data)
        assertEquals("", answer("""{"code":1,"msg":"ok","data":[]}""").success!!.data)
    }

    @Test
    fun anExpiredTokenFailsWithMinusOneAndLogsOut() {
        val user = GsonUtil.instance.fromJson(
            """{"token":"t","refresh_token":"","member":{"id":"1","nickname":"n","mobile":"13800138000"}}""",
            User::class.java)
        UserInfoUtil.saveUserInfo(user)
        UserInfoUtil2.saveToken("t")
        // Code 1003 is reported as -1, and the saved user and token are both cleared.
        assertEquals(-1, answer("""{"code":1003,"msg":"token失效"}""").failure!!.code)
        assertNull(UserInfoUtil.getUserInfo())
        assertEquals("", UserInfoUtil.getToken())
    }
}
