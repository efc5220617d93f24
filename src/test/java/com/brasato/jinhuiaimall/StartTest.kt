package com.brasato.jinhuiaimall

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.WelcomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app starts as Android starts it: the launcher's activity, then the main screen. It prints what
 * the user sees on the way, so it is also the README's start command.
 */
@RunWith(AppTestRunner::class)
class StartTest {

    @Before
    fun backend() = TestBackend.restart()

    @Test
    fun launcherShowsTheAgreementThenTheMainScreenWithGoodsFromTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        // the version check answers "up to date"; 1.2 s later the first start shows the agreement
        val shadowApp = shadowOf(app)
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowApp.latestPopupWindow != null
        }
        println("[screen] ${welcome.javaClass.simpleName}")
        val agreement = shadowApp.latestPopupWindow!!.contentView
        println("[popup] " + texts(agreement))
        agreement.findViewById<TextView>(R.id.tv_yes).performClick()
        val main = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertEquals(5, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.size())
        // the home grid: a header row, then the "sales" goods from shop/home's siblings
        val grid = activity.findViewById<RecyclerView>(R.id.rv_this_content)
        waitUntil { (grid.adapter?.itemCount ?: 0) > 1 }
        shadowOf(Looper.getMainLooper()).idle()
        println("[screen] ${activity.javaClass.simpleName}: " + texts(activity.findViewById(R.id.bottomNavigationView)))
        println("[home] " + texts(grid))
    }
}

/** The texts a person sees in a view, in screen order. */
fun texts(view: View): String = when {
    view.visibility != View.VISIBLE -> ""
    view is TextView -> view.text.toString().trim()
    view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
    else -> ""
}
