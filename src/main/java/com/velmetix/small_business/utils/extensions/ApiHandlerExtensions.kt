/*
 * Turns a Resource.Failure into feedback for the user, with one variant for an Activity and one
 * for a Fragment. Each variant is a when block, so the first matching case wins and isNetworkError
 * is checked before any status code. A case shows a toast, calls showErrorDialog, or on a 401
 * clears the stored session and restarts at EmployeeLoginActivity. parseErrorResponse reads a
 * Retrofit error body into an ErrorBodyResponse for those dialogs, and mapErrors pulls one message
 * per key out of an ErrorResponse's errors object.
 */
package com.velmetix.small_business.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.api_base.ErrorResponse
import com.velmetix.small_business.data.model.api_base.error_body_response.ErrorBodyResponse
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.auth.employee_login.EmployeeLoginActivity
import com.velmetix.small_business.ui.base.BaseFragment

import java.util.HashMap

import retrofit2.Response

fun Activity.handleApiError(
    failure: Resource.Failure,
    retry: (() -> Unit)? = null
) {
    when {
        failure.isNetworkError -> {
            Toast.makeText(
                this,
                resources.getString(R.string.check_internet_connection),
                Toast.LENGTH_LONG
            ).show()
            parseErrorResponse(failure.errorBody)
        }

        failure.errorCode == 401 -> {
            // On the login screen a 401 means the credentials were rejected, so the session is
            // left alone and the screen stays open instead of restarting itself.
            if (this is EmployeeLoginActivity) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.invalid_email_or_password),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.session_expired),
                    Toast.LENGTH_LONG
                ).show()
                // The session is cleared before the login screen starts, and finishAffinity
                // removes this task's activities so Back cannot return to a signed-in screen.
                SessionManager(this).clearUserSession()
                finishAffinity()
                startActivity(Intent(this, EmployeeLoginActivity::class.java))
            }
        }

        failure.errorCode == 422 -> {
           showErrorDialog(parseErrorResponse(failure.errorBody), "", "")
        }

        failure.errorCode == 404 -> {
            // For a 404 the body is not parsed; the localized not-found text is used both as the
            // message and as the title.
            showErrorDialog(getString(R.string.not_found),failure.errorCode.toString(),getString(R.string.not_found))
        }
        failure.errorCode == 403 -> {
            showErrorDialog(parseErrorResponse(failure.errorBody) ,failure.errorCode.toString(),"Forbidden")
        }
        failure.errorCode == 500 -> {
            showErrorDialog("Internal Server Error","500","")
        }
        else -> {
            // Any other code shows errorBody's toString() as it is, so the text is whatever that
            // type prints.
            Toast.makeText(this, failure.errorBody.toString(), Toast.LENGTH_LONG).show()
        }
    }
}
fun Fragment.handleApiError(
    failure: Resource.Failure,
    retry: (() -> Unit)? = null
) {
    when {
        failure.isNetworkError -> Toast.makeText(
            requireContext(),
            resources.getString(R.string.check_internet_connection),
            Toast.LENGTH_LONG
        ).show()

        failure.errorCode == 401 -> {
            // Unlike the Activity variant, this 401 shows no toast and does not check for the
            // login screen.
            SessionManager(requireContext()).clearUserSession()
            requireActivity().finishAffinity()
            startActivity(Intent(requireContext(), EmployeeLoginActivity::class.java))
        }

        failure.errorCode == 422 -> {
            showErrorDialog(parseErrorResponse(failure.errorBody),"", "")
        }

        failure.errorCode == 404 -> {
            val errorBodyResponse = parseErrorResponse(failure.errorBody)
            showErrorDialog(errorBodyResponse,failure.errorCode.toString(),getString(R.string.not_found))
        }

        failure.errorCode == 500 -> {
            // The callback comes from BaseFragment, and a fragment of any other type passes null.
            showErrorDialog((this as? BaseFragment<*>)?.getErrorCallBack())
        }
        failure.errorCode == 502->{
            showErrorDialog((this as? BaseFragment<*>)?.getErrorCallBack())
        }
        else -> {
            Toast.makeText(requireContext(), failure.errorBody.toString(), Toast.LENGTH_LONG).show()
        }
    }
}


/**
 * Parses the JSON into ErrorResponse, copies each errors entry into a HashMap, then takes the
 * first element of each value. For example, {"errors":{"email":["taken"],"name":["required"]}}
 * gives "taken" and "required", in HashMap order rather than JSON order. Each value must be a
 * non-empty array, or [0] throws.
 */
private fun mapErrors(errorBody: String): MutableList<String> {
    val gson = Gson()
    val list = mutableListOf<String>()
    val map: MutableMap<String, JsonElement?> = HashMap()

    val errorBodyKeys = gson.fromJson(errorBody, ErrorResponse::class.java)
    for (entry in errorBodyKeys.errors.entrySet()) {
        val key = entry.key
        val data = errorBodyKeys.errors[key]
        map[key] = data
    }
    for (key in map.keys) {
        // The JsonElement is written back out with toString() and parsed again as a JsonArray
        // before its first item is read as a string.
        list.add(gson.fromJson(map[key].toString(), JsonArray::class.java)[0].asString)
    }

    return list
}

/**
 * A null response, or an absent or empty error body, or one that is not JSON of this form (an HTML
 * or text error page), falls back to a one-element list holding an empty string, so callers always
 * get an object. Reading string() consumes the body, so it can be read only once per response.
 */
fun parseErrorResponse(response: Response<*>?):ErrorBodyResponse {
    val gson = Gson()
    return if (response!=null) {
        try {
            gson.fromJson(response.errorBody()?.string(), ErrorBodyResponse::class.java)
        } catch (e: JsonParseException) {
            // fromJson also returns null for a null or empty string, so the elvis fallback below
            // covers both a missing body and a parse failure.
            null
        } ?: ErrorBodyResponse(arrayListOf(""))
    }else{
        ErrorBodyResponse(arrayListOf(""))
    }

}
