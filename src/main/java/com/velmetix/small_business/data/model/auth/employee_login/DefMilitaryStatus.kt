/*
 * Maps the id and name keys of a JSON object, both typed Any? so any JSON value fits.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class DefMilitaryStatus(
    @SerializedName("id") val id: Any?,
    @SerializedName("name") val name: Any?
)
