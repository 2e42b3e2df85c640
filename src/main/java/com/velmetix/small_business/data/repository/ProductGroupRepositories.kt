/*
 * Exposes the product group and product item calls of ApiHelper as suspend functions, each handing
 * exactly one ApiHelper call to BaseRepository's safeApiCall so callers get a Resource instead of
 * calling the API themselves. The class keeps no state beyond the injected ApiHelper, and no
 * method needs another to have run first. Group calls are keyed by a group id; item calls take the
 * group id plus, except when adding, an item id.
 */
package com.velmetix.small_business.data.repository

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product_group.add_product_group.AddProductGroupReguestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models.AddProductBodyRequestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_response_models.AddProductResponseModel
import com.velmetix.small_business.data.model.product_group.all_product_group_list.AllProductGroupModel
import com.velmetix.small_business.data.model.product_group.product_details.ProductItemDetailsResponse
import com.velmetix.small_business.data.model.product_group.product_group_details.ProductGroupDetailsModel

import javax.inject.Inject

import org.json.JSONObject

class ProductGroupRepositories @Inject constructor(private val apiHelper: ApiHelper):BaseRepository() {
    suspend fun requestGetProductGroup(): Resource<AllProductGroupModel> =
        safeApiCall { apiHelper.requestGetProductGroup() }
    /**
     * Adding and editing a group share one request model, and both return an untyped JSONObject
     * rather than a parsed response model.
     */
    suspend fun addProductGroup(requestBody: AddProductGroupReguestModel): Resource<JSONObject> =
        safeApiCall { apiHelper.addProductGroup(requestBody) }
    suspend fun editProductGroup(id:String,requestBody: AddProductGroupReguestModel): Resource<JSONObject> =
        safeApiCall { apiHelper.editProductGroup(id,requestBody) }
    /**
     * No return type is declared, so it is inferred from what safeApiCall yields for
     * ApiHelper.deleteProductGroup; langLocale is forwarded unchanged.
     */
    suspend fun deleteProductGroup(id:String,langLocale:String) = safeApiCall { apiHelper.deleteProductGroup(id,langLocale) }
    suspend fun getProductGroupDetails(productGroupId:String): Resource<ProductGroupDetailsModel> =
        safeApiCall { apiHelper.getProductGroupDetails(productGroupId) }
    suspend fun getProductItem(productGroupId:String,productId:String):Resource<ProductItemDetailsResponse> =
        safeApiCall { apiHelper.getProductItem(productGroupId,productId) }

    suspend fun addProductItem(
        productGroupId: String,
        requestBody: AddProductBodyRequestModel
    ): Resource<AddProductResponseModel> =
        safeApiCall { apiHelper.addProductItem(productGroupId, requestBody) }

    /**
     * Editing reuses the add request body and add response models, differing only by the extra
     * item id.
     */
    suspend fun editProductItem(
        productGroupId: String, productItemId: String,
        requestBody: AddProductBodyRequestModel
    ): Resource<AddProductResponseModel> =
        safeApiCall { apiHelper.editProductItem(productGroupId, productItemId, requestBody) }

    /**
     * The return type is inferred here as well, following ApiHelper.deleteProductItem.
     */
    suspend fun deleteProductItem(groupId:String,productId:String) =
        safeApiCall { apiHelper.deleteProductItem(groupId, productId) }
}
