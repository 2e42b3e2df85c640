/*
 * Both public entry points pass the host activity, for its result registry, the caller cast to
 * PermissionObserver, and the caller's own rationale check to request. request gives the observer
 * a fresh LiveData before deciding anything, so the observer is in place when the value is set. If
 * any permission is missing, request registers a launcher keyed by requestCode and launches it.
 * The launcher unregisters itself once its answer arrives.
 */
package com.velmetix.small_business.utils.permissions_handler.live_data_handling

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult

/**
 * Asks for permissions and hands the requester a LiveData of the result: granted at once when
 * all are held; otherwise the system asks, and a refusal is denied (rationale to show) or denied
 * permanently.
 */
object LiveDataPermissionManager {

    /**
     * Callers of requestPermissions must implement this, or the cast throws ClassCastException.
     */
    interface PermissionObserver {
        fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>)
    }

    fun requestPermissions(activity: AppCompatActivity, requestCode: Int, vararg permissions: String) {
        request(activity, activity as PermissionObserver, requestCode, permissions) {
            activity.shouldShowRequestPermissionRationale(it)
        }
    }

    fun requestPermissions(fragment: Fragment, requestCode: Int, vararg permissions: String) {
        // The rationale check is the fragment's own, but the launcher lives in its activity's
        // registry.
        request(fragment.requireActivity(), fragment as PermissionObserver, requestCode, permissions) {
            fragment.shouldShowRequestPermissionRationale(it)
        }
    }

    private fun request(
        activity: FragmentActivity,
        observer: PermissionObserver,
        requestCode: Int,
        permissions: Array<out String>,
        showRationale: (String) -> Boolean
    ) {
        val result = MutableLiveData<PermissionResult>()
        observer.setupObserver(result)
        // Example: with CAMERA held and a location permission missing, the check fails and the
        // system is asked for both.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            result.value = PermissionResult.PermissionGranted
            return
        }
        // lateinit lets the callback refer to the launcher that register is still returning.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registering on the registry directly, with no lifecycle owner, works even after the
        // activity has started.
        launcher = activity.activityResultRegistry.register(
            "permissions_$requestCode", ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            val refused = granted.filterValues { !it }.keys
            result.value = when {
                refused.isEmpty() -> PermissionResult.PermissionGranted
                // One refused permission that still wants a rationale makes the whole result
                // PermissionDenied. Only when it is false for every refused one does the result
                // become DeniedPermanently.
                refused.any(showRationale) -> PermissionResult.PermissionDenied
                else -> PermissionResult.PermissionDeniedPermanently
            }
            // Frees the registration once its single answer has been delivered.
            launcher.unregister()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
