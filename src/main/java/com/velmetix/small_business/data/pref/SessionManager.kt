/*
 * Stores the login session, company choice, manager flag and locale in one private
 * SharedPreferences file. Each setter writes through a single editor created once and commits at
 * once, so the value is on disk before the call returns and later reads through pref see it.
 * Getters fall back to fixed defaults when a key is absent, such as false for the flags and
 * "samplecompany" for the company name.
 */
package com.velmetix.small_business.data.pref

import android.content.Context

import com.google.gson.Gson
import com.velmetix.small_business.data.pref.constants.PrefConstants

class SessionManager(var context: Context) {

    private var pref =
        context.getSharedPreferences(PrefConstants.APP_PREF_NAME, Context.MODE_PRIVATE)
    /**
     * One editor is reused for every write; because each put or remove is committed straight away,
     * no pending edits carry over between calls.
     */
    private var editor = pref.edit()
    var gson = Gson()

    fun setUserTokenInPref(token: String) {
        editor.putString(PrefConstants.USER_TOKEN, token).commit()
    }

    fun getUserTokenFromPref(): String? {
        // Returns null when no token is saved, while the email getter yields an empty string
        // instead.
        return pref.getString(PrefConstants.USER_TOKEN, null)
    }

    fun setUserEmailInPref(email: String) {
        editor.putString(PrefConstants.USER_EMAIL, email).commit()
    }

    fun setUserIsManagerInPref(isManager: Boolean) {
        editor.putBoolean(PrefConstants.USER_IS_MANAGER, isManager).commit()
    }

    fun isUserManagerFromPref(): Boolean {
        return pref.getBoolean(PrefConstants.USER_IS_MANAGER, false)
    }

    fun getUserEmailFromPref(): String? {
        return pref.getString(PrefConstants.USER_EMAIL, "")
    }

    /**
     * Removes only the token, stored user object and logged-in flag; email, manager flag, locale
     * and company stay, and getIsLoggedIn reads false afterwards.
     */
    fun clearUserSession() {
        editor.remove(PrefConstants.USER_TOKEN).commit()
        editor.remove(PrefConstants.USER_OBJ).commit()
        editor.remove(PrefConstants.IS_LOGGED_PREF).commit()
    }

    fun setUserLocalePref(locale: String) {
        editor.putString(PrefConstants.LOCALE_PREF, locale).commit()
    }

    fun getUserLocalePref(): String {
        return pref.getString(PrefConstants.LOCALE_PREF, "ar").toString()
    }

    fun setCompany(companyName: String) {
        editor.putString(PrefConstants.COMPANY_NAME_PREF, companyName).commit()
    }

    fun getCompany(): String {
        return pref.getString(PrefConstants.COMPANY_NAME_PREF, "samplecompany").toString()
    }

    fun clearCompany() {
        editor.remove(PrefConstants.COMPANY_NAME_PREF).commit()
        editor.remove(PrefConstants.IS_COMPANY_ENTERED_PREF).commit()
    }

    fun setIsCompanyEntered(flag: Boolean) {
        editor.putBoolean(PrefConstants.IS_COMPANY_ENTERED_PREF, flag).commit()
    }

    fun getIsCompanyEntered(): Boolean {
        return pref.getBoolean(PrefConstants.IS_COMPANY_ENTERED_PREF, false)
    }

    /*Login*/
    fun setIsLogged(flag: Boolean) {
        editor.putBoolean(PrefConstants.IS_LOGGED_PREF, flag).commit()
    }

    fun getIsLoggedIn(): Boolean {
        return pref.getBoolean(PrefConstants.IS_LOGGED_PREF, false)
    }
}
