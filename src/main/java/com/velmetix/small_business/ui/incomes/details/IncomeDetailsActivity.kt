/*
 * Shows one existing income for editing and lets the user save changes or delete it. The income id
 * from the launch intent drives a details fetch. Its success fills the form and then starts a
 * products fetch for the picker dialog. Each request's LiveData is observed as Resource states
 * that raise or clear the shared loading flag. Private string fields cache the values that are
 * sent; the text watchers, the product picker callback and onDateSet keep them updated, and
 * getEditIncomeRequestBody reads them along with the code and description fields. Edit and delete
 * both finish the activity on success and pass failures to handleApiError.
 */
package com.velmetix.small_business.ui.incomes.details

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.income.add.AddIncomeRequestBody
import com.velmetix.small_business.data.model.income.add.Income
import com.velmetix.small_business.data.model.income.details.IncomeDetailsData
import com.velmetix.small_business.data.model.income.listing.DefService
import com.velmetix.small_business.data.model.income.product.IncomeProductData
import com.velmetix.small_business.ui.incomes.IncomeViewModel
import com.velmetix.small_business.ui.incomes.adapters.IncomeProductsAdapter
import com.velmetix.small_business.utils.DatePickerFragment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard

import dagger.hilt.android.AndroidEntryPoint

import java.util.Calendar

import javax.inject.Inject

/**
 * The activity is its own date-set listener and product-click listener, so the picker fragment and
 * the adapter call back into it directly.
 */
@AndroidEntryPoint
class IncomeDetailsActivity : Hilt_IncomeDetailsActivity(), DatePickerDialog.OnDateSetListener, IncomeProductsAdapter.IncomeProductsAdapterOnClickListener {

    private lateinit var incomeProductsAdapter: IncomeProductsAdapter
    /**
     * Assigned only inside getViewModel, so that call has to happen before initVars or any fetch
     * reads it.
     */
    private lateinit var incomeViewModel: IncomeViewModel
    private lateinit var toolbar: Toolbar

    // Input fields
    private lateinit var incomeProductInputLayout: TextInputLayout
    private lateinit var incomeQuantityInputLayout: TextInputLayout
    private lateinit var incomeUnitPriceInputLayout: TextInputLayout
    private lateinit var incomeValueInputLayout: TextInputLayout
    private lateinit var incomeDateInputLayout: TextInputLayout
    private lateinit var incomeCodeInputLayout: TextInputLayout
    private lateinit var incomeDescInputLayout: TextInputLayout
    private lateinit var incomeDescEditText: TextInputEditText
    private lateinit var addIncomeBtn: Button
    private lateinit var deleteIncomeBtn: Button

    /**
     * Filled from each successful products response; addAll appends, so the list grows with every
     * success delivered.
     */
    private var productsList = mutableListOf<IncomeProductData>()

    /**
     * Reassigned on every showProductsPickerDialog call, so the product click callback dismisses
     * whichever dialog was created last.
     */
    private lateinit var productsAlertDialog: AlertDialog

    /**
     * Cached values sent in the edit request. The text watchers refresh quantity and unit price
     * only while both fields are non-empty, so clearing one field leaves the previous values here.
     */
    private var incomeProductId = ""
    private var incomeQuantity: String = ""
    private var incomeUnitPrice: String = ""
    private var incomeValue: String = ""
    private var incomeDate: String = ""
    private var incomeCode: String = ""
    private var incomeDesc: String = ""

    /**
     * Set by setupFieldsForEdit or by a product pick. getEditIncomeRequestBody reads its id, so
     * saving before either has run throws, because the field is lateinit.
     */
    private lateinit var product: DefService
    private lateinit var incomeId: String
    private var income: Income? = null

    @Inject
    lateinit var dateUtility: DateUtility

