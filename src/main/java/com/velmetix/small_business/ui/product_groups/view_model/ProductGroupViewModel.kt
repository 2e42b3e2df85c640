/*
 * Serves the product group screens by relaying create, read, update and delete calls for product
 * groups and their items to the repository. Each public method launches a coroutine in
 * viewModelScope, writes Resource.Loading to its own private holder, then replaces it with the
 * Resource the repository returns. The UI observes the read-only LiveData paired with that holder.
 * Every operation has a separate holder, so a result from one call never overwrites another
 * operation's state.
 */
package com.velmetix.small_business.ui.product_groups.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product_group.add_product_group.AddProductGroupReguestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models.AddProductBodyRequestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_response_models.AddProductResponseModel
import com.velmetix.small_business.data.model.product_group.all_product_group_list.AllProductGroupModel
import com.velmetix.small_business.data.model.product_group.product_details.ProductItemDetailsResponse
import com.velmetix.small_business.data.model.product_group.product_group_details.ProductGroupDetailsModel
import com.velmetix.small_business.data.repository.ProductGroupRepositories
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The repository comes in through constructor injection, and it is the only source of data here;
 * this class keeps no state beyond the result holders.
 */
class ProductGroupViewModel @Inject constructor(private val productGroupRepositories: ProductGroupRepositories) :
    BaseViewModel() {

    /**
     * Only the group list uses SingleLiveEvent rather than MutableLiveData, so its delivery
     * behaviour follows that class and can differ from the other holders.
     */
    private val _productGroupResponse = SingleLiveEvent<Resource<AllProductGroupModel>>()

    /**
     * Group add, edit and delete results and item deletion carry a raw JSONObject instead of a
     * typed model, so observers parse the fields themselves.
     */
    private val _addProductGroupResponse = MutableLiveData<Resource<JSONObject>>()

    private val _editProductGroupResponse = MutableLiveData<Resource<JSONObject>>()

    private val _deleteProductGroupResponse = MutableLiveData<Resource<JSONObject>>()

    private val _productGroupDetailsResponse =
        MutableLiveData<Resource<ProductGroupDetailsModel>>()

    private val _addProductItemResponse =
        MutableLiveData<Resource<AddProductResponseModel>>()

    private val _productItemResponse = MutableLiveData<Resource<ProductItemDetailsResponse>>()

    private val _editProductItemResponse =
        MutableLiveData<Resource<AddProductResponseModel>>()

    private val _deleteProductItemResponse =
        MutableLiveData<Resource<JSONObject>>()

    /**
     * The getter hands out the mutable instance typed as LiveData, so observers can read results
     * but cannot post their own.
     */
    val productGroupResponse: LiveData<Resource<AllProductGroupModel>>
        get() = _productGroupResponse

    val addProductGroupResponse: LiveData<Resource<JSONObject>>
        get() = _addProductGroupResponse

    val editProductGroupResponse: LiveData<Resource<JSONObject>>
        get() = _editProductGroupResponse

    val deleteProductGroupResponse: LiveData<Resource<JSONObject>>
        get() = _deleteProductGroupResponse

    val productGroupDetailsResponse: LiveData<Resource<ProductGroupDetailsModel>>
        get() = _productGroupDetailsResponse

    val addProductItemResponse: LiveData<Resource<AddProductResponseModel>>
        get() = _addProductItemResponse

    val productItemResponse: LiveData<Resource<ProductItemDetailsResponse>>
        get() = _productItemResponse

    val editProductItemResponse: LiveData<Resource<AddProductResponseModel>>
        get() = _editProductItemResponse

    val deleteProductItemResponse: LiveData<Resource<JSONObject>>
        get() = _deleteProductItemResponse


    /**
     * viewModelScope runs on the main dispatcher, which makes the direct value assignments legal.
     * Loading is posted before the request, so observers can show progress first. If two calls
     * overlap, each writes Loading and then its own result, and the last one to finish decides the
     * final value.
     */
    fun getProductGroupListData() = viewModelScope.launch {
        _productGroupResponse.value = Resource.Loading
        _productGroupResponse.value = productGroupRepositories.requestGetProductGroup()
    }

    /**
     * The returned Job lets a caller cancel or join the request; when the ViewModel is cleared,
     * viewModelScope cancels it.
     */
    fun getProductGroupDetails(productGroupId: String) = viewModelScope.launch {
        _productGroupDetailsResponse.value = Resource.Loading
        _productGroupDetailsResponse.value =
            productGroupRepositories.getProductGroupDetails(productGroupId)
    }

    fun addProductGroup(requestBody: AddProductGroupReguestModel) = viewModelScope.launch {
        _addProductGroupResponse.value = Resource.Loading
        _addProductGroupResponse.value = productGroupRepositories.addProductGroup(requestBody)
    }

    fun editProductGroup(
        id: String,
        requestBody: AddProductGroupReguestModel
    ) = viewModelScope.launch {
        _editProductGroupResponse.value = Resource.Loading
        _editProductGroupResponse.value =
            productGroupRepositories.editProductGroup(id, requestBody)
    }

    /**
     * langLocale is passed unchanged to the repository, and this class never reads it.
     */
    fun deleteProductGroup(id: String, langLocale: String) = viewModelScope.launch {
        _deleteProductGroupResponse.value = Resource.Loading
        _deleteProductGroupResponse.value =
            productGroupRepositories.deleteProductGroup(id, langLocale)
    }

    /**
     * A new item is always created under an existing group, so the group id travels with the body.
     */
    fun addProductItem(productGroupId: String, requestBody: AddProductBodyRequestModel) =
        viewModelScope.launch {
            _addProductItemResponse.value = Resource.Loading
            _addProductItemResponse.value =
                productGroupRepositories.addProductItem(productGroupId, requestBody)
        }

    fun getProductItem(productGroupId: String, productId: String) = viewModelScope.launch {
        _productItemResponse.value = Resource.Loading
        _productItemResponse.value =
            productGroupRepositories.getProductItem(productGroupId, productId)
    }

    /**
     * Editing an item reuses the same request and response models as adding one, so changes to
     * those models affect both flows.
     */
    fun editProductItem(
        productGroupId: String,
        productItemId: String,
        requestBody: AddProductBodyRequestModel
    ) = viewModelScope.launch {
        _editProductItemResponse.value = Resource.Loading
        _editProductItemResponse.value =
            productGroupRepositories.editProductItem(productGroupId, productItemId, requestBody)
    }

    /**
     * The deletion result goes to its own holder, so a screen watching the item details does not
     * get it.
     */
    fun deleteProductItem(groupId: String, productId: String) = viewModelScope.launch {
        _deleteProductItemResponse.value = Resource.Loading
        _deleteProductItemResponse.value =
            productGroupRepositories.deleteProductItem(groupId, productId)
    }

}
