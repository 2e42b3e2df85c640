/*
 * Exposes category and category-item operations from CategoriesRepository to the UI as observable
 * results. Each public method launches a coroutine in viewModelScope and sets Loading on its own
 * private MutableLiveData. It then replaces that with the Resource the repository call returns,
 * and observers read the matching read-only LiveData. Separate streams keep results of different
 * operations apart, but repeated calls to one method share a stream, where the last value set
 * wins. Running jobs are cancelled when the ViewModel is cleared.
 */
package com.velmetix.small_business.ui.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.add.AddEditCategoryRequestBody
import com.velmetix.small_business.data.model.category.listing.CategoryDetailsResponse
import com.velmetix.small_business.data.model.category.listing.CategoryResponse
import com.velmetix.small_business.data.model.category_item.add.AddCategoryItemRequestBody
import com.velmetix.small_business.data.model.category_item.details.ItemCategory
import com.velmetix.small_business.data.repository.CategoriesRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * The repository arrives through constructor injection and is the only source of every value
 * posted here.
 */
class CategoriesViewModel @Inject constructor(
    private val categoriesRepository: CategoriesRepository
) : BaseViewModel() {

    /**
     * Mutable holders stay private so only this class can post values; each keeps just the latest
     * Resource for one operation.
     */
    private val _categoriesResponse = MutableLiveData<Resource<CategoryResponse>>()
    /**
     * Add, edit and delete results for both categories and items are carried as raw JSONObject, so
     * observers parse them themselves.
     */
    private val _addCategoryResponse = MutableLiveData<Resource<JSONObject>>()
    private val _editCategoryResponse = MutableLiveData<Resource<JSONObject>>()
    private val _deleteCategoryResponse = MutableLiveData<Resource<JSONObject>>()
    private val _categoryDetailsResponse = MutableLiveData<Resource<CategoryDetailsResponse>>()
    private val _addCategoryItemResponse = MutableLiveData<Resource<JSONObject>>()
    private val _categoryItemResponse = MutableLiveData<Resource<ItemCategory>>()
    private val _editCategoryItemResponse = MutableLiveData<Resource<JSONObject>>()
    private val _deleteCategoryItemResponse = MutableLiveData<Resource<JSONObject>>()

    /** Observables */
    val categoriesResponse: LiveData<Resource<CategoryResponse>> get() = _categoriesResponse
    /**
     * Each getter returns the same backing instance typed as LiveData, which keeps setValue out of
     * the UI's reach.
     */
    val addCategoryResponse: LiveData<Resource<JSONObject>> get() = _addCategoryResponse
    val editCategoryResponse: LiveData<Resource<JSONObject>> get() = _editCategoryResponse
    val deleteCategoryResponse: LiveData<Resource<JSONObject>> get() = _deleteCategoryResponse
    val categoryDetailsResponse: LiveData<Resource<CategoryDetailsResponse>> get() = _categoryDetailsResponse
    val addCategoryItemResponse: LiveData<Resource<JSONObject>> get() = _addCategoryItemResponse
    val categoryItemResponse: LiveData<Resource<ItemCategory>> get() = _categoryItemResponse
    val editCategoryItemResponse: LiveData<Resource<JSONObject>> get() = _editCategoryItemResponse
    val deleteCategoryItemResponse: LiveData<Resource<JSONObject>> get() = _deleteCategoryItemResponse

    /** Get all categories */
    fun getCategories() = viewModelScope.launch {
        // Direct assignment to value needs the main thread, which viewModelScope's default
        // dispatcher provides. An active observer sees Loading and then the result, while an
        // inactive one only receives the latest value.
        _categoriesResponse.value = Resource.Loading
        _categoriesResponse.value = categoriesRepository.getCategories()
    }

    /** Get single category details */
    fun getCategoryDetails(categoryId: String) = viewModelScope.launch {
        // The id is passed to the repository unchanged, with no check for blank input.
        _categoryDetailsResponse.value = Resource.Loading
        _categoryDetailsResponse.value = categoriesRepository.getCategoryDetails(categoryId)
    }

    /** Add category */
    fun addCategory(requestBody: AddEditCategoryRequestBody) = viewModelScope.launch {
        _addCategoryResponse.value = Resource.Loading
        _addCategoryResponse.value = categoriesRepository.addCategory(requestBody)
    }

    /** Edit category */
    fun editCategory(id: String, requestBody: AddEditCategoryRequestBody) = viewModelScope.launch {
        _editCategoryResponse.value = Resource.Loading
        _editCategoryResponse.value = categoriesRepository.editCategory(id, requestBody)
    }

    /** Delete category */
    fun deleteCategory(id: String) = viewModelScope.launch {
        _deleteCategoryResponse.value = Resource.Loading
        // A successful delete leaves _categoriesResponse as it was, so the list only changes after
        // another getCategories call.
        _deleteCategoryResponse.value = categoriesRepository.deleteCategory(id)
    }

    /** Add new item to a category */
    fun addCategoryItem(requestBody: AddCategoryItemRequestBody) = viewModelScope.launch {
        _addCategoryItemResponse.value = Resource.Loading
        _addCategoryItemResponse.value = categoriesRepository.addCategoryItem(requestBody)
    }

    /** Get item details */
    fun getCategoryItem(id: String) = viewModelScope.launch {
        _categoryItemResponse.value = Resource.Loading
        // The repository's result is typed ItemCategory, which differs from the JSONObject used by
        // the other item calls.
        _categoryItemResponse.value = categoriesRepository.getItemCategory(id)
    }

    /** Edit category item */
    fun editCategoryItem(id: String, requestBody: AddCategoryItemRequestBody) = viewModelScope.launch {
        _editCategoryItemResponse.value = Resource.Loading
        // The same request body type serves both adding and editing items; the id here selects
        // which item is changed.
        _editCategoryItemResponse.value = categoriesRepository.editCategoryItem(id, requestBody)
    }

    /** Delete category item */
    fun deleteCategoryItem(id: String) = viewModelScope.launch {
        _deleteCategoryItemResponse.value = Resource.Loading
        // As with category deletion, no item or details stream is refreshed after this call.
        _deleteCategoryItemResponse.value = categoriesRepository.deleteCategoryItem(id)
    }
}
