/*
 * Sets up the process-wide application object. In attachBaseContext it installs crash catching,
 * creates a ConsApplication through the context's class loader and attaches it to the base context
 * by reflection. In onCreate it records the singleton, forwards onCreate to that ConsApplication
 * and sets up FileDownloader. Because of this order, consApplication exists before onCreate
 * forwards to it.
 */
package com.brasato.jinhuiaimall.application

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.multidex.MultiDexApplication

import com.brasato.cons.application.ConsApplication
import com.liulishuo.filedownloader.FileDownloader

class TheApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        consApplication?.onCreate()
        FileDownloader.setup(this)
    }
    var consApplication: ConsApplication? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        val that = this@TheApplication
        // Keep the main looper running after an uncaught exception on the main thread
        Handler(mainLooper).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (ex: Throwable) {
                    that.setError(ex)
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler { t, ex ->
            Log.d("TQQ", "UncaughtExceptionHandler: " + ex.message)
            that.setError(ex)
        }

        consApplication = getConsApplicationInstance(this)

        try {
            // Application.attach is not public, so it is looked up and made accessible; invoking
            // it gives the separately created ConsApplication this app's base context. Any failure
            // is only printed, leaving it unattached.
            val baseContextMethod = Application::class.java.getDeclaredMethod("attach", Context::class.java)
            baseContextMethod.isAccessible = true
            baseContextMethod.invoke(consApplication, baseContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setError(ex: Throwable) {

    }

    /**
     * Creates the instance only when the field is still null, using the class's no-argument
     * constructor; a failure is printed and null is returned.
     */
    private fun getConsApplicationInstance(paramContext: Context): ConsApplication? {
        try {
            if (consApplication == null) {
                val classLoader = paramContext.classLoader
                if (classLoader != null) {
                    val localClass = classLoader.loadClass(ConsApplication::class.java.name)
                    if (localClass != null) {
                        consApplication = localClass.newInstance() as ConsApplication
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return consApplication
    }

    companion object {

        private var instance: TheApplication? = null



        /**
         * Throws NullPointerException if called before onCreate has stored the instance.
         */
        fun instance(): TheApplication {
            return instance!!
        }
    }

}
