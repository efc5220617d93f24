package com.brasato.jinhuiaimall

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import java.lang.reflect.Method

/**
 * Robolectric as the app's host. TheApplication posts a crash guard that re-enters the main
 * Looper.loop() for good; on a phone the app then runs inside that loop, but here the test thread is
 * the main thread and must get control back, so the host drops that one message before a test runs
 * the main looper.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = HostLifecycle::class.java

    class HostLifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            dropLoopGuard()
        }
    }
}

/** Removes TheApplication's Looper.loop() guard from the main queue (see AppTestRunner). */
fun dropLoopGuard() {
    val field = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
    val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
    var message = field.get(Looper.getMainLooper().queue) as Message?
    while (message != null) {
        val callback = message.callback
        if (callback != null && callback.javaClass.name.contains("TheApplication")) {
            (message.target as Handler).removeCallbacks(callback)
            return
        }
        message = next.get(message) as Message?
    }
}
