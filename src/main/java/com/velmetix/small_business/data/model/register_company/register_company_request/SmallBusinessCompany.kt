/*
 * Carries the company and employee fields of the registration request body, each written under its
 * SerializedName key when Gson serializes the outer request.
 */
package com.velmetix.small_business.data.model.register_company.register_company_request

import com.google.gson.annotations.SerializedName

/**
 * All values, birth date and password included, are plain strings with no format check here; the
 * confirmation field is written under the key employee_Password_confirmation, capital P included,
 * exactly as annotated.
 */
data class SmallBusinessCompany(
    @SerializedName("country")
    val country: String,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("employee_birth_date")
    val employeeBirthDate: String,
    @SerializedName("employee_family_name")
    val employeeFamilyName: String,
    @SerializedName("employee_first_name")
    val employeeFirstName: String,
    @SerializedName("employee_id")
    val employeeId: String,
    @SerializedName("employee_password")
    val employeePassword: String,
    @SerializedName("employee_Password_confirmation")
    val employeePasswordConfirmation: String,
    @SerializedName("employee_work_email")
    val employeeWorkEmail: String,
    @SerializedName("employee_work_mobile")
    val employeeWorkMobile: String
)
