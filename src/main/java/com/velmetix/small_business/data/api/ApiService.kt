/*
 * Declares the Retrofit endpoints the app calls for company lookup and registration, employee
 * login, product groups and items, expense categories and items, expenses, to-do tasks, payments,
 * opening balances and incomes. Each method is a suspend function: Retrofit sends the request when
 * a coroutine calls it and returns the converted body, throwing on transport failure or a non-2xx
 * status. Paths without a leading slash append to the base URL's path, paths starting with "/"
 * resolve from the host root, and @Url methods take their whole address from the caller. Several
 * writes return a JSONObject rather than a typed model.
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

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    //Company
    @GET
    suspend fun getCompany(@Url url: String): CompanyLoginResponse

    @GET
    suspend fun getCompanyCountries(@Url url: String): CountriesReponseModel

    /**
     * The body goes through the configured converter and locale is added to the query of the given
     * URL, e.g. langLocale "en" adds locale=en.
     */
    @POST
    suspend fun requestToRegisterNewCompany(
        @Url url: String,
        @Body registerCompanyModel: RegisterCompanyRequestModel,
        @Query("locale") langLocale:String
    ): MessageResponse

    /**
     * Because relative paths like this one append to the base URL's path, Retrofit requires that
     * base URL to end in "/".
     */
    @GET("def/services_groups.json")
    suspend fun requestGetProductGroupData(): AllProductGroupModel

    /**
     * id fills the path segment and is URL-encoded, e.g. id "12" and locale "en" give
     * def/services_groups/12.json?locale=en; the reply comes back as a JSONObject, so callers read
     * any fields by key.
     */
    @DELETE("def/services_groups/{id}.json")
    suspend fun deleteProductGroup(@Path("id") id: String, @Query("locale") langLocale:String): JSONObject

    @GET("def/services_groups/{id}.json")
    suspend fun getProductGroupDetails(@Path("id") id: String): ProductGroupDetailsModel

    @POST("def/services_groups.json")
    suspend fun addProductGroup(@Body requestBody: AddProductGroupReguestModel): JSONObject

    /**
     * Create and edit share AddProductGroupReguestModel; create posts to the collection path, edit
     * patches the item path used by the details and delete calls.
     */
    @PATCH("def/services_groups/{id}.json")
    suspend fun editProductGroup(@Path("id") id: String, @Body requestBody: AddProductGroupReguestModel): JSONObject

    @POST("def/services_groups/{product_group_id}/services.json")
    suspend fun addProductItem(@Path("product_group_id") productGroupId: String, @Body requestBody: AddProductBodyRequestModel): AddProductResponseModel

    @GET("/def/services_groups/{product_group_id}/services/{product_id}.json")
    suspend fun getProductItem(@Path("product_group_id") productGroupId: String, @Path("product_id") productId: String): ProductItemDetailsResponse

    /**
     * The leading slash resolves from the host root, like getProductItem, not relative to the
     * base URL path.
     */
    @DELETE("/def/services_groups/{group_id}/services/{product_id}.json")
    suspend fun deleteProductItem(@Path("group_id") groupId: String, @Path("product_id") productId: String): JSONObject

    /**
     * Unlike getProductItem and deleteProductItem this path has no leading slash, so it resolves
     * under the base URL's path; groupId "3" and productId "7" give
     * def/services_groups/3/services/7.json.
     */
    @PATCH("def/services_groups/{group_id}/services/{product_id}.json")
    suspend fun editProductItem(
        @Path("group_id") groupId: String,
        @Path("product_id") productId: String,
        @Body requestBody: AddProductBodyRequestModel
    ): AddProductResponseModel

    /**
     * No method here declares a header, so any authorization for later calls is not set by this
     * interface.
     */
    @POST("auth/token.json")
    suspend fun employeeLogin(@Body requestBody: EmployeeLoginRequestBody): EmployeeLoginResponse

    @GET("api/v5/SmallBusinessHome")
    suspend fun getHomeData(): HomeDataModel

    @GET("api/v5/subordinates_and_me")
    suspend fun getSubOrdinatesAndMe(): SubordinatesAndMeModel

    @GET("api/v5/expenses/categories")
    suspend fun getCategories(): CategoryResponse

    @POST("api/v5/expenses/categories")
    suspend fun addCategory(@Body requestBody: AddEditCategoryRequestBody): JSONObject

    @GET("api/v5/expenses/categories/{id}")
    suspend fun getCategoryDetails(@Path("id") id: String): CategoryDetailsResponse

    /**
     * Edits PATCH an "/edit" suffix rather than the bare resource path, as do editCategoryItem,
     * editExpenses and updatePayment.
     */
    @PATCH("api/v5/expenses/categories/{id}/edit")
    suspend fun editCategory(@Path("id") id: String, @Body requestBody: AddEditCategoryRequestBody): JSONObject

    /**
     * The delete path uses the singular "category", while list, add, details and edit use
     * "categories".
     */
    @DELETE("api/v5/expenses/category/{id}")
    suspend fun deleteCategory(@Path("id") id: String): JSONObject

    @GET("api/v5/expenses/category_item/{id}")
    suspend fun getItemCategory(@Path("id") id: String): ItemCategory

    @POST("api/v5/expenses/category_item")
    suspend fun addCategoryItem(@Body requestBody: AddCategoryItemRequestBody): JSONObject

    @PATCH("api/v5/expenses/category_item/{id}/edit")
    suspend fun editCategoryItem(@Path("id") id: String, @Body requestBody: AddCategoryItemRequestBody): JSONObject

    /**
     * Reads, creates and edits of category items use "category_item", but deletion targets
     * expenses/item/{id}.
     */
    @DELETE("api/v5/expenses/item/{id}")
    suspend fun deleteCategoryItem(@Path("id") id: String): JSONObject

    @GET("api/v5/expenses/products")
    suspend fun getProducts(): ProductResponse

    /**
     * Both query values are always sent; searchQuery "rent" and page 2 give
     * api/v5/expenses?search=rent&page=2.
     */
    @GET("api/v5/expenses")
    suspend fun getExpenses(@Query("search") searchQuery: String, @Query("page") page: Int): ExpensesResponse

    @POST("api/v5/expenses")
    suspend fun addExpenses(@Body requestBody: AddExpensesRequestBody): JSONObject

    @PATCH("api/v5/expenses/{id}/edit")
    suspend fun editExpenses(@Path("id") id: String, @Body requestBody: AddExpensesRequestBody): JSONObject

    @GET("api/v5/expenses/{id}")
    suspend fun getExpensesDetails(@Path("id") id: String): ExpensesDetailsResponse

    @DELETE("api/v5/expenses/{id}")
    suspend fun deleteExpenses(@Path("id") id: String): JSONObject

    @GET("api/v5/expenses/expenses_category_graph")
    suspend fun getCategoriesGraph(): CategoriesGraphResponse

    /**
     * date is a path segment here, while getIncomesDailyGraph sends its date as a query value yet
     * parses into the same ExpensesGraphResponse type.
     */
    @GET("api/v5/expenses/expenses_graph/{date}")
    suspend fun getExpensesGraph(@Path("date") date: String): ExpensesGraphResponse

    @GET("api/v5/expenses/expenses_monthly_graph")
    suspend fun getExpensesGraphMonthly(@Query("year") year: String): ExpensesGraphMonthlyResponse

    //ToDoList
    @GET("api/v4/todolist/todos_group_by")
    suspend fun getToDoList(
        @Query("group_by") filter: String,
        @Query("page") pageNumber: Int?,
        @Query("page_size") pageSize: Int?
    ): ToDoListResponse

    @POST("api/v4/todolist/new_todo.json")
    suspend fun addToDoTask(@Body requestBody: AddEditToDoRequestBody): Task

    /**
     * A null taskId makes Retrofit throw IllegalArgumentException before sending, since path
     * values may not be null; the reply is parsed into the same AddEditToDoRequestBody type that
     * was sent.
     */
    @PATCH("api/v4/todolist/edit_todo/{id}.json")
    suspend fun editToDoTask(
        @Path("id") taskId: Int?,
        @Body requestBody: AddEditToDoRequestBody
    ): AddEditToDoRequestBody

    /**
     * This path has no api/v4 prefix, unlike the other to-do calls, so it resolves directly under
     * the base URL.
     */
    @DELETE("todolist/todos/{id}.json")
    suspend fun deleteToDoTask(@Path("id") taskId: Int): MessageResponse

    //payment
    @GET("api/v5/payments")
    suspend fun getPaymentsList(
        @Query("page") page: Int,
        @Query("year") year: String
    ): PaymentsListModel

    /**
     * This and getOpeningBalanceYearsList both parse into PaymentsYearsModel, so a change to that
     * model affects both year lists.
     */
    @GET("api/v5/payment/years")
    suspend fun getPaymentsYearsList(): PaymentsYearsModel

    @POST("api/v5/payment")
    suspend fun addPayment(@Body requestBody: AddPaymentRequestBody): JSONObject

    /**
     * An Int id is written as decimal digits, e.g. 15 gives api/v5/payment/15.
     */
    @GET("api/v5/payment/{payment_id}")
    suspend fun getPaymentById(@Path("payment_id") paymentId: Int): PaymentDetailsModel

    @PATCH("api/v5/payment/{payment_id}/edit")
    suspend fun updatePayment(
        @Path("payment_id") paymentId: Int,
        @Body requestBody: AddPaymentRequestBody
    ): MessageResponse

    @DELETE("api/v5/payment/{payment_id}")
    suspend fun deletePaymentById(@Path("payment_id") paymentId: Int): MessageResponse

    /**
     * Query parameters follow declaration order, giving ?year=…&page=…, the reverse of
     * getPaymentsList.
     */
    @GET("api/v5/opening_balances")
    suspend fun getOpeningBalanceList(
        @Query("year") year: String,
        @Query("page") page: Int
    ): OpeningBalanceModel

    @GET("api/v5/opening_balances/years")
    suspend fun getOpeningBalanceYearsList(): PaymentsYearsModel

    @PATCH("api/v5/opening_balances/{id}/update")
    suspend fun updateOpeningBalance(
        @Path("id") id: Int,
        @Body updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel
    ): UpdatedOpeningBalanceResponseModel

    @GET("incomes/incomes_group_by.json")
    suspend fun getIncome(
        @Query("group_by") filter: String,
        @Query("page") page: Int
    ): IncomeResponse

    @POST("incomes.json")
    suspend fun addIncome(@Body requestBody: AddIncomeRequestBody): AddIncomeResponse

    @GET("incomes/{id}.json")
    suspend fun getIncomeDetails(@Path("id") id: String): IncomeDetailsResponse

    @DELETE("incomes/{id}.json")
    suspend fun deleteIncome(@Path("id") id: String): MessageResponse

    /**
     * Edit shares AddIncomeRequestBody and AddIncomeResponse with addIncome and patches
     * incomes/{id}.json, the same path used by details and delete.
     */
    @PATCH("incomes/{id}.json")
    suspend fun editIncome(
        @Path("id") id: String,
        @Body requestBody: AddIncomeRequestBody
    ): AddIncomeResponse

    @GET("def/all_services")
    suspend fun getIncomeProducts(): IncomeProductResponsse

    @GET("incomes/incomes_daily_graph")
    suspend fun getIncomesDailyGraph(@Query("date") date: String): ExpensesGraphResponse

    @GET("incomes/incomes_monthly_graph")
    suspend fun getIncomesMonthlyGraph(@Query("year") year: String): IncomeMonthlyResponseModel

    @GET("incomes/incomes_expenses_graph")
    suspend fun getExpensesIncomesGraph(@Query("year") year: String):ExpensesIncomesResponseModel

    /**
     * The Boolean is sent as "true" or "false"; ("category", "rent", 1, true) produces
     * group_by=category&search=rent&page=1&only_my_expenses=true.
     */
    @GET("api/v5/expenses/expenses_group_by.json")
    suspend fun getExpensesFiltered(@Query("group_by") filter: String, @Query("search") searchQuery: String, @Query("page") page: Int, @Query("only_my_expenses") onlyMyExpenses : Boolean):ExpensesFilteredResponse

}
