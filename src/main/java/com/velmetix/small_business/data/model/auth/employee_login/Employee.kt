/*
 * Gson maps the employee JSON object received at login onto this immutable record, binding each
 * snake_case key to a property through @SerializedName. Nested JSON objects deserialize into their
 * own model types, and permissions arrive both as plain strings and as PermissionsId objects.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without running its constructor, so declared non-null types are not
 * enforced: a missing key leaves String or object properties null, and Int or Boolean ones 0 or
 * false. The Any? fields take whatever JSON arrives, e.g. a number becomes Double and an object
 * becomes a map.
 */
data class Employee(
    @SerializedName("account_id")
    val accountId: Int,
    @SerializedName("avatar_mobile")
    val avatarMobile: String,
    @SerializedName("birth_date")
    val birthDate: String,
    @SerializedName("contact_work_mobile")
    val contactWorkMobile: String,
    @SerializedName("def_military_status")
    val defMilitaryStatus: DefMilitaryStatus,
    @SerializedName("direct_manager_data")
    val directManagerData: DirectManagerData,
    @SerializedName("employee_id")
    val employeeId: String,
    @SerializedName("family_name")
    val familyName: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("hr_bank_account_number")
    val hrBankAccountNumber: Any?,
    @SerializedName("hr_data")
    val hrData: HrData,
    @SerializedName("hr_id")
    val hrId: Int,
    @SerializedName("hr_national_id")
    val hrNationalId: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("is_sick")
    val isSick: Boolean,
    @SerializedName("pb_small_business_manager")
    val pbSmallBusinessManager: Boolean,

    @SerializedName("job_branch")
    val jobBranch: JobBranch,
    @SerializedName("job_job")
    val jobJob: JobJob,
    @SerializedName("marital_status")
    val maritalStatus: MaritalStatus,

    @SerializedName("middle_name")
    val middleName: String,

    @SerializedName("mobile_lang_ver")
    val mobileLangVer: Any?,
    @SerializedName("mobile_language")
    val mobileLanguage: Any?,
    @SerializedName("mobile_language_id")
    val mobileLanguageId: Any?,

    @SerializedName("nationality")
    val nationality: Nationality,
    @SerializedName("permissions")
    val permissions: List<String>,
    @SerializedName("permissions_ids")
    val permissionsIds: List<PermissionsId>,
    @SerializedName("qua_academic_degree")
    val quaAcademicDegree: QuaAcademicDegree,
    @SerializedName("qua_academic_institute")
    val quaAcademicInstitute: QuaAcademicInstitute
)
