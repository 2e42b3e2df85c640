/*
 * Holds the income screens' state. Each loader starts a coroutine in viewModelScope that puts
 * Resource.Loading into a private holder, then replaces it with whatever the matching
 * IncomeRepository suspend call returns. Public getters expose most holders as read-only LiveData.
 * The paged income list is a repository Flow cached in viewModelScope. The product list and chosen
 * product live only in memory and are set by plain setters that never reach the repository.
 */
package com.velmetix.small_business.ui.incomes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.graph.CategoriesGraphResponse
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphResponse
import com.velmetix.small_business.data.model.income.add.AddIncomeRequestBody
import com.velmetix.small_business.data.model.income.add.AddIncomeResponse
import com.velmetix.small_business.data.model.income.details.IncomeDetailsResponse
import com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models.ExpensesIncomesResponseModel
import com.velmetix.small_business.data.model.income.graph.graph_by_month.IncomeMonthlyResponseModel
import com.velmetix.small_business.data.model.income.listing.IncomeResponseData
import com.velmetix.small_business.data.model.income.product.IncomeProductData
import com.velmetix.small_business.data.model.income.product.IncomeProductResponsse
import com.velmetix.small_business.data.repository.IncomeRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The repository is injected through the constructor, so every network or data result in this
 * class comes from it and is never built here.
 */
class IncomeViewModel @Inject constructor(private val incomeRepository: IncomeRepository) :
    BaseViewModel() {

    /**
     * Observers see two emissions per request: Loading first, then the repository's Resource
     * result.
     */
    private val _incomeProductsResponse =
        MutableLiveData<Resource<IncomeProductResponsse>>()
    val incomeProductsResponse: LiveData<Resource<IncomeProductResponsse>>
        get() = _incomeProductsResponse

    /**
     * These are filled by setProductsList, not by getIncomeProducts, so the screen must copy the
     * product data in itself after a response arrives.
     */
    private val _productsList = MutableLiveData<List<IncomeProductData>>()
    val productsList: MutableLiveData<List<IncomeProductData>>
        get() = _productsList

    private val _selectedProduct = MutableLiveData<IncomeProductData>()
    val selectedProduct: MutableLiveData<IncomeProductData>
        get() = _selectedProduct
    /**
     * Assigning value takes effect at once, so call this on the main thread.
     */
    fun setSelectedProduct(selectedProduct: IncomeProductData){
        _selectedProduct.value = selectedProduct
    }

    private val _addIncomeResponse = MutableLiveData<Resource<AddIncomeResponse>>()
    val addIncomeResponse: LiveData<Resource<AddIncomeResponse>>
        get() = _addIncomeResponse

    private val _editIncomeResponse = MutableLiveData<Resource<AddIncomeResponse>>()
    val editIncomeResponse: LiveData<Resource<AddIncomeResponse>>
        get() = _editIncomeResponse

    private val _incomeDetailsResponse =
        MutableLiveData<Resource<IncomeDetailsResponse>>()
    val incomeDetailsResponse: LiveData<Resource<IncomeDetailsResponse>>
        get() = _incomeDetailsResponse

    private val _deleteIncomeResponse =
        MutableLiveData<Resource<MessageResponse>>()
    val deleteIncomeResponse: LiveData<Resource<MessageResponse>>
        get() = _deleteIncomeResponse

    /**
     * Each read of this getter calls getIncome() again and applies cachedIn to a new Flow. The
     * cache therefore belongs to that one Flow instance, so read it once and keep the result to
     * avoid restarting paging.
     */
    val income: Flow<PagingData<IncomeResponseData>>
        get() = incomeRepository.getIncome().cachedIn(viewModelScope)

    /**
     * Returns the launched Job. viewModelScope runs on the main dispatcher, so setting value
     * directly is allowed. If the call is made twice, both coroutines run, and the holder ends
     * with whichever result arrives last.
     */
    fun getIncomeProducts() =
        viewModelScope.launch {
            _incomeProductsResponse.value = Resource.Loading
            _incomeProductsResponse.value =
                incomeRepository.getIncomeProducts()
        }

    fun setProductsList(list: List<IncomeProductData>) {
        _productsList.value = list
    }

    /**
     * The same launch shape is used by all the loaders below; only the target holder and the
     * repository call differ.
     */
    fun addIncome(requestBody: AddIncomeRequestBody) =
        viewModelScope.launch {
            _addIncomeResponse.value = Resource.Loading
            _addIncomeResponse.value = incomeRepository.addIncome(requestBody)
        }

    fun getIncomeDetails(id: String) =
        viewModelScope.launch {
            _incomeDetailsResponse.value = Resource.Loading
            _incomeDetailsResponse.value = incomeRepository.getIncomeDetails(id)
        }

    /**
     * Editing reuses the add request body and the AddIncomeResponse type but writes to its own
     * holder. That keeps an edit result from reaching observers of addIncomeResponse.
     */
    fun editIncome(id: String, requestBody: AddIncomeRequestBody) =
        viewModelScope.launch {
            _editIncomeResponse.value = Resource.Loading
            _editIncomeResponse.value = incomeRepository.editIncome(id, requestBody)
        }

    fun deleteIncome(id: String) =
        viewModelScope.launch {
            _deleteIncomeResponse.value = Resource.Loading
            _deleteIncomeResponse.value = incomeRepository.deleteIncome(id)
        }

    /**
     * The daily and monthly graph holders use SingleLiveEvent, while the other holders use
     * MutableLiveData.
     */
    private val _incomeDailyGraphResponse =
        SingleLiveEvent<Resource<ExpensesGraphResponse>>()
    val incomeDailyGraphResponse: LiveData<Resource<ExpensesGraphResponse>>
        get() = _incomeDailyGraphResponse

    private val _incomesMonthlyResponse =
        SingleLiveEvent<Resource<IncomeMonthlyResponseModel>>()
    val incomesMonthlyResponse: LiveData<Resource<IncomeMonthlyResponseModel>>
        get() = _incomesMonthlyResponse

    private val _categoriesGraphResponse =
        MutableLiveData<Resource<CategoriesGraphResponse>>()
    val categoriesGraphResponse: LiveData<Resource<CategoriesGraphResponse>>
        get() = _categoriesGraphResponse

    private val _expensesIncomesGraphResponse =
        MutableLiveData<Resource<ExpensesIncomesResponseModel>>()
    val expensesIncomesGraphResponse: LiveData<Resource<ExpensesIncomesResponseModel>>
        get() = _expensesIncomesGraphResponse


    /**
     * The date string goes to the repository unchanged; no format is checked here.
     */
    fun getIncomesDailyGraph(date: String) =
        viewModelScope.launch {
            _incomeDailyGraphResponse.value = Resource.Loading
            _incomeDailyGraphResponse.value = incomeRepository.getIncomeDailyGraph(date)
        }

    /**
     * The year string is passed through as given, for example "2023" goes straight to
     * getIncomeMonthlyGraph.
     */
    fun getIncomesMonthlyGraph(year: String) =
        viewModelScope.launch {
            _incomesMonthlyResponse.value = Resource.Loading
            _incomesMonthlyResponse.value = incomeRepository.getIncomeMonthlyGraph(year)
        }

    /**
     * This call goes through IncomeRepository even though the combined result covers both expenses
     * and incomes.
     */
    fun getExpensesIncomesGraph(year: String) =
        viewModelScope.launch {
            _expensesIncomesGraphResponse.value = Resource.Loading
            _expensesIncomesGraphResponse.value = incomeRepository.getExpensesIncomesGraph(year)
        }
}
