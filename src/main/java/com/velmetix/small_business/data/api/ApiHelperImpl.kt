/*
 * Implements ApiHelper by forwarding each call to the injected ApiService. The calls cover login,
 * expenses, income, categories, product groups, payments, opening balances, company registration
 * and to-do tasks. No method here changes its arguments, caches a result or catches an exception.
 * Each result is whatever ApiService returns, and any exception it throws reaches the caller
 * unchanged. The only state is the apiService reference given at construction, and no order of
 * calls is required. Every method is suspend, so callers must run it from a coroutine or another
 * suspend function.
 */
package com.velmetix.small_business.data.api

import com.velmetix.small_business.data.model.auth.company_login.CompanyLoginResponse
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginRequestBody
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginResponse
import com.velmetix.small_business.data.model.auth.user_authorization.SubordinatesAndMeModel
import com.velmetix.small_business.data.model.category.add.AddEditCategoryRequestBody
import com.velmetix.small_business.data.model.category.graph.CategoriesGraphResponse
import com.velmetix.small_business.data.model.category.listing.CategoryDetailsResponse
import com.velmetix.small_business.data.model.category.listing.CategoryResponse
import com.velmetix.small_business.data.model.category_item.add.AddCategoryItemRequestBody
import com.velmetix.small_business.data.model.category_item.details.ItemCategory
import com.velmetix.small_business.data.model.expenses.add.AddExpensesRequestBody
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.expenses.details.ExpensesDetailsResponse
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphResponse
import com.velmetix.small_business.data.model.expenses.graph.graph_by_month.ExpensesGraphMonthlyResponse
import com.velmetix.small_business.data.model.expenses.listing.ExpensesResponse
import com.velmetix.small_business.data.model.expenses.listing.filtered.ExpensesFilteredResponse
import com.velmetix.small_business.data.model.home.HomeDataModel
import com.velmetix.small_business.data.model.income.add.AddIncomeRequestBody
import com.velmetix.small_business.data.model.income.add.AddIncomeResponse
import com.velmetix.small_business.data.model.income.details.IncomeDetailsResponse
import com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models.ExpensesIncomesResponseModel
import com.velmetix.small_business.data.model.income.graph.graph_by_month.IncomeMonthlyResponseModel
import com.velmetix.small_business.data.model.income.listing.IncomeResponse
import com.velmetix.small_business.data.model.income.product.IncomeProductResponsse
import com.velmetix.small_business.data.model.payment.AddPaymentRequestBody
import com.velmetix.small_business.data.model.payment.PaymentDetailsModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.OpeningBalanceModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model.UpdatedOpeningBalanceBodyModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_response_model.UpdatedOpeningBalanceResponseModel
import com.velmetix.small_business.data.model.payment.payments_list_models.PaymentsListModel
import com.velmetix.small_business.data.model.payment.years_models.PaymentsYearsModel
import com.velmetix.small_business.data.model.product.ProductResponse
import com.velmetix.small_business.data.model.product_group.add_product_group.AddProductGroupReguestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models.AddProductBodyRequestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_response_models.AddProductResponseModel
import com.velmetix.small_business.data.model.product_group.all_product_group_list.AllProductGroupModel
import com.velmetix.small_business.data.model.product_group.product_details.ProductItemDetailsResponse
import com.velmetix.small_business.data.model.product_group.product_group_details.ProductGroupDetailsModel
import com.velmetix.small_business.data.model.register_company.CountriesReponseModel
import com.velmetix.small_business.data.model.register_company.register_company_request.RegisterCompanyRequestModel
import com.velmetix.small_business.data.models.todo.AddEditToDoRequestBody
import com.velmetix.small_business.data.models.todo.Task

import javax.inject.Inject

import orchtech.velmetix_hr_system_android_frontend.kotlin_refactor.data.models.todo.ToDoListResponse

import org.json.JSONObject

class ApiHelperImpl @Inject constructor(private val apiService: ApiService) : ApiHelper {
    override suspend fun employeeLogin(requestBody: EmployeeLoginRequestBody): EmployeeLoginResponse =
        apiService.employeeLogin(requestBody)

    override suspend fun getExpenses(searchQuery: String, page: Int): ExpensesResponse =
        apiService.getExpenses(searchQuery,page)

    /**
     * The four arguments are passed by position in the order they are declared. The onlyMyExpenses
     * flag reaches ApiService as the fourth argument, and no default is applied here.
     */
    override suspend fun getExpensesFiltered(
        filter: String,
        searchQuery: String,
        page: Int,
        onlyMyExpenses: Boolean
    ): ExpensesFilteredResponse =
        apiService.getExpensesFiltered(filter,searchQuery,page,onlyMyExpenses)

    /**
     * Returns the raw JSONObject from ApiService rather than a typed model, so callers read its
     * fields themselves. The same holds for every other method here whose declared result is
     * JSONObject.
     */
    override suspend fun addExpenses(requestBody: AddExpensesRequestBody): JSONObject =
        apiService.addExpenses(requestBody)

    override suspend fun getExpensesGraph(date: String): ExpensesGraphResponse =
        apiService.getExpensesGraph(date)

