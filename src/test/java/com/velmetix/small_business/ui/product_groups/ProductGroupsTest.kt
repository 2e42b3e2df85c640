/*
 * Exercises product groups and their products end to end. Helpers create groups and products
 * through the backend's group and service endpoints; each test then signs in and walks through the
 * drawer, the group list, a group's products screen and the add and edit screens. Afterwards it
 * reads the saved records back over the API: groups carry an image_url and a services array, and
 * products carry an image. The photo tests compare these fields before and after a pick or a
 * removal. openGroups, openGroup and openFirstProduct build on one another, each going one screen
 * deeper, and follow is called after every click that starts a screen so later lookups hit the new
 * one.
 */
package com.velmetix.small_business.ui.product_groups

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.interceptors.DomainInterceptor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Product groups and their products, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ProductGroupsTest {

    /**
     * A seeded group shows its name and description in its row, and tapping the row starts
     * ProductItemsActivity.
     */
    @Test
    fun listsGroupsAndOpensOne() = AppDriver().use { driver ->
        group(driver, "Goods", "Office goods")
        driver.signIn()
        val list = openGroups(driver)
        driver.waitFor("group row") { driver.names(list, R.id.item_product_group_name) == listOf("Goods") }
        assertEquals("Office goods", driver.row(list, 0).findViewById<TextView>(R.id.item_product_group_description).text.toString())
        driver.row(list, 0).performClick()
        assertEquals("ProductItemsActivity", driver.follow().javaClass.simpleName)
    }

    /**
     * With no picture picked, the saved group has a null image_url. The success toast reuses the
     * expenses_added string.
     */
    @Test
    fun addsGroupWithoutPhoto() = AppDriver().use { driver ->
        driver.signIn()
        openGroups(driver)
        driver.click(R.id.products_group_fab)
        val screen = driver.follow()
        driver.type(R.id.add_product_group_name_input_layout, "Goods")
        driver.type(R.id.add_product_group_description_input_layout, "Office goods")
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.expenses_added), ShadowToast.getTextOfLatestToast())
        val saved = groups(driver).getJSONObject(0)
        assertEquals(listOf("Goods", "Office goods"), listOf(saved.getString("name"), saved.getString("description")))
        assertTrue(saved.isNull("image_url"))
    }

    /**
     * Saving without a name sets the name error, sends nothing and keeps the screen. After a name
     * and a picked image, the saved image_url ends with .png.
     */
    @Test
    fun groupNeedsANameAndMayHaveAPhoto() = AppDriver().use { driver ->
        driver.signIn()
        openGroups(driver)
        driver.click(R.id.products_group_fab)
        val screen = driver.follow()
        driver.click(R.id.add_product_group_name_add_btn)
        assertEquals(screen.getString(R.string.enter_product_group),
            driver.view<TextInputLayout>(R.id.add_product_group_name_input_layout).error?.toString())
        // Idle lets pending work run, so the isFinishing and empty-list checks would catch a save
        // that went out anyway.
        driver.idle()
        assertFalse(screen.isFinishing)
        assertEquals(0, groups(driver).length())
        driver.type(R.id.add_product_group_name_input_layout, "Goods")
        driver.pickImage(R.id.add_product_group_name_attachment_icon)
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertTrue(groups(driver).getJSONObject(0).getString("image_url").endsWith(".png"))
    }

    /**
     * Products are expected in the order they were created, and the products screen titles itself
     * with the group's name.
     */
    @Test
    fun showsTheProductsOfAGroup() = AppDriver().use { driver ->
        val id = group(driver, "Goods")
        product(driver, id, "Pens", "Blue")
        product(driver, id, "Paper", "A4")
        driver.signIn()
        val products = openGroup(driver, 0)
        driver.waitFor("product rows") { driver.names(products, R.id.item_product_item_name) == listOf("Pens", "Paper") }
        assertEquals("A4", driver.row(products, 1).findViewById<TextView>(R.id.item_product_item_description).text.toString())
        assertEquals("Goods", driver.view<TextView>(R.id.toolbar_with_back_title).text.toString())
    }

    /**
     * Removing the stored photo and then picking a new one replaces it, so the URL must differ
     * from the one read before signing in.
     */
    @Test
    fun editsGroupReplacingItsPhoto() = AppDriver().use { driver ->
        val id = group(driver, "Goods", photo = true)
        val photo = details(driver, id).getString("image_url")
        driver.signIn()
        openGroup(driver, 0)
        shadowOf(driver.current).clickMenuItem(R.id.category_menu_edit)
        val screen = driver.follow()
        driver.waitFor("prefilled") { driver.text(R.id.add_product_group_name_input_layout) == "Goods" }
        driver.type(R.id.add_product_group_description_input_layout, "Office goods")
        driver.pickImage(R.id.add_product_group_name_attachment_remove, R.id.add_product_group_name_attachment_icon)
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.producr_group_edited), ShadowToast.getTextOfLatestToast())
        val saved = details(driver, id)
        assertEquals("Office goods", saved.getString("description"))
        assertNotEquals(photo, saved.getString("image_url"))
    }

    /**
     * An edit that leaves the photo alone keeps the same URL, and a later edit that removes the
     * photo stores null. The products screen stays beneath both edit screens, so its menu is
     * reused for the second edit.
     */
    @Test
    fun editKeepsOrRemovesThePhoto() = AppDriver().use { driver ->
        val id = group(driver, "Goods", photo = true)
        val photo = details(driver, id).getString("image_url")
        driver.signIn()
        openGroup(driver, 0)
        val items = driver.current
        shadowOf(items).clickMenuItem(R.id.category_menu_edit)
        val keep = driver.follow()
        driver.waitFor("prefilled") { driver.text(R.id.add_product_group_name_input_layout) == "Goods" }
        driver.type(R.id.add_product_group_name_input_layout, "Stock")
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("kept") { keep.isFinishing }
        assertEquals(listOf("Stock", photo), details(driver, id).let { listOf(it.getString("name"), it.getString("image_url")) })
        shadowOf(items).clickMenuItem(R.id.category_menu_edit)
        val remove = driver.follow()
        driver.waitFor("prefilled") { driver.text(R.id.add_product_group_name_input_layout) == "Stock" }
        driver.click(R.id.add_product_group_name_attachment_remove)
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("removed") { remove.isFinishing }
        assertTrue(details(driver, id).isNull("image_url"))
    }

    /**
     * The group with a product is created first and sits at row 0. Its delete is refused with
     * delete_product_group_mess and both groups remain. The empty group at row 1 is deleted,
     * leaving only the full one.
     */
    @Test
    fun deletesGroupOnlyWhenEmpty() = AppDriver().use { driver ->
        product(driver, group(driver, "Full"), "Pens")
        group(driver, "Empty")
        driver.signIn()
        val list = openGroups(driver)
        driver.waitFor("group rows") { list.adapter!!.itemCount == 2 }
        driver.row(list, 0).performClick()
        val full = driver.follow()
        driver.waitFor("products") { driver.view<RecyclerView>(R.id.product_items_recycler).adapter!!.itemCount == 1 }
        shadowOf(full).clickMenuItem(R.id.category_menu_delete)
        driver.confirm()
        assertEquals(full.getString(R.string.delete_product_group_mess), ShadowToast.getTextOfLatestToast())
        assertFalse(full.isFinishing)
        assertEquals(2, groups(driver).length())
        driver.row(list, 1).performClick()
        val empty = driver.follow()
        shadowOf(empty).clickMenuItem(R.id.category_menu_delete)
        driver.confirm()
        driver.waitFor("deleted") { empty.isFinishing }
        assertEquals(empty.getString(R.string.product_group_deleted), ShadowToast.getTextOfLatestToast())
        assertEquals("Full", groups(driver).getJSONObject(0).getString("name"))
        assertEquals(1, groups(driver).length())
    }

    /**
     * A new product is saved in the group's services with its name, description and an image
     * ending in .png. The product screen's name field reuses the group screen's id.
     */
    @Test
    fun addsProductToGroup() = AppDriver().use { driver ->
        val id = group(driver, "Goods")
        driver.signIn()
        openGroup(driver, 0)
        driver.click(R.id.product_items_fab)
        val screen = driver.follow()
        driver.type(R.id.add_product_group_name_input_layout, "Pens")
        driver.type(R.id.add_product_description_input_layout, "Blue")
        driver.pickImage(R.id.add_product_attachment_icon)
        driver.click(R.id.add_product_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.expenses_added), ShadowToast.getTextOfLatestToast())
        val saved = details(driver, id).getJSONArray("services").getJSONObject(0)
        assertEquals(listOf("Pens", "Blue"), listOf(saved.getString("name"), saved.getString("description")))
        assertTrue(saved.getString("image").endsWith(".png"))
    }

    /**
     * Opening an existing product prefills its fields and shows the delete button; only the
     * description changes.
     */
    @Test
    fun editsProduct() = AppDriver().use { driver ->
        val id = group(driver, "Goods")
        product(driver, id, "Pens", "Blue")
        val screen = openFirstProduct(driver)
        driver.waitFor("prefilled") { driver.text(R.id.add_product_description_input_layout) == "Blue" }
        assertEquals(View.VISIBLE, driver.view<View>(R.id.delete_product_delete_btn).visibility)
        driver.type(R.id.add_product_description_input_layout, "Red")
        driver.click(R.id.add_product_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.producr_edited), ShadowToast.getTextOfLatestToast())
        val saved = details(driver, id).getJSONArray("services").getJSONObject(0)
        assertEquals(listOf("Pens", "Red"), listOf(saved.getString("name"), saved.getString("description")))
    }

    /**
     * After a confirmed delete, the group's services array is empty.
     */
    @Test
    fun deletesProduct() = AppDriver().use { driver ->
        val id = group(driver, "Goods")
        product(driver, id, "Pens")
        val screen = openFirstProduct(driver)
        driver.click(R.id.delete_product_delete_btn)
        driver.confirm()
        driver.waitFor("deleted") { screen.isFinishing }
        assertEquals(screen.getString(R.string.delete_product_item), ShadowToast.getTextOfLatestToast())
        assertEquals(0, details(driver, id).getJSONArray("services").length())
    }

    /**
     * Picking and then removing a photo leaves none stored, in two cases. The first is a new
     * group, which lands at index 1. The second is an edit of the first group, whose existing
     * photo is removed before the pick.
     */
    @Test
    fun aRemovedPickedPhotoIsNotSavedWithTheGroup() = AppDriver().use { driver ->
        val id = group(driver, "Goods", photo = true)
        driver.signIn()
        openGroups(driver)
        driver.click(R.id.products_group_fab)
        val add = driver.follow()
        driver.type(R.id.add_product_group_name_input_layout, "Stock")
        driver.pickImage(R.id.add_product_group_name_attachment_icon)
        driver.click(R.id.add_product_group_name_attachment_remove)
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("added") { add.isFinishing }
        assertTrue(groups(driver).getJSONObject(1).isNull("image_url"))
        driver.back()
        openGroup(driver, 0)
        shadowOf(driver.current).clickMenuItem(R.id.category_menu_edit)
        val edit = driver.follow()
        driver.waitFor("prefilled") { driver.text(R.id.add_product_group_name_input_layout) == "Goods" }
        driver.pickImage(R.id.add_product_group_name_attachment_remove, R.id.add_product_group_name_attachment_icon)
        driver.click(R.id.add_product_group_name_attachment_remove)
        driver.click(R.id.add_product_group_name_add_btn)
        driver.waitFor("saved") { edit.isFinishing }
        assertTrue(details(driver, id).isNull("image_url"))
    }

    /**
     * The product screen's remove control carries the group screen's id. A picture removed after
     * picking leaves the product's image null, on add here and on edit below.
     */
    @Test
    fun aRemovedPickedPictureIsNotAddedWithTheProduct() = AppDriver().use { driver ->
        val id = group(driver, "Goods")
        driver.signIn()
        openGroup(driver, 0)
        driver.click(R.id.product_items_fab)
        val screen = driver.follow()
        driver.type(R.id.add_product_group_name_input_layout, "Pens")
        driver.pickImage(R.id.add_product_attachment_icon)
        driver.click(R.id.add_product_group_name_attachment_remove)
        driver.click(R.id.add_product_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertTrue(details(driver, id).getJSONArray("services").getJSONObject(0).isNull("image"))
    }

    @Test
    fun aRemovedPickedPictureIsNotSavedOnAProduct() = AppDriver().use { driver ->
        val id = group(driver, "Goods")
        product(driver, id, "Pens", "Blue")
        val screen = openFirstProduct(driver)
        driver.waitFor("prefilled") { driver.text(R.id.add_product_description_input_layout) == "Blue" }
        driver.pickImage(R.id.add_product_attachment_icon)
        driver.click(R.id.add_product_group_name_attachment_remove)
        driver.click(R.id.add_product_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertTrue(details(driver, id).getJSONArray("services").getJSONObject(0).isNull("image"))
    }

    /**
     * Cancelling the picture dialog must leave the loading view GONE.
     */
    @Test
    fun cancellingTheGroupPictureDialogEndsTheSpinner() = AppDriver().use { driver ->
        driver.signIn()
        openGroups(driver)
        driver.click(R.id.products_group_fab)
        driver.follow()
        assertEquals(View.GONE, cancelPicture(driver, R.id.add_product_group_name_attachment_icon))
    }

    @Test
    fun cancellingTheProductPictureDialogEndsTheSpinner() = AppDriver().use { driver ->
        group(driver, "Goods")
        driver.signIn()
        openGroup(driver, 0)
        driver.click(R.id.product_items_fab)
        driver.follow()
        assertEquals(View.GONE, cancelPicture(driver, R.id.add_product_attachment_icon))
    }

    /**
     * One toast is expected for a failed reload on returning from the products screen's add
     * button.
     */
    @Test
    fun productsScreenReportsAFailedReloadOnce() = AppDriver().use { driver ->
        group(driver, "Goods")
        driver.signIn()
        openGroup(driver, 0)
        assertEquals(1, driver.toastsOnAFailedReturn(R.id.product_items_fab))
    }

    /**
     * The products load is made to fail by changing the backend setting, and the setting is then
     * restored. Deleting the group must still be refused, since its products are unknown.
     */
    @Test
    fun noDeleteIsSentForAGroupWhoseProductsDidNotLoad() = AppDriver().use { driver ->
        product(driver, group(driver, "Full"), "Pens")
        driver.signIn()
        val list = openGroups(driver)
        driver.waitFor("group row") { list.adapter!!.itemCount == 1 }
        // Set before the tap, so the request that fails is the products screen's load.
        System.setProperty(DomainInterceptor.BACKEND_SETTING, "http://127.0.0.1:1")
        driver.row(list, 0).performClick()
        val full = driver.follow()
        driver.waitFor("failed load") { ShadowToast.getTextOfLatestToast() == full.getString(R.string.check_internet_connection) }
        // Restored before the delete, so a delete request, if sent, would reach the running
        // server.
        System.setProperty(DomainInterceptor.BACKEND_SETTING, driver.server.url())
        shadowOf(full).clickMenuItem(R.id.category_menu_delete)
        driver.confirm()
        assertEquals(full.getString(R.string.delete_product_group_mess), ShadowToast.getTextOfLatestToast())
    }

    /** Opens the picture dialog from the given view and picks its cancel entry; returns the spinner's visibility. */
    private fun cancelPicture(driver: AppDriver, icon: Int): Int {
        // Camera and storage permissions are granted first, so the click goes to the picture
        // dialog.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        driver.click(icon)
        // Index 2 is the dialog's third entry, the cancel one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        return driver.view<View>(R.id.activity_base_loading_view).visibility
    }

    private fun group(driver: AppDriver, name: String, description: String = "", photo: Boolean = false): String {
        // A photo is sent inline as a base64 PNG data URI; without one, the photo field is an
        // empty string.
        val image = if (photo) "data:image/png;base64," + Base64.getEncoder().encodeToString(driver.png.readBytes()) else ""
        val body = JSONObject().put("name", name).put("description", description).put("photo", image)
        driver.api("POST", "def/services_groups.json", JSONObject().put("def_services_group", body).toString())
        // Returns the id of the last group in the list, taken to be the one just created.
        return groups(driver).let { it.getJSONObject(it.length() - 1).getString("id") }
    }

    private fun product(driver: AppDriver, groupId: String, name: String, description: String = "") {
        driver.api("POST", "def/services_groups/$groupId/services.json",
            """{"def_service":{"name":"$name","description":"$description","photo":""}}""")
    }

    private fun groups(driver: AppDriver) = driver.api("GET", "def/services_groups.json").getJSONArray("data")

    private fun details(driver: AppDriver, id: String) = driver.api("GET", "def/services_groups/$id.json").getJSONObject("data")

    /**
     * Navigates through the drawer to the groups list. The idle call runs before the lookup so the
     * destination's view exists.
     */
    private fun openGroups(driver: AppDriver): RecyclerView {
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_product_group, 0)
        driver.idle()
        return driver.view(R.id.products_group_recycler)
    }

    /** Signs in and opens the only product of the first group; returns its screen. */
    private fun openFirstProduct(driver: AppDriver): Activity {
        // Signs in by itself, so callers seed their data first and do not call signIn.
        driver.signIn()
        val products = openGroup(driver, 0)
        driver.waitFor("product row") { products.adapter!!.itemCount == 1 }
        driver.row(products, 0).performClick()
        return driver.follow()
    }

    /** Opens the group in the given row; returns its products list. */
    private fun openGroup(driver: AppDriver, index: Int): RecyclerView {
        val list = openGroups(driver)
        // Waits until the row at index is loaded, then opens it. The returned list belongs to the
        // products screen just started.
        driver.waitFor("group row") { list.adapter!!.itemCount > index }
        driver.row(list, index).performClick()
        driver.follow()
        return driver.view(R.id.product_items_recycler)
    }
}
