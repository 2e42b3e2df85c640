/*
 * Sealed parent so one request field can hold any item payload variant.
 */
package com.velmetix.small_business.data.model.category_item.add

sealed class Item
