/*
 * Robolectric tests that drive the to-do screen end to end through AppDriver. Each test seeds
 * tasks with driver.api, signs in, and opens the to-do destination from the navigation drawer. It
 * then acts on the rows the app draws and checks two things: what the list shows, and what the
 * backend holds. The groups helper turns the screen into nested lists of a group label followed by
 * task titles. The stored helper reads the backend back as a map keyed by id. The assertions on
 * stored()[n] rely on ids following posting order from 1.
 */
package com.velmetix.small_business.ui.todo

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.ui.todo.adapters.ToDoListTaskAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.util.Locale

/** The to-do destination, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ToDoTest {
    /**
     * later is three days ahead, so its group never gets the today label and always sorts after
     * today's group.
     */
    private val today: LocalDate = LocalDate.now()
    private val later: LocalDate = today.plusDays(3)

    /**
     * The body is sent unwrapped, as the backend's readTodo reads it. The note is derived from the
     * title, so "Pay rent" gets "n-Pay rent", and a test can check that the note survived without
     * passing one. due goes out as yyyy-MM-dd.
     */
    private fun AppDriver.task(title: String, due: LocalDate, done: Boolean = false) =
        api("POST", "api/v4/todolist/new_todo.json", """{"title":"$title","due_date":"$due","done":$done,"note":"n-$title"}""")

    /** The signed-in manager's tasks by id, as the backend holds them. */
    private fun AppDriver.stored(): Map<Int, JSONObject> {
        // The backend puts each task in exactly one due-day group, so flattening the groups and
        // keying them by id loses nothing.
        val groups = api("GET", "api/v4/todolist/todos_group_by?group_by=due_date").getJSONArray("data")
        return (0 until groups.length()).flatMap { g ->
            val tasks = groups.getJSONObject(g).getJSONArray("tasks")
            (0 until tasks.length()).map { tasks.getJSONObject(it) }
        }.associateBy { it.getInt("id") }
    }

    private fun AppDriver.openToDo(): RecyclerView {
        // The destination is opened the way a user would open it, from the drawer item. The list
        // is looked up only after idle(), once the navigation has run.
        view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_todo, 0)
        idle()
        return view(R.id.to_do_list_recycler_view)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !! fails
     * the test if that row is not on screen.
     */
    private fun group(list: RecyclerView, index: Int) = list.findViewHolderForAdapterPosition(index)!!.itemView

    private fun tasks(group: View) = group.findViewById<RecyclerView>(R.id.item_to_do_list_tasks)

    /** Each group's label, then its tasks' titles; a done task (checked and struck through) as "+title". */
    private fun AppDriver.groups(list: RecyclerView): List<List<String>> {
        // shown is assigned inside the waitFor block and read after it, so it holds the block's
        // last reading.
        lateinit var shown: List<List<String>>
        waitFor("the groups") {
            val count = list.adapter!!.itemCount
            shown = (0 until count).map { i ->
                val group = group(list, i)
                val tasks = tasks(group)
                // This check fails the reading while the nested list has laid out fewer rows than
                // its adapter holds, so a half-drawn group is never taken as complete.
                check(tasks.childCount == tasks.adapter!!.itemCount)
                listOf(group.findViewById<TextView>(R.id.item_to_do_list_group_by).text.toString()) +
                    (0 until tasks.childCount).map { t ->
                        val text = tasks.getChildAt(t).findViewById<TextView>(R.id.item_to_do_list_task_text)
                        val checked = tasks.getChildAt(t).findViewById<CheckBox>(R.id.item_to_do_list_task_checkbox).isChecked
                        val struck = text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0
                        // A checkbox and a strike-through that disagree fail the reading, so "+"
                        // means a task shows as done by both signs.
                        check(checked == struck)
                        (if (checked) "+" else "") + text.text
                    }
            }
            // A list with no groups counts as not ready, so this helper cannot confirm that a list
            // is empty.
            count > 0
        }
        return shown
    }

    /**
     * getChildAt counts laid-out children. These match task positions only because groups() has
     * checked that every task row is laid out, and each use here follows a groups(list) call.
     */
    private fun taskRow(list: RecyclerView, group: Int, task: Int) = tasks(group(list, group)).getChildAt(task)

    /** A day as "dd-MM-yyyy"; group labels use the app's locale (Arabic digits under Arabic). */
    private fun label(day: LocalDate, locale: Locale = Locale.getDefault()) =
        "%02d-%02d-%d".format(locale, day.dayOfMonth, day.monthValue, day.year)

    /** Taps a task's title and returns the task screen it opens. */
    private fun AppDriver.tapTask(list: RecyclerView, group: Int, task: Int): Activity {
        // This waits until the rows are drawn, so the row lookup below finds a child.
        groups(list)
        taskRow(list, group, task).findViewById<View>(R.id.item_to_do_list_task_text).performClick()
        val screen = follow()
        assertEquals("AddToDoItemActivity", screen.javaClass.simpleName)
        return screen
    }


    @Test
    fun aTaskListSetToTheListItHoldsKeepsItsTasks() = AppDriver().use { driver ->
        driver.task("Call", today)
        driver.signIn()
        val list = driver.openToDo()
        // Waits for the one seeded task to be bound before taking the adapter.
        driver.waitFor("a task") { tasks(group(list, 0)).adapter!!.itemCount == 1 }
        val adapter = tasks(group(list, 0)).adapter as ToDoListTaskAdapter
        // setItems is given whatever getItems returned, which may be the adapter's own list
        // object. The count must still be 1 afterwards.
        adapter.setItems(adapter.getItems())
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun tasksAreGroupedByDueDayWithDoneOnesStruckThrough() = AppDriver().use { driver ->
        driver.task("Call bank", today)
        driver.task("Pay rent", later, done = true)
        driver.task("Order paper", later)
        driver.signIn()
        val list = driver.openToDo()
        val todayText = driver.current.getString(R.string.today)
        assertEquals(listOf(listOf(todayText, "Call bank"), listOf(label(later), "+Pay rent", "Order paper")), driver.groups(list))

        // Collapsing group 1 must hide only its own tasks and leave group 0 open.
        group(list, 1).findViewById<View>(R.id.item_to_do_list_header).performClick()
        assertEquals(View.GONE, tasks(group(list, 1)).visibility)
        assertEquals(View.VISIBLE, tasks(group(list, 0)).visibility)
    }

    @Test
    fun checkingATaskMarksOnlyThatTaskDone() = AppDriver().use { driver ->
        driver.task("Call bank", today)
        driver.task("Pay rent", later, done = true)
        driver.task("Order paper", later)
        driver.signIn()
        val list = driver.openToDo()
        driver.groups(list)
        // Row 1 of group 1 is "Order paper", id 3, following the order checked in the grouping
        // test.
        taskRow(list, 1, 1).findViewById<CheckBox>(R.id.item_to_do_list_task_checkbox).performClick()
        // The backend is polled before the screen is asserted, so the comparison below runs only
        // after the change was saved.
        driver.waitFor("saved") { driver.stored()[3]!!.getBoolean("done") }
        assertEquals(listOf(listOf(driver.current.getString(R.string.today), "Call bank"), listOf(label(later), "+Pay rent", "+Order paper")),
            driver.groups(list))
        val stored = driver.stored()
        // Ids 1 to 3 are "Call bank", "Pay rent" and "Order paper". Only id 3 changes; the other
        // two keep their seeded state.
        assertEquals(listOf(false, true, true), (1..3).map { stored[it]!!.getBoolean("done") })
        // The status change must send the whole task back. The backend's readTodo rejects a body
        // without a title or due date and sets note from the body, so a missing note would clear
        // it. due_to comes back in the backend's iso form, with T00:00:00.000Z appended.
        assertEquals(listOf("Order paper", "${later}T00:00:00.000Z", "n-Order paper"),
            listOf("title", "due_to", "note").map { stored[3]!!.getString(it) })

        // Row 0 of group 1 is "Pay rent", id 2, which was seeded done, so this tap clears it.
        taskRow(list, 1, 0).findViewById<CheckBox>(R.id.item_to_do_list_task_checkbox).performClick()
        driver.waitFor("undone") { !driver.stored()[2]!!.getBoolean("done") }
        // Id 3 must stay done after id 2 is undone.
        assertEquals(listOf(false, false, true), (1..3).map { driver.stored()[it]!!.getBoolean("done") })
    }

    @Test
    fun groupsKeepTheirOwnOpenStateWhileScrolling() = AppDriver().use { driver ->
        for (day in 1L..12L) driver.task("Task $day", today.plusDays(day))
        driver.signIn()
        val list = driver.openToDo()
        // Twelve distinct days from tomorrow give twelve groups, none of them labelled today.
        driver.waitFor("the groups") { list.adapter?.itemCount == 12 }
        group(list, 0).findViewById<View>(R.id.item_to_do_list_header).performClick()
        // Scrolling to the end and back can rebind rows onto reused views. Only group 0 must come
        // back collapsed, so the collapsed state has to belong to the group, not the row view.
        list.scrollToPosition(11)
        driver.idle()
        list.scrollToPosition(0)
        driver.idle()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), (0..2).map { tasks(group(list, it)).visibility })
    }

    @Test
    fun aFailedStatusChangeIsReportedOnce() = AppDriver().use { driver ->
        driver.task("Call bank", today)
        driver.task("Pay rent", today)
        driver.signIn()
        val list = driver.openToDo()
        driver.groups(list)
        // The first change succeeds, so any error dialog that follows can only come from the
        // second change.
        taskRow(list, 0, 0).findViewById<CheckBox>(R.id.item_to_do_list_task_checkbox).performClick()
        driver.waitFor("saved") { driver.stored()[1]!!.getBoolean("done") }
        driver.api("DELETE", "todolist/todos/2.json")
        // Counts the shown dialogs whose error code view reads "404".
        fun notFound() = ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(R.id.error_code_tv)?.text == "404" }
        taskRow(list, 0, 1).findViewById<CheckBox>(R.id.item_to_do_list_task_checkbox).performClick()
        driver.waitFor("the error") { notFound() > 0 }
        // A count above one would mean the one failure was reported more than once.
        assertEquals(1, notFound())
    }

    @Test
    fun anAddedTaskAppearsInItsGroup() = AppDriver().use { driver ->
        driver.task("Call bank", today)
        driver.signIn()
        val list = driver.openToDo()
        driver.groups(list)
        driver.click(R.id.fragment_new_to_do_add_fab)
        val screen = driver.follow()
        assertEquals("AddToDoItemActivity", screen.javaClass.simpleName)
        // The save/delete bar stays hidden on a new task.
        assertFalse(driver.view<View>(R.id.linear_save_delete).isShown)

        driver.type(R.id.toDo_title_inputLayout, "Buy ink")
        driver.type(R.id.toDo_addNote_inputLayout, "black and blue")
        driver.view<View>(R.id.activity_add_to_do_item_due_date_edit_text).performClick()
        driver.idle()
        val day = today.plusDays(2)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog months are 0-based, so March (monthValue 3) is passed as 2.
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        driver.idle()
        // The due field is compared with the dd-MM-yyyy form in Western digits (Locale.ENGLISH).
        // Group labels, by contrast, use the default locale.
        assertEquals(label(day, Locale.ENGLISH), driver.text(R.id.toDo_dueDate_inputLayout))
        driver.click(R.id.activity_add_to_do_item_done_btn)
        // The test waits for the screen to close itself after saving before it checks the toast.
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.added_success), ShadowToast.getTextOfLatestToast())

        driver.back()
        // The new day is two days ahead, after today's group, so it becomes group 1.
        driver.waitFor("the new group") { driver.groups(list).size == 2 }
        assertEquals(listOf(label(day), "Buy ink"), driver.groups(list)[1])
        // "Call bank" took id 1, so the new task is id 2. Its boolean done flag is read back
        // through getString as "false".
        assertEquals(listOf("${day}T00:00:00.000Z", "black and blue", "false"),
            listOf("due_to", "note", "done").map { driver.stored()[2]!!.getString(it) })
    }

    @Test
    fun aTaskIsEditedFromItsTitle() = AppDriver().use { driver ->
        driver.task("Pay rent", later, done = true)
        driver.signIn()
        val list = driver.openToDo()
        val screen = driver.tapTask(list, 0, 0)
        // After loading, the due field shows later.toString() in yyyy-MM-dd form. This differs
        // from the dd-MM-yyyy form shown after picking a date in the add test.
        assertEquals(listOf("Pay rent", later.toString(), "n-Pay rent"),
            listOf(R.id.toDo_title_inputLayout, R.id.toDo_dueDate_inputLayout, R.id.toDo_addNote_inputLayout).map { driver.text(it) })
        // An existing task opens in edit mode: the save/delete bar is shown and the add/cancel bar
        // is hidden.
        assertTrue(driver.view<View>(R.id.linear_save_delete).isShown)
        assertFalse(driver.view<View>(R.id.linear_add_cancel).isShown)

        driver.type(R.id.toDo_title_inputLayout, "Pay the rent")
        driver.click(R.id.activity_add_to_do_item_save_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.editsuccess), ShadowToast.getTextOfLatestToast())
        driver.back()
        driver.waitFor("the new title") { driver.groups(list) == listOf(listOf(label(later), "+Pay the rent")) }
        // Changing the title must keep the task done and keep its due date.
        assertEquals(listOf("Pay the rent", "${later}T00:00:00.000Z", "true"),
            listOf("title", "due_to", "done").map { driver.stored()[1]!!.getString(it) })
    }

    /** The task screen has no confirmation before deleting: its delete button deletes. */
    @Test
    fun aTaskIsDeletedFromItsScreen() = AppDriver().use { driver ->
        driver.task("Call bank", today)
        driver.task("Order paper", later)
        driver.signIn()
        val list = driver.openToDo()
        // Group 1, row 0 is "Order paper", id 2.
        val screen = driver.tapTask(list, 1, 0)
        driver.click(R.id.activity_add_to_do_item_delete_btn)
        driver.waitFor("deleted") { screen.isFinishing }
        assertEquals(screen.getString(R.string.deleted_success), ShadowToast.getTextOfLatestToast())
        driver.back()
        // The later group disappears once its only task is deleted.
        driver.waitFor("one group") { driver.groups(list).size == 1 }
        assertEquals(setOf(1), driver.stored().keys)
    }

    @Test
    fun aTaskWithoutTitleOrDueDateIsNotSaved() = AppDriver().use { driver ->
        driver.signIn()
        driver.openToDo()
        driver.click(R.id.fragment_new_to_do_add_fab)
        val screen = driver.follow()
        driver.click(R.id.activity_add_to_do_item_done_btn)
        // With every field empty, the title is checked first and gets its error.
        assertEquals(screen.getString(R.string.title_empty), driver.view<TextInputLayout>(R.id.toDo_title_inputLayout).error)
        driver.type(R.id.toDo_title_inputLayout, "Buy ink")
        driver.click(R.id.activity_add_to_do_item_done_btn)
        // Once a title is typed, its error clears and the due date, still empty, gets the error
        // instead.
        assertEquals(null, driver.view<TextInputLayout>(R.id.toDo_title_inputLayout).error)
        assertEquals(screen.getString(R.string.due_date_empty), driver.view<TextInputLayout>(R.id.toDo_dueDate_inputLayout).error)
        driver.idle()
        // After idle, the screen is still open and nothing reached the backend.
        assertFalse(screen.isFinishing)
        assertTrue(driver.stored().isEmpty())
    }
}
