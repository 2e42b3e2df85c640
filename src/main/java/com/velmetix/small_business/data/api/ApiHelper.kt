/*
 * Declares the app's API operations as suspend functions covering login, payments and opening
 * balances, home data, company lookup and registration, expenses, categories and their items,
 * income, products and product groups, and to-do tasks. Each call takes ids, query values or a
 * request-body model. It returns either a typed response model or, for many create, edit and
 * delete calls, a raw org.json JSONObject that callers must read by key themselves. The interface
 * holds no state and imposes no call order. Operations on an item inside a product group take the
 * group id together with the item id.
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
import orchtech.velmetix_hr_system_android_frontend.kotlin_refactor.data.models.todo.ToDoListResponse
import org.json.JSONObject

/**
 * Every member suspends, so calls must run inside a coroutine or another suspend function. Ids are
 * Int for payments, opening balances and to-do tasks, but String for expenses, categories, income
 * and products, so convert before calling.
 */
interface ApiHelper {

    // employee login api
    suspend fun employeeLogin(
        requestBody: EmployeeLoginRequestBody,
    ): EmployeeLoginResponse

    // get subordinates and me api
    suspend fun getSubOrdinatesAndMe(
    ): SubordinatesAndMeModel

    // payments list api
    suspend fun getPaymentsList(
        page: Int,
        year: String
    ): PaymentsListModel

    // payments details api
    suspend fun getPaymentDetails(
        paymentId: Int,
    ): PaymentDetailsModel

    // delete payment item api
    suspend fun deletePaymentDetails(
        paymentId: Int,
    ): MessageResponse

    // add new payment api
    suspend fun addPayment(
        requestBody: AddPaymentRequestBody,
    ): JSONObject

    // update payment api
    suspend fun updatePayment(
        paymentId:Int,
        requestBody: AddPaymentRequestBody,
    ): MessageResponse

    // payments years api
    suspend fun getPaymentsYearsList(
    ): PaymentsYearsModel

    // opening balance years api
    suspend fun getOpeningBalanceYearsList(
    ): PaymentsYearsModel

    // opening balance list api
    suspend fun getOpeningBalanceList(
        year: String,
        page: Int
    ): OpeningBalanceModel

    // update opening balance api
    suspend fun updateOpeningBalance(
        id:Int,
        updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel
    ): UpdatedOpeningBalanceResponseModel

    // home data api
    suspend fun getHomeDataRequest(
    ): HomeDataModel

    // get company api
    suspend fun getCompany(
        url: String
    ): CompanyLoginResponse

    /**
     * Unfiltered expense listing driven only by a search text and a page number; use
     * getExpensesFiltered when a filter or owner restriction is needed.
     */
    suspend fun getExpenses(
        searchQuery: String,
        page: Int
    ): ExpensesResponse

    /**
     * Same listing as getExpenses plus a filter string and a flag that limits results to the
     * caller's own expenses, returning a different response model.
     */
    suspend fun getExpensesFiltered(
        filter: String,
        searchQuery: String,
        page: Int,
        onlyMyExpenses: Boolean
    ): ExpensesFilteredResponse

    /**
     * Fetches a single expense by its String id, the same id type that editExpenses and
     * deleteExpenses expect.
     */
    suspend fun getExpensesDetails(
        expensesId:String
    ):ExpensesDetailsResponse

    /**
     * Takes no parameters, so it returns whatever category set the implementation provides without
     * paging.
     */
    suspend fun getCategories(
    ): CategoryResponse

    /**
     * Returns a raw JSONObject rather than MessageResponse, so callers must pull any result
     * message out of the JSON themselves.
     */
    suspend fun deleteCategory(
        id:String
    ):JSONObject

    /**
     * Deletes an item inside a category using only the item's own id, with no category id needed.
     */
    suspend fun deleteCategoryItem(
        id: String
    ):JSONObject

