/*
 * Holds the company settings that arrive with a company login reply. Gson fills each property from
 * the snake_case JSON key in its @SerializedName, so a Kotlin property can be renamed without
 * affecting parsing as long as its annotation value stays the same. Most toggles are Booleans, but
 * enableFingerPrint, forgotPasswordSetting and changeFingerPrintText are Strings.
 */
package com.velmetix.small_business.data.model.auth.company_login

import com.google.gson.annotations.SerializedName

/**
 * Every property is declared non-null, but Gson sets fields by reflection and does not run
 * Kotlin's null checks. A key missing from the JSON can therefore leave a String property holding
 * null despite its type.
 */
data class Company(
    @SerializedName("accept_or_reject_old_requests")
    val acceptOrRejectOldRequests: Boolean,
    @SerializedName("banner_image")
    val bannerImage: String,
    @SerializedName("change_finger_print_text")
    val changeFingerPrintText: String,
    @SerializedName("default_currency_abbreviation")
    val defaultCurrencyAbbreviation: String,
    @SerializedName("default_currency_id")
    val defaultCurrencyId: Int,
    @SerializedName("employee_list_theme")
    val employeeListTheme: Int,
    @SerializedName("enable_finger_print")
    val enableFingerPrint: String,
    @SerializedName("enable_my_information")
    val enableMyInformation: Boolean,
    @SerializedName("evaluate_managers_setting")
    val evaluateManagersSetting: Boolean,
    @SerializedName("forgot_password_setting")
    val forgotPasswordSetting: String,
    @SerializedName("half_day_request")
    val halfDayRequest: Boolean,
    @SerializedName("header_logo")
    val headerLogo: String,
    @SerializedName("home_page_theme")
    val homePageTheme: Int,
    @SerializedName("location_setting")
    val locationSetting: Boolean,
    @SerializedName("notification_sound")
    val notificationSound: String,
    @SerializedName("quarter_day_request")
    val quarterDayRequest: Boolean,
    @SerializedName("show_branch_setting")
    val showBranchSetting: Boolean,
    @SerializedName("show_checkin_checkout_setting")
    val showCheckinCheckoutSetting: Boolean,
    @SerializedName("show_evaluation_setting")
    val showEvaluationSetting: Boolean,
    @SerializedName("show_my_evaluation_setting")
    val showMyEvaluationSetting: Boolean
)
