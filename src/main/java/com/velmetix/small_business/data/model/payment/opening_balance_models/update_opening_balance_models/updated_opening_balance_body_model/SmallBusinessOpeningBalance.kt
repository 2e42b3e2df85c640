/*
 * Holds the edited opening balance as a string, serialized by Gson under "edited_opening_balance".
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model

import com.google.gson.annotations.SerializedName

data class SmallBusinessOpeningBalance(
    @SerializedName("edited_opening_balance")
    val editedOpeningBalance: String
)
