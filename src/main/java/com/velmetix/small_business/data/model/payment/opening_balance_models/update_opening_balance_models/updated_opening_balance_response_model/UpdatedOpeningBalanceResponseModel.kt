/*
 * Top-level response, where Gson reads the "data" object into Data before anything else is parsed.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_response_model

import com.google.gson.annotations.SerializedName

data class UpdatedOpeningBalanceResponseModel(
    @SerializedName("data")
    val `data`: Data
)
