/*
 * Holds the SharedPreferences file name and the key strings SessionManager reads and writes; each
 * value is the stored key, so changing one leaves data saved under the old key unread.
 */
package com.velmetix.small_business.data.pref.constants

class PrefConstants {
    companion object {
        const val APP_PREF_NAME = "pref_name"
        const val USER_TOKEN = "user_token"
        const val USER_OBJ = "user_obj"
        const val USER_EMAIL = "user_email"
        const val LOCALE_PREF = "locale_pref"
        const val COMPANY_NAME_PREF = "company_name_pref"
        const val IS_COMPANY_ENTERED_PREF = "is_company_entered_pref"
        const val IS_LOGGED_PREF = "is_logged"
        const val IS_FIRST_RUN_PREF = "first_run"
        const val USER_IS_MANAGER = "user_is_manager"
    }
}
