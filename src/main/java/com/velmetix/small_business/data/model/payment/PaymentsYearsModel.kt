/*
 * Holds a list of years stored as Double values, with no serialized-name annotation.
 */
package com.velmetix.small_business.data.model.payment

data class PaymentsYearsModel(
    val years: List<Double>
)
