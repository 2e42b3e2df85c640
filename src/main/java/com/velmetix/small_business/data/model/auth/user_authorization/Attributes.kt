/*
 * Holds a full name that Gson reads from the JSON key full_name.
 */
package com.velmetix.small_business.data.model.auth.user_authorization

import com.google.gson.annotations.SerializedName

data class Attributes(
    @SerializedName("full_name") val fullName: String
)
