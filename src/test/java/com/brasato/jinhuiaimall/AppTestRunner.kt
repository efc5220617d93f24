package com.brasato.jinhuiaimall

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import org.robolectric.DefaultTestLifecycle
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.TestLifecycle
import rx.Observable
import rx.plugins.RxJavaHooks
import rx.subscriptions.Subscriptions
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicInteger

/**
 * Robolectric as the app's host. TheApplication posts a crash guard that re-enters the main
 * Looper.loop() for good; on a phone the app then runs inside that loop, but here the test thread is
 * the main thread and must get control back, so the host drops that one message before a test runs
 * the main looper. After a test, the host waits for the test's requests to be answered, then leaves
 * every screen that the test opened (see Requests and Screens).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = HostLifecycle::class.java

    class HostLifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            dropLoopGuard()
            Screens.track(RuntimeEnvironment.getApplication())
            Requests.count()
        }

        override fun afterTest(method: Method) {
            // the replies still on their way belong to this test: they land before its screens go
            waitUntil { Requests.answered() }
            Screens.leaveAll()
            super.afterTest(method)
        }
    }
}

/**
 * The app's requests that have not yet been answered on the main thread: every request is an Rx
 * subscription (ApiHttp), counted from its start until its subscriber lets go, after the answer.
 */
object Requests {
    private val inFlight = AtomicInteger()

    /** Every request the app has sent has been answered. */
    fun answered() = inFlight.get() == 0

    fun count() = RxJavaHooks.setOnObservableStart { _, onSubscribe ->
        Observable.OnSubscribe<Any> { subscriber ->
            inFlight.incrementAndGet()
            subscriber.add(Subscriptions.create { inFlight.decrementAndGet() })
            @Suppress("UNCHECKED_CAST")
            (onSubscribe as Observable.OnSubscribe<Any>).call(subscriber)
        }
    }
}

/**
 * The screens a test opened, with the last lifecycle step of each. A user leaves a screen before
 * the next one is used, so its timers stop; tests open screens and never leave them, so after a
 * test they are paused, stopped and destroyed here, newest first, and nothing runs on into the next.
 */
object Screens : Application.ActivityLifecycleCallbacks {
    private val open = LinkedHashMap<Activity, String>()

    fun track(app: Application) {
        open.clear()
        app.registerActivityLifecycleCallbacks(this)
    }

    fun leaveAll() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        for ((activity, step) in open.entries.map { it.toPair() }.reversed()) {
            if (step == "resumed") instrumentation.callActivityOnPause(activity)
            if (step == "started" || step == "resumed" || step == "paused") instrumentation.callActivityOnStop(activity)
            instrumentation.callActivityOnDestroy(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, state: Bundle?) { open[activity] = "created" }
    override fun onActivityStarted(activity: Activity) { open[activity] = "started" }
    override fun onActivityResumed(activity: Activity) { open[activity] = "resumed" }
    override fun onActivityPaused(activity: Activity) { open[activity] = "paused" }
    override fun onActivityStopped(activity: Activity) { open[activity] = "stopped" }
    override fun onActivityDestroyed(activity: Activity) { open.remove(activity) }
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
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
