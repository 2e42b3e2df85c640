/*
 * Holds company-level settings that Gson fills from a JSON object, with each property bound to its
 * snake_case key through @SerializedName so the Kotlin names can differ from the wire names. The
 * class has no logic, and callers read flags, theme numbers, currency data and image strings from
 * it after deserialization. Each declared type must match its JSON value: most flags are Boolean,
 * while enableFingerPrint and forgotPasswordSetting are String.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class Company(
    @SerializedName("accept_or_reject_old_requests")
    val acceptOrRejectOldRequests: Boolean,
    @SerializedName("accessibility_to_employees")
    val accessibilityToEmployees: Boolean,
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
    @SerializedName("enable_feel_sick")
    val enableFeelSick: Boolean,
    @SerializedName("enable_finger_print")
    val enableFingerPrint: String,
    @SerializedName("enable_force_change_password")
    val enableForceChangePassword: Boolean,
    @SerializedName("enable_my_information")
    val enableMyInformation: Boolean,
    @SerializedName("evaluate_managers_setting")
    val evaluateManagersSetting: Boolean,
    @SerializedName("feature_alerts")
    val featureAlerts: Boolean,
    @SerializedName("feature_groups")
    val featureGroups: Boolean,
    @SerializedName("feature_one_to_one_private_chat")
    val featureOneToOnePrivateChat: Boolean,
    @SerializedName("feature_public_chat")
    val featurePublicChat: Boolean,
    @SerializedName("feature_salaries")
    val featureSalaries: Boolean,
    @SerializedName("feature_vacations")
    val featureVacations: Boolean,
    @SerializedName("forgot_password_setting")
    val forgotPasswordSetting: String,
    @SerializedName("half_day_request")
    val halfDayRequest: Boolean,
    @SerializedName("header_logo")
    val headerLogo: String,
    @SerializedName("home_page_theme")
    val homePageTheme: Int,
    @SerializedName("informer_feature")
    val informerFeature: Boolean,
    @SerializedName("location_setting")
    val locationSetting: Boolean,
    @SerializedName("logo")
    val logo: String,
    @SerializedName("mobile_page_terms")
    val mobilePageTerms: Int,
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