    override suspend fun getExpensesGraphMonthly(year: String): ExpensesGraphMonthlyResponse =
        apiService.getExpensesGraphMonthly(year)

    override suspend fun getExpensesIncomesGraph(year: String): ExpensesIncomesResponseModel =
        apiService.getExpensesIncomesGraph(year);

    /**
     * Daily income uses ExpensesGraphResponse as its result type, so daily income and daily
     * expense graphs share one model. The ApiService method called is getIncomesDailyGraph, whose
     * name differs from this one.
     */
    override suspend fun getIncomeDailyResponse(date: String): ExpensesGraphResponse =
        apiService.getIncomesDailyGraph(date)

    override suspend fun getIncomeMonthlyResponse(year: String): IncomeMonthlyResponseModel =
        apiService.getIncomesMonthlyGraph(year)

    override suspend fun addCategory(requestBody: AddEditCategoryRequestBody): JSONObject =
        apiService.addCategory(requestBody)

    override suspend fun addProductGroup(requestBody: AddProductGroupReguestModel): JSONObject =
        apiService.addProductGroup(requestBody)

    override suspend fun getCategories(): CategoryResponse =
        apiService.getCategories()

    /**
     * This interface method maps onto ApiService.requestGetProductGroupData. Names on the two
     * sides differ in several places, so trace a method by its call target rather than by its own
     * name.
     */
    override suspend fun requestGetProductGroup(): AllProductGroupModel =
        apiService.requestGetProductGroupData()

    override suspend fun getCategoryDetails(categoryId: String): CategoryDetailsResponse =
        apiService.getCategoryDetails(categoryId)

    override suspend fun getProductGroupDetails(productGroupId: String): ProductGroupDetailsModel =
        apiService.getProductGroupDetails(productGroupId)

    /**
     * The id selects the category to edit. The body has the same type that addCategory sends, so
     * adding and editing share one request model.
     */
    override suspend fun editCategory(id: String, requestBody: AddEditCategoryRequestBody): JSONObject =
        apiService.editCategory(id, requestBody)

    override suspend fun editProductGroup(id: String, requestBody: AddProductGroupReguestModel): JSONObject =
        apiService.editProductGroup(id, requestBody)

    override suspend fun deleteCategory(id: String): JSONObject =
        apiService.deleteCategory(id)

    override suspend fun getCategoriesGraph(): CategoriesGraphResponse =
        apiService.getCategoriesGraph()

    /**
     * Unlike deleteCategory, this delete also forwards a langLocale string, which the caller must
     * supply.
     */
    override suspend fun deleteProductGroup(id: String, langLocale: String): JSONObject =
        apiService.deleteProductGroup(id, langLocale)

    override suspend fun getItemCategory(id: String): ItemCategory =
        apiService.getItemCategory(id)

    /**
     * A product item is addressed by its group id and its own id. The same order, group first and
     * item second, is used by editProductItem and deleteProductItem.
     */
    override suspend fun getProductItem(productGroupId: String, productId: String): ProductItemDetailsResponse =
        apiService.getProductItem(productGroupId, productId)

    override suspend fun addCategoryItem(requestBody: AddCategoryItemRequestBody): JSONObject =
        apiService.addCategoryItem(requestBody)

    /**
     * Adding a product item returns a typed AddProductResponseModel, while addCategoryItem returns
     * a JSONObject.
     */
    override suspend fun addProductItem(
        productGroupId: String,
        requestBody: AddProductBodyRequestModel
    ): AddProductResponseModel =
        apiService.addProductItem(productGroupId, requestBody)


    override suspend fun editCategoryItem(id: String, requestBody: AddCategoryItemRequestBody): JSONObject =
        apiService.editCategoryItem(id, requestBody)

    override suspend fun editProductItem(
        productGroupId: String,
        productItemId: String,
        requestBody: AddProductBodyRequestModel
    ): AddProductResponseModel =
        apiService.editProductItem(productGroupId, productItemId, requestBody)

    override suspend fun deleteCategoryItem(id: String): JSONObject =
        apiService.deleteCategoryItem(id)

    /**
     * No return type is declared, so it is inferred from ApiService.deleteProductItem. Changing
     * that ApiService signature changes this override's return type too, as long as it still
     * satisfies ApiHelper.
     */
    override suspend fun deleteProductItem(groupId: String, productId: String) =
        apiService.deleteProductItem(groupId, productId)

    override suspend fun getProducts(): ProductResponse =
        apiService.getProducts()

    override suspend fun getExpensesDetails(expensesId: String): ExpensesDetailsResponse =
        apiService.getExpensesDetails(expensesId)

    override suspend fun editExpenses(expensesId: String, requestBody: AddExpensesRequestBody): JSONObject =
        apiService.editExpenses(expensesId, requestBody)

    override suspend fun deleteExpenses(expensesId: String): JSONObject =
        apiService.deleteExpenses(expensesId)

    /**
     * The url is passed through untouched. getCompanyCountries and requestNewCompanyRegister take
     * a url in the same way.
     */
    override suspend fun getCompany(url: String): CompanyLoginResponse =
        apiService.getCompany(url)