    /**
     * Calendar the date picker opens on; it is null until the details load or a date is chosen.
     */
    private var lastSelectedDate: Calendar? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_income_details
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getViewModel(): IncomeViewModel {
        // Creates or fetches the activity-scoped IncomeViewModel and, as a side effect, stores it
        // in incomeViewModel.
        incomeViewModel = ViewModelProvider(this)[IncomeViewModel::class.java]
        return incomeViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    /**
     * initViews must run first, because the details fetch started by initVars writes into the
     * views it looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initVars()
    }

    private fun initVars() {
        incomeProductsAdapter = IncomeProductsAdapter(this)

        // Loading is raised before the request so the indicator shows at once. The income_id_key
        // extra must be present whenever any extras exist, otherwise the !! throws.
        if (intent != null && intent.extras != null) {
            incomeViewModel.loading.value = true
            incomeId = intent.getStringExtra("income_id_key")!!
            getAllData()
        }
    }

    /**
     * Reuses the add-income layout, so the add button is relabelled as edit and the delete button
     * is made visible.
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar_with_back)

        // Get rid of parent title and back arrow
        val parentTitleLayout = findViewById<RelativeLayout>(
            R.id.fragment_add_income_optional_values_title_layout
        )
        // Hides the layout's own header and back arrow; the toolbar's up button takes their place.
        parentTitleLayout.visibility = View.GONE
        val backBtn = findViewById<ImageView>(R.id.fragment_add_income_optional_values_back_btn)
        backBtn.visibility = View.GONE

        // Inputs
        incomeProductInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_product_input_layout
        )
        incomeQuantityInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_quantity_input_layout
        )
        incomeUnitPriceInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_unit_price_input_layout
        )
        incomeValueInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_value_input_layout
        )
        incomeDateInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_date_input_layout
        )
        incomeCodeInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_code_input_layout
        )
        incomeDescInputLayout = findViewById(
            R.id.fragment_add_income_optional_values_desc_input_layout
        )
        incomeDescEditText = findViewById(R.id.fragment_add_income_optional_values_desc_edit_text)
        addIncomeBtn = findViewById(R.id.fragment_add_income_optional_values_add_btn)
        addIncomeBtn.text = getString(R.string.edit)
        deleteIncomeBtn = findViewById(R.id.fragment_add_income_optional_values_delete_btn)
        deleteIncomeBtn.visibility = View.VISIBLE

        setupToolBar()
        setInputsWatcher()

        // The product and date fields open pickers on click instead of taking typed text.
        incomeProductInputLayout.editText!!.setOnClickListener {
            showProductsPickerDialog(this)
        }
        incomeDateInputLayout.editText!!.setOnClickListener {
            openDatePickerDialog(lastSelectedDate)
        }

        addIncomeBtn.setOnClickListener {
            editIncome(incomeId)
        }

        deleteIncomeBtn.setOnClickListener {
            showDeleteDialog()
        }
    }

    private fun setupToolBar() {
        setSupportActionBar(toolbar)

        // Set page title
        val toolbarTitle: TextView = findViewById(R.id.toolbar_with_back_title)
        toolbarTitle.text = getString(R.string.edit_income)

        // Set back arrow button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // Set custom title
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    /**
     * Both watchers compute the same total. When both fields hold text, quantity times unit price
     * is written into the value field, and text that does not parse counts as 0.0. So quantity 3
     * with unit price 2.5 gives 7.5, and quantity "x" gives 0.0; each result goes through
     * LocaleUtils before display.
     */
    private fun setInputsWatcher() {
        incomeQuantityInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    if (incomeQuantityInputLayout.editText!!.text.toString().isNotEmpty()) {
                        if (incomeUnitPriceInputLayout.editText!!.text.toString().isNotEmpty()) {
                            incomeQuantity = incomeQuantityInputLayout.editText!!.text.toString()
                            incomeUnitPrice = incomeUnitPriceInputLayout.editText!!.text.toString()
                            incomeValueInputLayout.editText!!.setText(
                                LocaleUtils.enforceNumberToHaveTwoDecimalDigits(
                                    ((incomeQuantityInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0) * (incomeUnitPriceInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0))
                                        .toString()
                                )
                            )
                        }
                    }
                }
                // Emptying the edited field clears the total rather than leaving a stale product.
                if (s.isEmpty())
                    incomeValueInputLayout.editText!!.setText("")
            }
        })
        incomeUnitPriceInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Same calculation as the quantity watcher, fired on unit price edits.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    if (incomeQuantityInputLayout.editText!!.text.toString().isNotEmpty()) {
                        if (incomeUnitPriceInputLayout.editText!!.text.toString().isNotEmpty()) {
                            incomeQuantity = incomeQuantityInputLayout.editText!!.text.toString()
                            incomeUnitPrice = incomeUnitPriceInputLayout.editText!!.text.toString()
                            incomeValueInputLayout.editText!!.setText(
                                LocaleUtils.enforceNumberToHaveTwoDecimalDigits(
                                    ((incomeQuantityInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0) * (incomeUnitPriceInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0))
                                        .toString()
                                )
                            )
                        }
                    }
                }
                if (s.isEmpty())
                    incomeValueInputLayout.editText!!.setText("")
            }
        })
    }

    /**
     * Single entry point for loading; products follow from the details success.
     */
    private fun getAllData() {
        getIncomeDetails(incomeId)
    }

    /**
     * Called from the details success branch, so products load only after the form is filled; each
     * call adds another observer on incomeProductsResponse.
     */
    private fun getProducts() {
        incomeViewModel.getIncomeProducts()
        incomeViewModel.incomeProductsResponse.observe(this, Observer {
            when (it) {
                is Resource.Success -> {
                    incomeViewModel.loading.value = false
                    // The adapter gets only this response's list, while productsList keeps the
                    // running total.
                    productsList.addAll(it.value.data)
                    incomeProductsAdapter.differ.submitList(it.value.data)
                    // notifyDataSetChanged forces a full redraw on top of the differ submission.
                    incomeProductsAdapter.notifyDataSetChanged()
                }

                is Resource.Failure -> {
                    incomeViewModel.loading.value = false
                }

                is Resource.Loading -> {
                    incomeViewModel.loading.value = true
                }
            }
        })
    }

    /**
     * The observer is attached after the request is triggered. LiveData hands its newest value to
     * a new active observer, so a result posted before observe is still delivered.
     */
    private fun getIncomeDetails(id: String) {
        incomeViewModel.getIncomeDetails(id)
        incomeViewModel.incomeDetailsResponse.observe(this, Observer {
            when (it) {
                is Resource.Success -> {
                    incomeViewModel.loading.value = false
                    setupFieldsForEdit(it.value.data)
                    getProducts()
                }

                is Resource.Failure -> {
                    incomeViewModel.loading.value = false
                    handleApiError(it)
                }

                is Resource.Loading -> {
                    incomeViewModel.loading.value = true
                }
            }
        })
    }

    /**
     * Nothing is sent when validation fails; the field errors set by validateInput are the only
     * feedback.
     */
    private fun editIncome(id: String) {
        hideKeyboard()
        if (validateInput()) {
            val addIncomeRequestBody = getEditIncomeRequestBody()
            // Old observers are removed first so repeated taps do not stack observers that would
            // each show a toast and finish on one success.
            incomeViewModel.editIncomeResponse.removeObservers(this)
            incomeViewModel.editIncome(id, addIncomeRequestBody)
            incomeViewModel.editIncomeResponse.observe(this, Observer {
                when (it) {
                    is Resource.Success -> {
                        incomeViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.income_edited), Toast.LENGTH_LONG).show()
                        finish()
                    }

                    is Resource.Failure -> {
                        incomeViewModel.loading.value = false
                        handleApiError(it)
                    }

                    is Resource.Loading -> {
                        incomeViewModel.loading.value = true
                    }
                }
            })
        }
    }

    /**
     * Same remove-then-observe order as editIncome; reached only from the confirm button of
     * showDeleteDialog.
     */
    private fun deleteIncome(id: String) {
        incomeViewModel.deleteIncomeResponse.removeObservers(this)
        incomeViewModel.deleteIncome(id)
        incomeViewModel.deleteIncomeResponse.observe(this, Observer {
            when (it) {
                is Resource.Success -> {
                    incomeViewModel.loading.value = false
                    Toast.makeText(this, getString(R.string.income_deleted), Toast.LENGTH_LONG).show()
                    finish()
                }

                is Resource.Failure -> {
                    incomeViewModel.loading.value = false
                    handleApiError(it)
                }

                is Resource.Loading -> {
                    incomeViewModel.loading.value = true
                }
            }
        })
    }

    /**
     * Loading is set true here although the caller has just set it false; getProducts clears it
     * later on its own success or failure.
     */
    private fun setupFieldsForEdit(incomeDetailsData: IncomeDetailsData) {
        incomeViewModel.loading.value = true
        incomeProductId = incomeDetailsData.attributes.defService.id
        product = incomeDetailsData.attributes.defService
        incomeQuantity = incomeDetailsData.attributes.quantity
        incomeUnitPrice = ""
        incomeValue = incomeDetailsData.attributes.value
        incomeCode = incomeDetailsData.attributes.code
        incomeDesc = incomeDetailsData.attributes.describtion
        // The date is kept in its stored form for sending. The field shows the view-format
        // conversion, and lastSelectedDate is rebuilt from that view form.
        incomeDate = incomeDetailsData.attributes.date
        lastSelectedDate =
            dateUtility.getLastSavedDate(
                dateUtility.getDateInViewFormat(
                    incomeDetailsData.attributes.date
                )
            )

        incomeProductInputLayout.editText!!.setText(product.name)
        incomeQuantityInputLayout.editText!!.setText(incomeDetailsData.attributes.quantity)
        // These setText calls run in order with the watchers attached. Setting quantity and then
        // unit price fires the unit price watcher, which copies both texts into incomeQuantity and
        // incomeUnitPrice and writes their product into the value field. The next line then
        // overwrites that field with the stored total.
        incomeUnitPriceInputLayout.editText!!.setText(incomeDetailsData.attributes.value)
        incomeValueInputLayout.editText!!.setText(incomeDetailsData.attributes.total)
        incomeCodeInputLayout.editText!!.setText(incomeDetailsData.attributes.code)
        incomeDescInputLayout.editText!!.setText(incomeDetailsData.attributes.describtion)
        incomeDateInputLayout.editText!!.setText(
            dateUtility.getDateInViewFormat(
                incomeDetailsData.attributes.date
            )
        )
    }

    /**
     * Code and trimmed description are read from the fields at save time; quantity, unit price,
     * date and product id come from the cached fields.
     */
    private fun getEditIncomeRequestBody(): AddIncomeRequestBody {
        incomeCode = incomeCodeInputLayout.editText!!.text.toString()
        incomeDesc = incomeDescEditText.text.toString().trim()
        incomeProductId = product.id

        // Income arguments in order: code, date, product id, description, quantity, unit price.
        return AddIncomeRequestBody(Income(incomeCode, incomeDate, incomeProductId, incomeDesc, incomeQuantity, incomeUnitPrice))
    }

    /**
     * Each validation is computed into its own val before the && chain, so all failing fields show
     * their errors together instead of stopping at the first.
     */
    private fun validateInput(): Boolean {
        val isIncomeProductValid = InputValidationUtils.validateInput(
            incomeProductInputLayout, getString(R.string.enter_income_product),
            getString(R.string.enter_income_product),
            InputValidationUtils.isNotEmptyString(incomeProductInputLayout.editText!!.text.toString())
        )
        val isIncomeQuantityValid = InputValidationUtils.validateInput(
            incomeQuantityInputLayout, getString(R.string.enter_income_quantity),
            getString(R.string.enter_income_quantity), getString(R.string.enter_value_format), getString(R.string.enter_value_format),
            InputValidationUtils.isNotEmptyString(incomeQuantityInputLayout.editText!!.text.toString())
        )
        val isIncomeUnitPriceValid = InputValidationUtils.validateInput(
            incomeUnitPriceInputLayout, getString(R.string.enter_income_unit_price),
            getString(R.string.enter_income_unit_price), getString(R.string.enter_value_format), getString(R.string.enter_value_greater_zero),
            InputValidationUtils.isNotEmptyString(incomeUnitPriceInputLayout.editText!!.text.toString())
        )
        val isIncomeDateValid = InputValidationUtils.validateInput(
            incomeDateInputLayout, getString(R.string.enter_income_date),
            getString(R.string.enter_income_date),
            InputValidationUtils.isNotEmptyString(incomeDateInputLayout.editText!!.text.toString())
        )
        return (isIncomeProductValid && isIncomeQuantityValid && isIncomeUnitPriceValid &&
            isIncomeDateValid)
    }

    /**
     * Each call inflates a fresh dialog view and attaches the one shared adapter, so every dialog
     * shows the list from the last products response.
     */
    private fun showProductsPickerDialog(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        var customView: View? = null
        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            productsAlertDialog = builder.create()
            val dialogProductsRecyclerView =
                customView!!.findViewById<RecyclerView>(R.id.dialog_categories_recycler)
            dialogProductsRecyclerView.adapter = incomeProductsAdapter

            productsAlertDialog.show()

            productsAlertDialog.setOnDismissListener { customView = null }
        }
    }

    /**
     * Deletion needs confirmation; only the positive button calls deleteIncome, with the id from
     * the launch intent.
     */
    private fun showDeleteDialog() {
        val dialog = AlertDialog.Builder(this).create()
        dialog.setTitle(getString(R.string.delete_income))
        dialog.setMessage(getString(R.string.sure_to_delete_income))
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete)) {
                _, _ ->
            deleteIncome(incomeId)
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel)) {
                _, _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The only caller passes just the calendar, so minDate and maxDate always stay at their -1
     * defaults.
     */
    private fun openDatePickerDialog(calendar: Calendar?, minDate: Long = -1, maxDate: Long = -1) {
        val datePicker = DatePickerFragment(this, calendar, minDate, maxDate)
        datePicker.show(supportFragmentManager, "date picker")
    }

    /**
     * The month arrives zero-based, as Calendar expects, so it is stored unchanged; the other
     * Calendar fields keep the current time.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val selectedCalendar = Calendar.getInstance()
        selectedCalendar[Calendar.YEAR] = year
        selectedCalendar[Calendar.MONTH] = month
        selectedCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Two renderings of the same day: one shown in the field, one kept in incomeDate for the
        // request.
        val selectedDate = dateUtility.getDateAsString(selectedCalendar.time)
        val selectedDateToBePassed = dateUtility.getDateAsStringToBePassed(selectedCalendar.time)
        lastSelectedDate = selectedCalendar
        incomeDateInputLayout.editText!!.setText(selectedDate)
        incomeDate = selectedDateToBePassed
    }

    /**
     * Updates the display and dismisses the latest picker dialog. It also rebuilds product from
     * the picked id and name, so getEditIncomeRequestBody sends the new id.
     */
    override fun incomeProductsAdapterOnClickListener(item: IncomeProductData) {
        incomeProductInputLayout.editText!!.setText(item.attributes.name)
        productsAlertDialog.dismiss()
        product = DefService(item.id, item.attributes.name)
        incomeProductId = item.id
    }
}
