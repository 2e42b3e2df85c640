package com.velmetix.small_business

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.data.api.interceptors.DomainInterceptor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Runs the app as a phone would, against a fresh backend replacement: starts the launcher
 * activity, follows every activity the app starts, and waits for the answers of the network.
 */
class AppDriver : AutoCloseable {
    val server: BackendServer = BackendServer.start(0)
    val app: MyApp = ApplicationProvider.getApplicationContext()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Intents for other apps (camera, gallery, settings) that the app started; a test answers them. */
    val outside = mutableListOf<Intent>()

    init {
        System.setProperty(DomainInterceptor.BACKEND_SETTING, server.url())
        // The system would create the manifest's content providers (Picasso's) when the app starts.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /** The activity on top. */
    val current: Activity get() = controllers.last().get()

    /** Starts the launcher activity, as the home screen would, and follows what it opens. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        start(intent.setClassName(app, info.name))
        return follow()
    }

    /** Opens the activities started since the last call (from any screen), the last on top. */
    fun follow(): Activity {
        idle()
        while (true) {
            val next = shadowOf(app).nextStartedActivity
                ?: controllers.asReversed().firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
                ?: break
            if (next.component?.packageName == app.packageName) start(next) else outside.add(next)
            idle()
        }
        return current
    }

    /** Finishes the activity on top (if it hasn't itself) and returns to the one below, resumed. */
    fun back(): Activity {
        val top = controllers.removeAt(controllers.size - 1)
        if (!top.get().isFinishing) top.get().finish()
        top.pause().stop().destroy()
        while (controllers.last().get().isFinishing) controllers.removeAt(controllers.size - 1).destroy()
        controllers.last().restart().resume()
        idle()
        return current
    }

    /** Starts the activity that the intent names, as the system would. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        controllers.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Runs the main looper until nothing is due. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles and waits (network and background threads) until the condition holds. */
    fun waitFor(what: String = "condition", timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (runCatching(condition).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : View> view(id: Int, root: View = current.window.decorView): T = root.findViewById<T>(id)!!

    fun type(inputLayoutId: Int, text: String) {
        view<TextInputLayout>(inputLayoutId).editText!!.setText(text)
    }

    fun text(inputLayoutId: Int) = view<TextInputLayout>(inputLayoutId).editText!!.text.toString()

    fun error(inputLayoutId: Int) = view<TextInputLayout>(inputLayoutId).error?.toString()

    fun row(recycler: RecyclerView, i: Int): View = recycler.findViewHolderForAdapterPosition(i)!!.itemView

    /** The text of the given view in every row of the list. */
    fun names(recycler: RecyclerView, id: Int) =
        (0 until recycler.adapter!!.itemCount).map { row(recycler, it).findViewById<TextView>(id).text.toString() }

    /**
     * Cuts the app off from the backend, opens the screen that the given button opens and comes
     * back, so the screen below reloads and fails; returns the toasts shown on that return.
     */
    fun toastsOnAFailedReturn(button: Int): Int {
        System.setProperty(DomainInterceptor.BACKEND_SETTING, "http://127.0.0.1:1")
        click(button)
        follow()
        ShadowToast.reset()
        back()
        waitFor("failure") { ShadowToast.shownToastCount() > 0 }
        return ShadowToast.shownToastCount()
    }

    /** Answers the alert dialog on top with its positive button. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    fun click(id: Int) {
        if (!view<View>(id).performClick()) throw AssertionError("view ${current.resources.getResourceEntryName(id)} can't be clicked")
        idle()
    }

    /** A small PNG file, as the picture a person picks. */
    val png: File by lazy {
        File.createTempFile("picked", ".png").apply {
            deleteOnExit()
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this)
        }
    }

    /** Grants the photo permissions, clicks the given views, chooses the gallery and answers it with [png]. */
    fun pickImage(vararg clicks: Int) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        clicks.forEach { click(it) }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val screen = current
        follow()
        shadowOf(screen).receiveResult(outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idle()
    }

    /** Signs in as the seeded manager (or the other employee) from the launcher; ends on home. */
    fun signIn(email: String = MANAGER_EMAIL, password: String = PASSWORD): Activity {
        launch()
        type(R.id.activity_company_name_input_layout, "samplecompany")
        click(R.id.activity_company_name_next_btn)
        waitFor("employee login") { follow().javaClass.simpleName == "EmployeeLoginActivity" }
        type(R.id.activity_employee_login_id_input_layout, email)
        type(R.id.activity_employee_login_password_input_layout, password)
        click(R.id.activity_employee_login_btn)
        waitFor("home") { follow().javaClass.simpleName == "HomeActivity" }
        return current
    }

    private val http = OkHttpClient()
    private val token: String by lazy {
        val answer = call("POST", "auth/token.json", """{"email":"$MANAGER_EMAIL","password":"$PASSWORD"}""", signedIn = false)
        JSONObject(answer).getJSONObject("user").getString("authentication_token")
    }

    /** Calls the backend replacement as the seeded manager, e.g. to put records in place. */
    fun api(method: String, path: String, json: String? = null): JSONObject = JSONObject(call(method, path, json, true))

    private fun call(method: String, path: String, json: String?, signedIn: Boolean): String {
        val request = Request.Builder().url(server.url() + "/" + path)
            .method(method, json?.toRequestBody("application/json".toMediaType()))
            .header("Host", "samplecompany.vendor.example")
        if (signedIn) request.header("X-User-Email", MANAGER_EMAIL).header("X-User-Token", token)
        http.newCall(request.build()).execute().use { response ->
            val body = response.body!!.string()
            if (!response.isSuccessful) throw AssertionError("$method $path: ${response.code} $body")
            return body
        }
    }

    /** The texts that are shown on the current screen, in layout order. */
    fun visibleTexts(root: View = current.window.decorView): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (index in 0 until view.childCount) walk(view.getChildAt(index))
        }
        walk(root)
        return texts
    }

    /** Draws the current screen into a PNG. */
    fun screenshot(file: File) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    override fun close() {
        // The screens go too, so no answer still on its way shows itself in the next test.
        controllers.asReversed().forEach { it.destroy() }
        System.clearProperty(DomainInterceptor.BACKEND_SETTING)
        server.stop()
    }

    companion object {
        const val MANAGER_EMAIL = "manager@samplecompany.example"
        const val WORKER_EMAIL = "worker@samplecompany.example"
        const val PASSWORD = "secret123"
    }
}
