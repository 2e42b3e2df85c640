/*
 * Maps a ten-key JSON object onto Kotlin types through Gson, with nested objects and arrays
 * becoming the package's model classes and lists.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

/**
 * Only employee is declared nullable, so a JSON null there is expected. Gson sets fields
 * reflectively, so a missing key can still leave another property null despite its type.
 */
data class EmployeeLoginResponse(
    @SerializedName("appearances")
    val appearances: Appearances,
    @SerializedName("company")
    val company: Company,
    @SerializedName("device")
    val device: Device,
    @SerializedName("employee")
    val employee: Employee?,
    @SerializedName("home_page_theme")
    val homePageTheme: Int,
    @SerializedName("mobile_language")
    val mobileLanguage: List<MobileLanguage>,
    @SerializedName("notification_sound")
    val notificationSound: String,
    @SerializedName("notifications_counter")
    val notificationsCounter: Int,
    @SerializedName("page_categories")
    val pageCategories: List<PageCategory>,
    @SerializedName("user")
    val user: User
)
