/*
 * Wraps the edited balance so the serialized request body nests small_business_opening_balance,
 * then edited_opening_balance, as Gson writes it.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model

import com.google.gson.annotations.SerializedName

data class UpdatedOpeningBalanceBodyModel(
    @SerializedName("small_business_opening_balance")
    val smallBusinessOpeningBalance: SmallBusinessOpeningBalance
)
