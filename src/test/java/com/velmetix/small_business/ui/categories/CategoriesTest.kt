/*
 * Tests for the expense categories and their items, each run on a fresh AppDriver that the use
 * block closes afterwards. Each test seeds categories and items through driver.api before signIn,
 * when it seeds anything, so the data is in place before any screen loads it. The test then opens
 * the categories through the home navigation menu and drives the screens with clicks, typing and
 * image picks, following each newly started activity. It checks two things: what the UI shows
 * (rows, field errors, toasts, whether a screen is finishing) and what the server holds
 * afterwards, read back with GET calls. The private helpers at the end create records and reach
 * the list or a single category's items.
 */
package com.velmetix.small_business.ui.categories

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Expense categories and their items, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class CategoriesTest {

    /**
     * Seeds one category, waits until the list rows read exactly that one name, then taps row 0.
     * The screen followed to must be CategoryItemsActivity, compared by its simple class name.
     */
    @Test
    fun listsCategoriesAndOpensOne() = AppDriver().use { driver ->
        category(driver, "Travel")
        driver.signIn()
        val recycler = openCategories(driver)
        driver.waitFor("category row") { driver.names(recycler, R.id.item_category_name) == listOf("Travel") }
        driver.row(recycler, 0).performClick()
        assertEquals("CategoryItemsActivity", driver.follow().javaClass.simpleName)
    }

    @Test
    fun addsCategoryWithPickedIcon() = AppDriver().use { driver ->
        driver.signIn()
        openCategories(driver)
        driver.click(R.id.fragment_categories_fab)
        val screen = driver.follow()
        driver.type(R.id.activity_add_category_name_input_layout, "Office")
        // pickImage gets only the icon button here. In the edit-with-new-icon test it also gets
        // the remove button first.
        driver.pickImage(R.id.activity_add_category_attchment_icon)
        driver.click(R.id.activity_add_category_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.expenses_added), ShadowToast.getTextOfLatestToast())
        // The server copy is checked as well. The first entry of data holds the name under
        // attributes, and its icon must end in .png, so the picked picture was stored.
        val saved = driver.api("GET", "api/v5/expenses/categories").getJSONArray("data").getJSONObject(0).getJSONObject("attributes")
        assertEquals("Office", saved.getString("name"))
        assertTrue(saved.getString("icon").endsWith(".png"))
    }

    @Test
    fun showsTheItemsOfACategory() = AppDriver().use { driver ->
        val id = category(driver, "Travel")
        item(driver, id, "Taxi", "T1")
        item(driver, id, "Bus", "B1")
        driver.signIn()
        val items = openCategory(driver, 0)
        // Rows must list the items in the order they were posted. Row 1 is Bus, whose code B1
        // shows in its code view, and the toolbar carries the category's name.
        driver.waitFor("item rows") { driver.names(items, R.id.item_category_item_name) == listOf("Taxi", "Bus") }
        assertEquals("B1", driver.row(items, 1).findViewById<TextView>(R.id.item_category_item_code).text.toString())
        assertEquals("Travel", driver.view<TextView>(R.id.toolbar_with_back_title).text.toString())
    }

    @Test
    fun editsCategoryNameKeepingItsIcon() = AppDriver().use { driver ->
        val id = category(driver, "Travel", logo = true)
        val icon = driver.api("GET", "api/v5/expenses/categories/$id").getString("icon")
        driver.signIn()
        openCategory(driver, 0)
        shadowOf(driver.current).clickMenuItem(R.id.category_menu_edit)
        val screen = driver.follow()
        // Typing only after the name field shows the loaded value keeps the edit from depending on
        // when that load ends.
        driver.waitFor("prefilled") { driver.text(R.id.activity_add_category_name_input_layout) == "Travel" }
        driver.type(R.id.activity_add_category_name_input_layout, "Trips")
        driver.click(R.id.activity_add_category_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.category_edited), ShadowToast.getTextOfLatestToast())
        val saved = driver.api("GET", "api/v5/expenses/categories/$id")
        assertEquals("Trips", saved.getString("name"))
        assertEquals(icon, saved.getString("icon"))
    }

    @Test
    fun editWithANewIconReplacesIt() = AppDriver().use { driver ->
        val id = category(driver, "Travel", logo = true)
        val icon = driver.api("GET", "api/v5/expenses/categories/$id").getString("icon")
        driver.signIn()
        openCategory(driver, 0)
        shadowOf(driver.current).clickMenuItem(R.id.category_menu_edit)
        val screen = driver.follow()
        driver.waitFor("prefilled") { driver.text(R.id.activity_add_category_name_input_layout) == "Travel" }
        // Passes the remove button and then the icon, so the stored picture is replaced. The saved
        // icon URL must then differ from the one read before.
        driver.pickImage(R.id.activity_add_category_attchment_remove, R.id.activity_add_category_attchment_icon)
        driver.click(R.id.activity_add_category_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertNotEquals(icon, driver.api("GET", "api/v5/expenses/categories/$id").getString("icon"))
    }

    @Test
    fun deletesCategoryUnlessItHasItems() = AppDriver().use { driver ->
        item(driver, category(driver, "Busy"), "Taxi", "T1")
        category(driver, "Empty")
        driver.signIn()
        val list = openCategories(driver)
        driver.waitFor("category rows") { list.adapter!!.itemCount == 2 }
        driver.row(list, 0).performClick()
        val busy = driver.follow()
        shadowOf(busy).clickMenuItem(R.id.category_menu_delete)
        driver.confirm()
        // The refusal toast is the two strings joined by one space. The screen must stay open
        // after it.
        val refused = "${busy.getString(R.string.cant_delete_category)} ${busy.getString(R.string.dependent_items_exsists)}"
        driver.waitFor("refusal") { ShadowToast.getTextOfLatestToast() == refused }
        assertFalse(busy.isFinishing)
        // The list view found earlier is clicked directly, without closing the refused screen
        // first.
        driver.row(list, 1).performClick()
        val empty = driver.follow()
        shadowOf(empty).clickMenuItem(R.id.category_menu_delete)
        driver.confirm()
        driver.waitFor("deleted") { empty.isFinishing }
        assertEquals(empty.getString(R.string.category_deleted), ShadowToast.getTextOfLatestToast())
        // Exactly one category must remain on the server, the one that still has an item.
        assertEquals(1, driver.api("GET", "api/v5/expenses/categories").getJSONArray("data").length())
    }

    @Test
    fun addsItemToCategory() = AppDriver().use { driver ->
        val id = category(driver, "Travel")
        driver.signIn()
        openCategory(driver, 0)
        driver.click(R.id.activity_category_items_fab)
        val screen = driver.follow()
        // The item form opened from a category shows that category's name already filled in.
        assertEquals("Travel", driver.text(R.id.activity_add_category_item_category_input_layout))
        driver.type(R.id.activity_add_category_item_name_input_layout, "Taxi")
        driver.type(R.id.activity_add_category_item_code_input_layout, "T1")
        driver.pickImage(R.id.activity_add_category_item_attchment_icon)
        driver.click(R.id.activity_add_category_item_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.expenses_added), ShadowToast.getTextOfLatestToast())
        val saved = driver.api("GET", "api/v5/expenses/categories/$id").getJSONArray("items").getJSONObject(0)
        assertEquals(listOf("Taxi", "T1"), listOf(saved.getString("name"), saved.getString("code")))
        assertTrue(saved.getString("icon").endsWith(".png"))
    }

    @Test
    fun itemNeedsNameCodeAndIcon() = AppDriver().use { driver ->
        val id = category(driver, "Travel")
        driver.signIn()
        openCategory(driver, 0)
        driver.click(R.id.activity_category_items_fab)
        val screen = driver.follow()
        // A save with every field empty must set both field errors and toast the missing icon. The
        // check at the end confirms that nothing was posted.
        driver.click(R.id.activity_add_category_item_add_btn)
        assertEquals(screen.getString(R.string.enter_expenses_category_item), driver.error(R.id.activity_add_category_item_name_input_layout))
        assertEquals(screen.getString(R.string.enter_category_item_code), driver.error(R.id.activity_add_category_item_code_input_layout))
        assertEquals(screen.getString(R.string.icon_not_added), ShadowToast.getTextOfLatestToast())
        driver.type(R.id.activity_add_category_item_name_input_layout, "Taxi")
        driver.type(R.id.activity_add_category_item_code_input_layout, "T1")
        driver.pickImage(R.id.activity_add_category_item_attchment_icon)
        // Picks an image and then removes it, so the icon is missing again even though one was
        // chosen.
        driver.click(R.id.activity_add_category_item_attchment_remove)
        // Clears the recorded toasts. The first click already showed the same icon text, so
        // without the reset the next assertion could pass on that old toast.
        ShadowToast.reset()
        driver.click(R.id.activity_add_category_item_add_btn)
        assertEquals(screen.getString(R.string.icon_not_added), ShadowToast.getTextOfLatestToast())
        // Runs pending work before checking that the screen stayed open and that the server still
        // has no items.
        driver.idle()
        assertFalse(screen.isFinishing)
        assertEquals(0, driver.api("GET", "api/v5/expenses/categories/$id").getJSONArray("items").length())
    }

    @Test
    fun editsItem() = AppDriver().use { driver ->
        val id = category(driver, "Travel")
        item(driver, id, "Taxi", "T1")
        driver.signIn()
        val items = openCategory(driver, 0)
        driver.waitFor("item row") { items.adapter!!.itemCount == 1 }
        driver.row(items, 0).performClick()
        val screen = driver.follow()
        driver.waitFor("prefilled") { driver.text(R.id.activity_add_category_item_code_input_layout) == "T1" }
        // In edit mode the category field is GONE, while the code comes prefilled.
        assertEquals(View.GONE, driver.view<View>(R.id.activity_add_category_item_category_input_layout).visibility)
        driver.type(R.id.activity_add_category_item_code_input_layout, "T2")
        driver.click(R.id.activity_add_category_item_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.category_item_edited), ShadowToast.getTextOfLatestToast())
        val saved = driver.api("GET", "api/v5/expenses/categories/$id").getJSONArray("items").getJSONObject(0)
        assertEquals(listOf("Taxi", "T2"), listOf(saved.getString("name"), saved.getString("code")))
    }

    @Test
    fun deletesItemUnlessInUse() = AppDriver().use { driver ->
        val id = category(driver, "Travel")
        item(driver, id, "Taxi", "T1")
        item(driver, id, "Bus", "B1")
        // A product group and a product are created, each the first of its kind, so the expense
        // below can reference product_id 1 and the services path can use group 1.
        driver.api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Goods","photo":""}}""")
        driver.api("POST", "def/services_groups/1/services.json", """{"def_service":{"name":"Pens","photo":""}}""")
        // Taxi, the first item posted, is put in use by an expense that points at its id. Bus has
        // no expense, so only Bus may be deleted.
        val taxi = driver.api("GET", "api/v5/expenses/categories/$id").getJSONArray("items").getJSONObject(0).getInt("id")
        driver.api("POST", "api/v5/expenses", """{"expenses_transaction":{"date":"2026-03-05","expenses_category_id":$id,
            "item_id":$taxi,"product_id":1,"quantity":1,"unit_price":5,"employee_id":""}}""")
        driver.signIn()
        val items = openCategory(driver, 0)
        driver.waitFor("item rows") { items.adapter!!.itemCount == 2 }
        driver.row(items, 0).performClick()
        val used = driver.follow()
        driver.click(R.id.activity_add_category_item_delete_btn)
        driver.confirm()
        val refused = "${used.getString(R.string.cant_delete_category_item)} ${used.getString(R.string.dependent_items_exsists)}"
        driver.waitFor("refusal") { ShadowToast.getTextOfLatestToast() == refused }
        driver.row(items, 1).performClick()
        val unused = driver.follow()
        driver.click(R.id.activity_add_category_item_delete_btn)
        driver.confirm()
        driver.waitFor("deleted") { unused.isFinishing }
        assertEquals(unused.getString(R.string.category_item_deleted), ShadowToast.getTextOfLatestToast())
        // Gathers the names of the remaining items from the items array; only Taxi must be left.
        assertEquals(listOf("Taxi"), driver.api("GET", "api/v5/expenses/categories/$id").getJSONArray("items")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } })
    }

    @Test
    fun tappingTheAttachmentZoomsIt() = AppDriver().use { driver ->
        driver.signIn()
        openCategories(driver)
        driver.click(R.id.fragment_categories_fab)
        driver.follow()
        driver.pickImage(R.id.activity_add_category_attchment_icon)
        driver.click(R.id.activity_add_category_attchment_image)
        val zoom = driver.follow()
        assertEquals("ZoomImageActivity", zoom.javaClass.simpleName)
        // The zoom screen receives image_type_key 1 from the category form. The expense screen's
        // test expects 2 instead.
        assertEquals(1, zoom.intent.getIntExtra("image_type_key", 0))
    }

    @Test
    fun itemsScreenWithoutACategoryCloses() = AppDriver().use { driver ->
        driver.signIn()
        // Starts the items screen with a bare Intent that names no category. After idling, the
        // screen must be finishing and must toast the generic error.
        val screen = driver.start(Intent(driver.app, CategoryItemsActivity::class.java))
        driver.idle()
        assertTrue(screen.isFinishing)
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun itemsScreenReportsAFailedReloadOnce() = AppDriver().use { driver ->
        category(driver, "Travel")
        driver.signIn()
        openCategory(driver, 0)
        // toastsOnAFailedReturn is driven from the add-item button, and the test expects a count
        // of exactly one.
        assertEquals(1, driver.toastsOnAFailedReturn(R.id.activity_category_items_fab))
    }

    /**
     * Posts the category wrapped in expenses_category, then reads the whole list and returns the
     * id of its last entry. This assumes the server appends new categories at the end. With logo
     * set, the bytes of driver.png are sent as a data:image/png;base64 URI.
     */
    private fun category(driver: AppDriver, name: String, logo: Boolean = false): String {
        val body = JSONObject().put("name", name)
        if (logo) body.put("logo", "data:image/png;base64," + Base64.getEncoder().encodeToString(driver.png.readBytes()))
        driver.api("POST", "api/v5/expenses/categories", JSONObject().put("expenses_category", body).toString())
        val all = driver.api("GET", "api/v5/expenses/categories").getJSONArray("data")
        return all.getJSONObject(all.length() - 1).getString("id")
    }

    private fun item(driver: AppDriver, categoryId: String, name: String, code: String) {
        // categoryId is spliced in unquoted, so it becomes a JSON number. name and code go in
        // unescaped, so none of them may contain quotes or backslashes.
        driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":$categoryId,"name":"$name","code":"$code"}}""")
    }

    private fun openCategories(driver: AppDriver): RecyclerView {
        // Opens the categories through the navigation menu's item action rather than a drawer tap.
        // It then idles so the fragment is in place before its recycler is looked up.
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_categories, 0)
        driver.idle()
        return driver.view(R.id.fragment_categories_recycler)
    }

    /** Opens the category in the given row; returns its items list. */
    private fun openCategory(driver: AppDriver, index: Int): RecyclerView {
        val list = openCategories(driver)
        // Waits until there are enough rows to tap the index; for example, index 0 needs at least
        // one row.
        driver.waitFor("category row") { list.adapter!!.itemCount > index }
        driver.row(list, index).performClick()
        driver.follow()
        return driver.view(R.id.activity_category_items_recycler)
    }
}