    /**
     * Returns the detail model for one category, keyed by the same String id used by editCategory
     * and deleteCategory.
     */
    suspend fun getCategoryDetails(
        categoryId: String
    ):CategoryDetailsResponse

    /**
     * Uses the same AddEditCategoryRequestBody type as editCategory, so a form can build one body
     * for both create and update.
     */
    suspend fun addCategory(
        requestBody : AddEditCategoryRequestBody
    ):JSONObject

    /**
     * Loads a single category item by id, typically to prefill the body later passed to
     * editCategoryItem.
     */
    suspend fun getItemCategory(
        id:String
    ):ItemCategory

    /**
     * Shares AddCategoryItemRequestBody with editCategoryItem; the create call carries no separate
     * category id argument.
     */
    suspend fun addCategoryItem(
        requestBody : AddCategoryItemRequestBody
    ):JSONObject

    /**
     * Update counterpart of addCategoryItem: the same body type plus the id of the item being
     * changed.
     */
    suspend fun editCategoryItem(
        id: String,
        requestBody : AddCategoryItemRequestBody
    ):JSONObject

    /**
     * Create call sharing AddExpensesRequestBody with editExpenses, returning raw JSON.
     */
    suspend fun addExpenses(
        requestBody: AddExpensesRequestBody
    ):JSONObject

    /**
     * Update call taking the expense id separately from the body, so the body alone does not
     * identify the record.
     */
    suspend fun editExpenses(
        expensesId: String,
        requestBody: AddExpensesRequestBody,
    ):JSONObject

    /**
     * Update counterpart of addCategory, taking the category id alongside the shared body type.
     */
    suspend fun editCategory(
        id:String,
        requestBody : AddEditCategoryRequestBody
    ):JSONObject

    /**
     * Unlike deleteIncome and deletePaymentDetails, this returns a JSONObject rather than
     * MessageResponse.
     */
    suspend fun deleteExpenses(
        expensesId: String,
    ):JSONObject

    /**
     * Takes the date as a String, so the caller chooses its format; the result type is shared with
     * getIncomeDailyResponse.
     */
    suspend fun getExpensesGraph(
        date: String,
    ):ExpensesGraphResponse

    /**
     * Yearly breakdown keyed by a year String, parallel to getIncomeMonthlyResponse.
     */
    suspend fun getExpensesGraphMonthly(
        year: String
    ):ExpensesGraphMonthlyResponse

    /**
     * Category graph data with no parameters, unlike the date- or year-scoped expense graphs.
     */
    suspend fun getCategoriesGraph(
    ):CategoriesGraphResponse

    /**
     * Income listing takes a filter and page but, unlike getExpenses, no search text.
     */
    suspend fun getIncome(
        filter: String,
        page: Int
    ): IncomeResponse

    /**
     * Fetches one income record by String id, the id type also used by editIncome and
     * deleteIncome.
     */
    suspend fun getIncomeDetails(
        id: String
    ): IncomeDetailsResponse

    /**
     * Needs both the product group id and the product id, since products are addressed within
     * their group.
     */
    suspend fun getProductItem(
        productGroupId: String,
        productId: String
    ): ProductItemDetailsResponse

    /**
     * Returns a typed MessageResponse, so callers can read the result without parsing JSON.
     */
    suspend fun deleteIncome(
        id: String
    ): MessageResponse

    /**
     * Unlike the other deletes, this one also takes a langLocale string that the caller must
     * supply.
     */
    suspend fun deleteProductGroup(
        id: String,
        langLocale: String
    ): JSONObject

    /**
     * Requires the parent group id as well as the product id, matching getProductItem and
     * editProductItem.
     */
    suspend fun deleteProductItem(
        groupId: String,
        productId: String
    ): JSONObject

    /**
     * Parameterless lookup of products for income entry, returning its own response model distinct
     * from getProducts.
     */
    suspend fun getIncomeProducts(
    ): IncomeProductResponsse

