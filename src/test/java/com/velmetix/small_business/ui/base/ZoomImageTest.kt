/*
 * Checks the zoom screen opened from the category form. A stored logo opens by URL and a newly
 * picked picture by Base64, told apart by the image_type_key extra. A list of logos must use a
 * single image loader. Categories are seeded through the backend replacement's API with an 8 by 6
 * PNG as a data URI, and the screens are driven through AppDriver.
 */
package com.velmetix.small_business.ui.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.navigation.NavigationView
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO

/** The zoom screen shows a Base64 image (type 1) and an image URL (type 2) in its PhotoView. */
@RunWith(RobolectricTestRunner::class)
class ZoomImageTest {
    /**
     * An 8 by 6 RGB PNG built in memory; that size is what the zoom screen must show for a picked
     * picture.
     */
    private val png: ByteArray by lazy {
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    }
    private val dataUri: String by lazy { "data:image/png;base64," + Base64.getEncoder().encodeToString(png) }

    private fun AppDriver.shownBitmapSize(): Pair<Int, Int>? =
        (view<PhotoView>(R.id.activity_zoom_image_photo_view).drawable as? BitmapDrawable)?.bitmap?.let { it.width to it.height }

    @Test
    fun theLogosOfAListShareOneImageLoader() = AppDriver().use { driver ->
        repeat(3) { driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"C$it","logo":"$dataUri"}}""") }
        // Counts live Picasso-Dispatcher threads before and after the list is shown; three rows
        // with logos may add at most one.
        fun loaders() = Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" }
        driver.signIn()
        val before = loaders()
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_categories, 0)
        driver.idle()
        val list = driver.view<RecyclerView>(R.id.fragment_categories_recycler)
        driver.waitFor("category rows") { list.childCount == 3 }
        assertTrue(loaders() - before <= 1)
    }

    @Test
    fun aCategoryLogoZoomsFromItsUrlAndANewPictureFromBase64() = AppDriver().use { driver ->
        driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Travel","logo":"$dataUri"}}""")
        // The stored category's icon field is the URL that the zoom screen must receive for an
        // existing logo.
        val logo = driver.api("GET", "api/v5/expenses/categories/1").getString("icon")
        driver.signIn()
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_categories, 0)
        driver.idle()
        val list = driver.view<RecyclerView>(R.id.fragment_categories_recycler)
        driver.waitFor("category row") { list.adapter!!.itemCount > 0 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.follow()
        // The edit item of the category screen's menu opens the form that shows the stored logo.
        shadowOf(driver.current).clickMenuItem(R.id.category_menu_edit)
        driver.follow()
        driver.waitFor("the logo on the form") { driver.view<View>(R.id.activity_add_category_attchment_image).isShown }
        driver.click(R.id.activity_add_category_attchment_image)
        val zoom = driver.follow()
        assertEquals("ZoomImageActivity", zoom.javaClass.simpleName)
        assertEquals(logo, zoom.intent.getStringExtra("zoomed_image_key"))
        // Picasso hands its results on in timed batches: the test moves the (paused) clock on.
        driver.waitFor("the logo from its URL") {
            // Each round moves the clock 250 ms; the logo from its URL must show at 40 by 40,
            // unlike the 8 by 6 seeded picture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            driver.shownBitmapSize() == 40 to 40
        }
        // A touch listener on the PhotoView is taken as the sign that pinch zoom is set up.
        assertNotNull("pinch zoom", shadowOf(driver.view<PhotoView>(R.id.activity_zoom_image_photo_view)).onTouchListener)

        // A new picture from the gallery is held as Base64 until it is saved: type 1.
        val edit = driver.back()
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The stored logo is removed before the icon opens the picture dialog; item 1 of that
        // dialog is the gallery, which is answered with the PNG file.
        driver.click(R.id.activity_add_category_attchment_remove)
        driver.click(R.id.activity_add_category_attchment_icon)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        driver.follow()
        val picked = File.createTempFile("picked", ".png").apply { deleteOnExit(); writeBytes(png) }
        // The result goes to the form, held as edit before follow(), for the last outside intent,
        // which is the gallery request.
        shadowOf(edit).receiveResult(driver.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        driver.idle()
        driver.click(R.id.activity_add_category_attchment_image)
        val zoomed = driver.follow()
        // Type 1 marks the Base64 picture, which is drawn at its own 8 by 6 size.
        assertEquals(1, zoomed.intent.getIntExtra("image_type_key", 0))
        assertEquals(8 to 6, driver.shownBitmapSize())
    }
}
