/*
 * Backs the expenses screens. Expense lists come from repository paging flows cached in
 * viewModelScope. Details, add, edit, delete, category and product requests each launch a
 * coroutine that publishes Resource.Loading and then the repository's Resource result to its own
 * LiveData. The class also holds the user's chosen category, category item and product, plus the
 * lookup lists, so views that share this ViewModel can pass selections between them without new
 * requests.
 */
package com.velmetix.small_business.ui.expenses

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.data.model.category.listing.CategoryResponse
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.data.model.expenses.add.AddExpensesRequestBody
import com.velmetix.small_business.data.model.expenses.details.ExpensesDetailsResponse
import com.velmetix.small_business.data.model.expenses.listing.ExpensesResponseData
import com.velmetix.small_business.data.model.expenses.listing.filtered.ExpensesFilteredDateResponseData
import com.velmetix.small_business.data.model.product.ProductResponse
import com.velmetix.small_business.data.model.product.ProductResponseData
import com.velmetix.small_business.data.repository.CategoriesRepository
import com.velmetix.small_business.data.repository.ExpensesRepository
import com.velmetix.small_business.data.repository.ProductsRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import org.json.JSONObject

class ExpensesViewModel @Inject constructor(
    private val expensesRepository: ExpensesRepository,
    private val categoriesRepository: CategoriesRepository,
    private val productsRepository: ProductsRepository
) : BaseViewModel() {
    /**
     * Details, add and edit results use SingleLiveEvent, while delete, categories and products use
     * plain MutableLiveData, which hands its last value to any observer that attaches later.
     */
    private val _expensesDetailsResponse = SingleLiveEvent<Resource<ExpensesDetailsResponse>>()
    private val _addExpensesResponse = SingleLiveEvent<Resource<JSONObject>>()
    private val _editExpensesResponse = SingleLiveEvent<Resource<JSONObject>>()
    private val _deleteExpensesResponse = MutableLiveData<Resource<JSONObject>>()
    private val _categoriesResponse = MutableLiveData<Resource<CategoryResponse>>()
    private val _productsResponse = MutableLiveData<Resource<ProductResponse>>()

    /**
     * Selection and list state filled only through the setters or direct writes from the UI;
     * nothing here loads these from the repositories.
     */
    private val _expensesCategory = MutableLiveData<CategoryResponseData>()
    private val _expensesCategoryItem = MutableLiveData<CategoryItem>()
    private val _expensesProduct = MutableLiveData<ProductResponseData>()
    private val _categoriesList = MutableLiveData<List<CategoryResponseData>>()
    private val _categoryItemsList = MutableLiveData<List<CategoryItem>>()
    private val _categoriesItemsMap = MutableLiveData<HashMap<String, List<CategoryItem>>>()
    private val _productsList = MutableLiveData<List<ProductResponseData>>()

    /**
     * Exposed with its SingleLiveEvent type, unlike the add and edit results, which are narrowed
     * to read-only LiveData.
     */
    val expensesDetailsResponse: SingleLiveEvent<Resource<ExpensesDetailsResponse>>
        get() = _expensesDetailsResponse

    val addExpensesResponse: LiveData<Resource<JSONObject>>
        get() = _addExpensesResponse

    val editExpensesResponse: LiveData<Resource<JSONObject>>
        get() = _editExpensesResponse

    val deleteExpensesResponse: LiveData<Resource<JSONObject>>
        get() = _deleteExpensesResponse

    val categoriesResponse: LiveData<Resource<CategoryResponse>>
        get() = _categoriesResponse

    val productsResponse: LiveData<Resource<ProductResponse>>
        get() = _productsResponse

    /**
     * The selection and list properties are exposed as MutableLiveData, so callers can write them
     * directly as well as through the setters.
     */
    val expensesCategory: MutableLiveData<CategoryResponseData>
        get() = _expensesCategory

    /**
     * The setters assign value, which LiveData requires to happen on the main thread; use
     * postValue from a background thread instead.
     */
    fun setExpensesCategory(category: CategoryResponseData) {
        _expensesCategory.value = category
    }

    val expensesCategoryItem: MutableLiveData<CategoryItem>
        get() = _expensesCategoryItem

    fun setExpensesCategoryItem(categoryItem: CategoryItem) {
        _expensesCategoryItem.value = categoryItem
    }

    val expensesProduct: MutableLiveData<ProductResponseData>
        get() = _expensesProduct

    fun setExpensesProduct(product: ProductResponseData) {
        _expensesProduct.value = product
    }

    val categoriesList: MutableLiveData<List<CategoryResponseData>>
        get() = _categoriesList

    fun setCategoriesList(list: List<CategoryResponseData>) {
        _categoriesList.value = list
    }

    val categoryItemsList: MutableLiveData<List<CategoryItem>>
        get() = _categoryItemsList

    fun setCategoryItemsList(list: List<CategoryItem>) {
        // Writes through the public getter, which returns the same backing _categoryItemsList.
        categoryItemsList.value = list
    }

    val categoriesItemsMap: MutableLiveData<HashMap<String, List<CategoryItem>>>
        get() = _categoriesItemsMap

    fun setCategoriesItemsMap(map: HashMap<String, List<CategoryItem>>) {
        _categoriesItemsMap.value = map
    }

    val productsList: MutableLiveData<List<ProductResponseData>>
        get() = _productsList

    fun setProductsList(list: List<ProductResponseData>) {
        _productsList.value = list
    }

    /**
     * Each call builds a new flow from the repository, and cachedIn keeps its loaded pages for the
     * life of viewModelScope. Callers should keep and re-collect the returned flow, because
     * calling this again starts paging from scratch.
     */
    fun getExpenses(searchQuery: String): Flow<PagingData<ExpensesResponseData>> {
        return expensesRepository.getExpenses(searchQuery).cachedIn(viewModelScope)
    }

    /**
     * All three arguments go to the repository unchanged; this class neither validates nor
     * interprets them.
     */
    fun getExpensesFiltered(
        filter: String,
        searchQuery: String,
        onlyMyExpenses: Boolean
    ): Flow<PagingData<ExpensesFilteredDateResponseData>> {
        return expensesRepository.getExpensesFiltered(filter, searchQuery, onlyMyExpenses)
            .cachedIn(viewModelScope)
    }

    /**
     * viewModelScope launches on the main dispatcher, so value can be set directly here. An
     * observer sees Loading first, then the repository's result. The job is cancelled when the
     * ViewModel is cleared, and then no result is published.
     */
    fun getExpensesDetails(expensesId: String): Job = viewModelScope.launch {
        _expensesDetailsResponse.value = Resource.Loading
        _expensesDetailsResponse.value = expensesRepository.getExpensesDetails(expensesId)
    }

    /**
     * The request body goes straight to the repository, and the JSONObject reply, or an error,
     * arrives in addExpensesResponse after the Loading state.
     */
    fun addExpenses(requestBody: AddExpensesRequestBody): Job = viewModelScope.launch {
        _addExpensesResponse.value = Resource.Loading
        _addExpensesResponse.value = expensesRepository.addExpenses(requestBody)
    }

    /**
     * Same two-step pattern as addExpenses, with the target expense id passed alongside the same
     * request body type.
     */
    fun editExpenses(expensesId: String, requestBody: AddExpensesRequestBody): Job =
        viewModelScope.launch {
            _editExpensesResponse.value = Resource.Loading
            _editExpensesResponse.value = expensesRepository.editExpenses(expensesId, requestBody)
        }

    /**
     * The outcome stays in _deleteExpensesResponse, so an observer that attaches again receives
     * the last delete result once more.
     */
    fun deleteExpenses(expensesId: String): Job = viewModelScope.launch {
        _deleteExpensesResponse.value = Resource.Loading
        _deleteExpensesResponse.value = expensesRepository.deleteExpenses(expensesId)
    }

    /**
     * Only the raw CategoryResponse is published here; filling categoriesList or
     * categoriesItemsMap from it is left to the caller.
     */
    fun getCategories(): Job = viewModelScope.launch {
        _categoriesResponse.value = Resource.Loading
        _categoriesResponse.value = categoriesRepository.getCategories()
    }

    /**
     * Likewise, this does not fill productsList; observers read the products out of
     * productsResponse themselves.
     */
    fun getProducts(): Job = viewModelScope.launch {
        _productsResponse.value = Resource.Loading
        _productsResponse.value = productsRepository.getProducts()
    }
}