    /**
     * Daily income data is returned in ExpensesGraphResponse, the same model as getExpensesGraph,
     * so both can be drawn by code written for that type.
     */
    suspend fun getIncomeDailyResponse(date: String)
    : ExpensesGraphResponse

    /**
     * Monthly income for the given year, returned in an income-specific model unlike the daily
     * variant.
     */
    suspend fun getIncomeMonthlyResponse(year: String)
    : IncomeMonthlyResponseModel

    /**
     * Combined expenses and incomes data for a year, for comparing both series in one response.
     */
    suspend fun getExpensesIncomesGraph(year: String):
            ExpensesIncomesResponseModel

    /**
     * Create call returning AddIncomeResponse, the same type editIncome returns.
     */
    suspend fun addIncome(
        requestBody: AddIncomeRequestBody
    ):AddIncomeResponse

    /**
     * Update counterpart of addIncome: the same body and response types, plus the id of the record
     * to change.
     */
    suspend fun editIncome(
        id: String,
        requestBody: AddIncomeRequestBody
    ):AddIncomeResponse

    /**
     * Like getCompany, takes a url argument instead of a fixed path, so the caller decides where
     * the countries list comes from.
     */
    suspend fun getCompanyCountries(
        url: String
    ): CountriesReponseModel

    /**
     * Registration takes an explicit url, the request model and a langLocale string, returning a
     * MessageResponse.
     */
    suspend fun requestNewCompanyRegister(
        url: String,
        registerCompanyModel: RegisterCompanyRequestModel,
        langLocale: String
    ): MessageResponse

    /**
     * Parameterless product listing with its own ProductResponse model, separate from the
     * product-group calls below.
     */
    suspend fun getProducts(
    ):ProductResponse

    /**
     * Lists all product groups with no paging arguments.
     */
    suspend fun requestGetProductGroup(
    ): AllProductGroupModel

    /**
     * Shares AddProductGroupReguestModel with editProductGroup and returns raw JSON.
     */
    suspend fun addProductGroup(
        requestBody: AddProductGroupReguestModel
    ):JSONObject

    /**
     * Returns one group's details by String id, the same id that addProductItem and
     * editProductItem take as productGroupId.
     */
    suspend fun getProductGroupDetails(
        productGroupId: String
    ):ProductGroupDetailsModel

    /**
     * Creates a product inside the given group and returns AddProductResponseModel, the type
     * editProductItem also returns.
     */
    suspend fun addProductItem(
        productGroupId: String,
        requestBody: AddProductBodyRequestModel
    ): AddProductResponseModel

    /**
     * Update counterpart of addProductItem, addressing the product by both its group id and its
     * own id.
     */
    suspend fun editProductItem(
        productGroupId: String,
        productItemId: String,
        requestBody: AddProductBodyRequestModel
    ): AddProductResponseModel

    /**
     * Update counterpart of addProductGroup, taking the group id separately from the body.
     */
    suspend fun editProductGroup(
        id: String,
        requestBody: AddProductGroupReguestModel
    ):JSONObject

    /**
     * Page number and page size are both nullable Int, so callers may pass null for either.
     */
    suspend fun getToDoList(
        filter: String,
        pageNumber: Int?,
        pageSize: Int?,
    ): ToDoListResponse

    /**
     * Returns the created Task model rather than a message.
     */
    suspend fun addToDoTask(
        addEditToDoRequestBody: AddEditToDoRequestBody
    ): Task

    /**
     * Takes the task id as a non-null Int and returns a MessageResponse.
     */
    suspend fun deleteToDoTask(
        taskId: Int
    ):MessageResponse

    /**
     * The task id here is nullable, unlike deleteToDoTask, and the return type is the same
     * AddEditToDoRequestBody model that is sent in.
     */
    suspend fun editToDoTask(
        taskId: Int?,
        requestBody: AddEditToDoRequestBody
    ):AddEditToDoRequestBody
}
