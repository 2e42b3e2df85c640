/*
 * Gson model of a product id and name; the JSON keys match the property names.
 */
package com.velmetix.small_business.data.model.expenses.details

data class Product(val id:Int, val name:String)