    override suspend fun addPayment(requestBody: AddPaymentRequestBody): JSONObject =
        apiService.addPayment(requestBody)

    /**
     * Payment ids are Int, while categories, expenses and income use String ids. Callers must
     * convert to each method's declared id type.
     */
    override suspend fun getPaymentDetails(paymentId: Int): PaymentDetailsModel =
        apiService.getPaymentById(paymentId)

    override suspend fun deletePaymentDetails(paymentId: Int): MessageResponse =
        apiService.deletePaymentById(paymentId)

    /**
     * Updates reuse AddPaymentRequestBody, so a field added for creating payments is also sent on
     * updates. The result is a MessageResponse rather than the JSONObject that addPayment returns.
     */
    override suspend fun updatePayment(paymentId: Int, requestBody: AddPaymentRequestBody): MessageResponse  =
        apiService.updatePayment(paymentId, requestBody)

    override suspend fun getPaymentsYearsList(): PaymentsYearsModel =
        apiService.getPaymentsYearsList()

    /**
     * Opening-balance years use PaymentsYearsModel, the same type as the payment years list.
     */
    override suspend fun getOpeningBalanceYearsList(): PaymentsYearsModel =
        apiService.getOpeningBalanceYearsList();

    /**
     * The parameter order is page then year here, but year then page in getOpeningBalanceList.
     * Because the types differ, the compiler rejects a swapped positional call.
     */
    override suspend fun getPaymentsList(page: Int, year: String): PaymentsListModel =
        apiService.getPaymentsList(page, year)

    override suspend fun getHomeDataRequest(): HomeDataModel =
        apiService.getHomeData()

    override suspend fun getOpeningBalanceList(year: String, page: Int): OpeningBalanceModel =
        apiService.getOpeningBalanceList(year, page)

    /**
     * Sends the updated opening balance for the given id and returns the server's response model.
     */
    override suspend fun updateOpeningBalance(
        id: Int,
        updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel
    ): UpdatedOpeningBalanceResponseModel =
        apiService.updateOpeningBalance(id, updatedOpeningBalanceBodyModel);

    /**
     * Takes no arguments and returns the SubordinatesAndMeModel from ApiService as it is.
     */
    override suspend fun getSubOrdinatesAndMe(): SubordinatesAndMeModel =
        apiService.getSubOrdinatesAndMe();

    /**
     * The three arguments go through in the same order: url, registration body, then langLocale.
     */
    override suspend fun requestNewCompanyRegister(url: String, registerCompanyModel: RegisterCompanyRequestModel, langLocale: String): MessageResponse =
        apiService.requestToRegisterNewCompany(url, registerCompanyModel, langLocale)

    override suspend fun getCompanyCountries(url: String): CountriesReponseModel =
        apiService.getCompanyCountries(url);

    /**
     * Listing income takes only a filter string and a page. Unlike getExpensesFiltered, it has no
     * search query and no own-records flag.
     */
    override suspend fun getIncome(filter: String, page: Int): IncomeResponse =
        apiService.getIncome(filter, page);

    override suspend fun getIncomeProducts(): IncomeProductResponsse =
        apiService.getIncomeProducts();

    /**
     * Adding and editing income share AddIncomeRequestBody and both return AddIncomeResponse,
     * while deleteIncome returns a MessageResponse.
     */
    override suspend fun addIncome(requestBody: AddIncomeRequestBody): AddIncomeResponse =
        apiService.addIncome(requestBody);


    override suspend fun getIncomeDetails(id: String): IncomeDetailsResponse =
        apiService.getIncomeDetails(id);

    override suspend fun deleteIncome(id:String): MessageResponse =
        apiService.deleteIncome(id);

    override suspend fun editIncome(id:String,  requestBody: AddIncomeRequestBody): AddIncomeResponse =
        apiService.editIncome(id, requestBody);

    /**
     * pageNumber and pageSize are nullable and forwarded as given, including null, because this
     * layer supplies no default page.
     */
    override suspend fun getToDoList(filter: String, pageNumber: Int?, pageSize: Int?): ToDoListResponse =
        apiService.getToDoList(filter, pageNumber, pageSize);

    /**
     * Creating a task returns the Task model rather than a JSONObject or MessageResponse.
     */
    override suspend fun addToDoTask(addEditToDoRequestBody: AddEditToDoRequestBody): Task =
        apiService.addToDoTask(addEditToDoRequestBody)

    /**
     * taskId is nullable here, while deleteToDoTask requires a non-null Int. The declared result
     * is the request body type AddEditToDoRequestBody, holding whatever ApiService returns.
     */
    override suspend fun editToDoTask(taskId: Int?, requestBody: AddEditToDoRequestBody): AddEditToDoRequestBody =
        apiService.editToDoTask(taskId, requestBody)

    /**
     * Deletes by a non-null Int id and returns the MessageResponse from ApiService.
     */
    override suspend fun deleteToDoTask(taskId: Int): MessageResponse =
        apiService.deleteToDoTask(taskId)

}
