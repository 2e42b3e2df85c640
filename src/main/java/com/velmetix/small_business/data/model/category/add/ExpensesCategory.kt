/*
 * Sealed parent for the category payloads sent in AddEditCategoryRequestBody.
 */
package com.velmetix.small_business.data.model.category.add

sealed class ExpensesCategory
