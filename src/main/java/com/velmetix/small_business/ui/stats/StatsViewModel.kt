/*
 * Fetches data for expense graphs by date and by year and for the category graph, exposing each as
 * a read-only LiveData of Resource. Each fetch launches in viewModelScope and posts
 * Resource.Loading. It then replaces that with the repository result, so observers see a loading
 * state before the outcome. The two expense streams use SingleLiveEvent, while the category stream
 * uses MutableLiveData, which keeps its latest value for observers that subscribe later.
 */
package com.velmetix.small_business.ui.stats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.graph.CategoriesGraphResponse
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphResponse
import com.velmetix.small_business.data.model.expenses.graph.graph_by_month.ExpensesGraphMonthlyResponse
import com.velmetix.small_business.data.repository.CategoriesRepository
import com.velmetix.small_business.data.repository.ExpensesRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent

import javax.inject.Inject

import kotlinx.coroutines.launch

class StatsViewModel @Inject constructor(
    private val expensesRepository: ExpensesRepository,
    private val categoriesRepository: CategoriesRepository
) : BaseViewModel() {

    private val _expensesGraphResponse =
        SingleLiveEvent<Resource<ExpensesGraphResponse>>()
    val expensesGraphResponse: LiveData<Resource<ExpensesGraphResponse>>
        get() = _expensesGraphResponse

    private val _expensesGraphMonthlyResponse =
        SingleLiveEvent<Resource<ExpensesGraphMonthlyResponse>>()
    val expensesGraphMonthlyResponse: LiveData<Resource<ExpensesGraphMonthlyResponse>>
        get() = _expensesGraphMonthlyResponse

    private val _categoriesGraphResponse =
        MutableLiveData<Resource<CategoriesGraphResponse>>()
    val categoriesGraphResponse: LiveData<Resource<CategoriesGraphResponse>>
        get() = _categoriesGraphResponse

    /**
     * Returns the Job; calling again while a fetch is running starts a second one, and the last
     * result to arrive is the one left posted.
     */
    fun getExpensesGraph(date: String) = viewModelScope.launch {
        _expensesGraphResponse.value = Resource.Loading
        _expensesGraphResponse.value = expensesRepository.getExpensesGraph(date)
    }

    fun getExpensesGraphMonthly(year: String) = viewModelScope.launch {
        _expensesGraphMonthlyResponse.value = Resource.Loading
        _expensesGraphMonthlyResponse.value = expensesRepository.getExpensesGraphMonthly(year)
    }

    /**
     * Takes no filter, so every call asks the repository for the same graph.
     */
    fun getCategoriesGraph() = viewModelScope.launch {
        _categoriesGraphResponse.value = Resource.Loading
        _categoriesGraphResponse.value = categoriesRepository.getCategoriesGraph()
    }
}
