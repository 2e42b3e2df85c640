/*
 * Exposes category and category-item operations as suspend functions that must be called from a
 * coroutine. Each one forwards its arguments unchanged to the injected ApiHelper and hands that
 * call as a lambda to safeApiCall, inherited from BaseRepository, which produces the returned
 * Resource. The repository holds no state beyond the ApiHelper, so its calls need no particular
 * order.
 */
package com.velmetix.small_business.data.repository

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.add.AddEditCategoryRequestBody
import com.velmetix.small_business.data.model.category.graph.CategoriesGraphResponse
import com.velmetix.small_business.data.model.category.listing.CategoryDetailsResponse
import com.velmetix.small_business.data.model.category.listing.CategoryResponse
import com.velmetix.small_business.data.model.category_item.add.AddCategoryItemRequestBody
import com.velmetix.small_business.data.model.category_item.details.ItemCategory
import org.json.JSONObject
import javax.inject.Inject

class CategoriesRepository @Inject constructor(
    private val apiHelper: ApiHelper
) : BaseRepository() {

    suspend fun getCategories(): Resource<CategoryResponse> = safeApiCall { apiHelper.getCategories() }

    /**
     * Add, edit and delete return a Resource of a raw JSONObject rather than a typed model, so
     * callers read any response fields themselves.
     */
    suspend fun addCategory(requestBody: AddEditCategoryRequestBody): Resource<JSONObject> =
        safeApiCall { apiHelper.addCategory(requestBody) }

    suspend fun editCategory(id: String, requestBody: AddEditCategoryRequestBody): Resource<JSONObject> =
        safeApiCall { apiHelper.editCategory(id, requestBody) }

    suspend fun deleteCategory(id: String): Resource<JSONObject> =
        safeApiCall { apiHelper.deleteCategory(id) }

    suspend fun getCategoryDetails(categoryId: String): Resource<CategoryDetailsResponse> =
        safeApiCall { apiHelper.getCategoryDetails(categoryId) }

    /**
     * Takes an item id, unlike getCategoryDetails, which takes a category id, and returns a single
     * ItemCategory.
     */
    suspend fun getItemCategory(id: String): Resource<ItemCategory> = safeApiCall { apiHelper.getItemCategory(id) }

    suspend fun addCategoryItem(requestBody: AddCategoryItemRequestBody): Resource<JSONObject> =
        safeApiCall { apiHelper.addCategoryItem(requestBody) }

    /**
     * The id picks the item to change, while the same AddCategoryItemRequestBody type used for
     * creation carries the new values.
     */
    suspend fun editCategoryItem(id: String, requestBody: AddCategoryItemRequestBody): Resource<JSONObject> =
        safeApiCall { apiHelper.editCategoryItem(id, requestBody) }

    suspend fun deleteCategoryItem(id: String): Resource<JSONObject> =
        safeApiCall { apiHelper.deleteCategoryItem(id) }

    suspend fun getCategoriesGraph(): Resource<CategoriesGraphResponse> = safeApiCall { apiHelper.getCategoriesGraph() }
}
