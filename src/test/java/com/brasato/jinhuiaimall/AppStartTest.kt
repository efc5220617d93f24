/*
 * Checks that the application the manifest names is TheApplication, that the library's
 * ConsApplication shares its package, and that the area list loads in the background until its
 * first province can be read.
 */
package com.brasato.jinhuiaimall

import com.brasato.cons.application.ConsApplication
import com.brasato.cons.utils.address.AddressUtil
import com.brasato.jinhuiaimall.application.TheApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class AppStartTest {

    @Test
    fun theManifestsApplicationStartsTheLibraryWhichLoadsTheAreaList() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TheApplication)
        // TheApplication creates ConsApplication and attaches it to its own base context
        assertEquals(app.packageName, ConsApplication.instance().packageName)
        // The province list loads asynchronously, so the test waits until it is set before reading
        // index 0.
        waitUntil { AddressUtil.getInstance().provinceList != null }
        val guangdong = AddressUtil.getInstance().provinceList[0]
        assertEquals("广东省", guangdong.province_name)
    }
}
