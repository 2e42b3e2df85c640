/*
 * Collects an income's product, quantity, unit price, date, code and description, shows the value
 * as quantity times unit price, and sends an add-income request through an IncomeViewModel shared
 * with the hosting activity. getViewModel must assign incomeViewModel before onViewCreated runs
 * initVars. product must also hold a value before initViews reads its name; it is set by the
 * selectedProduct observer or by a pick in the products dialog. The date picker writes a display
 * string to the date field and a separate request-format string to incomeDate. On Add, every field
 * is validated, the request is sent, and the response observer toggles loading, reports errors or
 * finishes the activity.
 */
package com.velmetix.small_business.ui.incomes.add

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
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

@AndroidEntryPoint
class AddIncomeOptionalValuesFragment : Hilt_AddIncomeOptionalValuesFragment(),
       DatePickerDialog.OnDateSetListener,
       IncomeProductsAdapter.IncomeProductsAdapterOnClickListener {

    /**
     * Scoped to the activity, so it holds the same instance, and the same selectedProduct and
     * productsList data, as other fragments of that activity.
     */
    private lateinit var incomeViewModel: IncomeViewModel

    private lateinit var incomeProductsAdapter: IncomeProductsAdapter

    /**
     * Current product: its name fills the product field and its id goes into the request. Reading
     * it before any assignment throws, because it is lateinit.
     */
    private lateinit var product : IncomeProductData

    /**
     * Each productsList emission is appended here without clearing first.
     */
    private var productsList: MutableList<IncomeProductData> = mutableListOf()

    /**
     * Replaced each time the picker opens; the adapter click handler dismisses whichever dialog
     * was created last.
     */
    private lateinit var productsAlertDialog: AlertDialog

    // Views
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

    // Variables
    private var incomeProductId = ""
    /**
     * incomeQuantity and incomeUnitPrice are copied from the fields by the text watchers, only
     * while both fields are non-empty. The request uses these copies, not the field text at submit
     * time.
     */
    private var incomeQuantity = ""
    private var incomeUnitPrice = ""
    private  var incomeValue = 1.0
    /**
     * Request-format date, kept apart from the display text in the date field; initViews starts it
     * at today and onDateSet replaces it.
     */
    private  var incomeDate = ""
    private var incomeCode = ""
    private var incomeDesc = ""
    /**
     * Null until the user picks a date; then it is handed to the picker so the picker reopens on
     * that date.
     */
    private var lastSelectedDate : Calendar? = null

    @Inject
    lateinit var dateUtility: DateUtility


    /**
     * Calling this is what assigns incomeViewModel, so it must have been called before
     * initVars runs.
     */
    override fun getViewModel(): IncomeViewModel {
            incomeViewModel = ViewModelProvider(requireActivity()).get(IncomeViewModel::class.java)
            return incomeViewModel
        }

    /**
     * The activity is the lifecycle owner, so observers registered through it outlive this
     * fragment's view.
     */
    override fun getCurrentOwner(): LifecycleOwner = requireActivity()

    override fun getFragmentView(): Int = R.layout.fragment_add_income_optional_values

    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the same layout that getFragmentView reports.
        return inflater.inflate(R.layout.fragment_add_income_optional_values, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initVars runs first because it creates the adapter the picker dialog needs and registers
        // the selectedProduct observer that assigns product, which initViews then reads.
        initVars()
        initViews(view)

    }

    private fun initVars() {

        // Adapters Init
        incomeProductsAdapter = IncomeProductsAdapter(this)

        // Clears every selectedProduct observer owned by the activity, not only this fragment's,
        // so recreating the view does not stack observers on the long-lived activity owner.
        incomeViewModel.selectedProduct.removeObservers(requireActivity())
        incomeViewModel.selectedProduct.observe(requireActivity(), Observer {
            product = it
        })

        // Tied to the view lifecycle, so the observer detaches when the view is destroyed; each
        // list is both appended to productsList and submitted to the adapter.
        incomeViewModel.productsList.observe(viewLifecycleOwner, Observer {
            productsList.addAll(it)
            incomeProductsAdapter.differ.submitList(it)
            incomeProductsAdapter.notifyDataSetChanged()

        })

    }

    private fun initViews(view: View) {

        val titleLayout = view.findViewById<RelativeLayout>(R.id.fragment_add_income_optional_values_title_layout)
        titleLayout.visibility = View.VISIBLE

        view.findViewById<ImageView>(R.id.fragment_add_income_optional_values_back_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickedView: View?) {
                requireActivity().onBackPressed()
            }

        })

        incomeProductInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_product_input_layout)
        incomeQuantityInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_quantity_input_layout)
        incomeUnitPriceInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_unit_price_input_layout)
        incomeValueInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_value_input_layout)
        incomeDateInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_date_input_layout)
        incomeCodeInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_code_input_layout)
        incomeDescInputLayout = view.findViewById(R.id.fragment_add_income_optional_values_desc_input_layout)
        incomeDescEditText = view.findViewById(R.id.fragment_add_income_optional_values_desc_edit_text)

        addIncomeBtn = view.findViewById(R.id.fragment_add_income_optional_values_add_btn)
        deleteIncomeBtn = view.findViewById(R.id.fragment_add_income_optional_values_delete_btn)


        // Fails if product has not been assigned yet; the field acts as a button that opens the
        // picker rather than as free text.
        incomeProductInputLayout.editText!!.setText(product.attributes.name)
        // The field shows today's date in display format, while the line below stores today in
        // request format, so both start at the same day.
        incomeDateInputLayout.editText!!.setText(dateUtility.getDateAsString(dateUtility.getCurrentDateAsDate()))

        // set data to request body
        incomeDate = dateUtility.getDateAsStringToBePassed(dateUtility.getCurrentDateAsDate())


        setInputsWatcher()

        incomeProductInputLayout.editText!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickedView: View?) {
                showProductsPickerDialog(requireContext())
            }

        })

        incomeDateInputLayout.editText!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickedView: View?) {
                openDatePickerDialog(lastSelectedDate)

            }

        })


        addIncomeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickedView: View?) {
                addIncome()

            }

        })

    }

    private fun setInputsWatcher() {
        // Quantity InputWatcher
        incomeQuantityInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing to do
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Recomputes the value only when both fields have text. For example, quantity "3"
                // and unit price "2.5" give 7.5, and "7.5" goes to LocaleUtils for two-decimal
                // formatting. Text that does not parse as a number counts as 0.0.
                if (s.isNotEmpty() && incomeQuantityInputLayout.editText!!.text.toString()
                        .isNotEmpty() && incomeUnitPriceInputLayout.editText!!.text.toString()
                        .isNotEmpty()
                ) {

                    incomeQuantity = incomeQuantityInputLayout.editText!!.text.toString()
                    incomeUnitPrice = incomeUnitPriceInputLayout.editText!!.text.toString()


                    incomeValueInputLayout.editText!!.setText(
                        LocaleUtils.enforceNumberToHaveTwoDecimalDigits(
                            ((incomeQuantityInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0) * (incomeUnitPriceInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0)).toString()
                        )
                    )

                }

                // Emptying quantity blanks the value field, which then fails value validation on
                // submit; incomeQuantity keeps its last non-empty copy.
                if (s.isEmpty()) {

                    incomeValueInputLayout.editText!!.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Nothing to do
            }
        })

        // Unit Price InputWatcher
        incomeUnitPriceInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing to do
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Mirrors the quantity watcher, so editing either field in any order keeps the
                // value equal to their product.
                if (s.isNotEmpty() && incomeQuantityInputLayout.editText!!.text.toString()
                        .isNotEmpty() && incomeUnitPriceInputLayout.editText!!.text.toString()
                        .isNotEmpty()
                ) {
                    incomeQuantity = incomeQuantityInputLayout.editText!!.text.toString()
                    incomeUnitPrice = incomeUnitPriceInputLayout.editText!!.text.toString()

                    incomeValueInputLayout.editText!!.setText(
                        LocaleUtils.enforceNumberToHaveTwoDecimalDigits(
                            ((incomeQuantityInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0) * (incomeUnitPriceInputLayout.editText!!.text.toString().toDoubleOrNull() ?: 0.0)).toString()
                        )
                    )

                }

                if (s.isEmpty()) {
                    incomeValueInputLayout.editText!!.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Nothing to do
            }
        })

    }

    private fun addIncome() {

        // The keyboard is hidden before validation, so error messages on the input layouts are not
        // covered by it.
        hideKeyboard()

        if (validateInput()) {
            val addIncomeRequestBody = getAddIncomeRequestBody()

            // Any earlier response observer is removed first, so repeated taps do not register
            // duplicate observers for the same response.
            incomeViewModel.addIncomeResponse.removeObservers(viewLifecycleOwner)
            incomeViewModel.addIncome(addIncomeRequestBody)

            incomeViewModel.addIncomeResponse.observe(viewLifecycleOwner, Observer {

                when (it) {
                    is Resource.Success -> {
                        incomeViewModel.loading.value = false
                        Toast.makeText(requireContext(), getString(R.string.income_added), Toast.LENGTH_LONG).show()
                        // Success closes the whole hosting activity, not just this fragment, and
                        // returns the user to the screen that started the add flow.
                        requireActivity().finish()

                    }

                    is Resource.Failure -> {
                        incomeViewModel.loading.value = false
                        // Loading is cleared before the error is shown, so the progress state
                        // never stays on after a failure.
                        handleApiError(it)
                    }

                    is Resource.Loading -> {

                        incomeViewModel.loading.value = true

                    }
                }

            })
        }

    }

    private fun getAddIncomeRequestBody(): AddIncomeRequestBody {

        // Code and description are read at submit time; the description is trimmed and the code is
        // not.
        incomeCode = incomeCodeInputLayout.editText!!.text.toString()
        incomeDesc = incomeDescEditText.text.toString().trim()
        incomeProductId = product.id

        // The Income arguments go in this order: code, request-format date, product id,
        // description, quantity text, unit price text.
        return AddIncomeRequestBody(Income(incomeCode, incomeDate, incomeProductId, incomeDesc, incomeQuantity, incomeUnitPrice))

    }

    private fun validateInput(): Boolean {

        // Each check is stored in its own val before they are combined, so all failing fields show
        // their error at once rather than stopping at the first one.
        val isValidProduct = InputValidationUtils.validateInput(
            incomeProductInputLayout,
            getString(R.string.enter_income_product),
            getString(R.string.enter_income_product),
            InputValidationUtils.isNotEmptyString(incomeProductInputLayout.editText!!.text.toString())
        )

        // This overload takes two extra format messages; quantity repeats enter_value_format where
        // unit price uses enter_value_greater_zero.
        val isValidQuantity = InputValidationUtils.validateInput(
            incomeQuantityInputLayout,
            getString(R.string.enter_income_quantity),
            getString(R.string.enter_income_quantity),
            getString(R.string.enter_value_format),
            getString(R.string.enter_value_format),
            InputValidationUtils.isNotEmptyString(incomeQuantityInputLayout.editText!!.text.toString())
        )

        val isValidUnitPrice = InputValidationUtils.validateInput(
            incomeUnitPriceInputLayout,
            getString(R.string.enter_income_unit_price),
            getString(R.string.enter_income_unit_price),
            getString(R.string.enter_value_format),
            getString(R.string.enter_value_greater_zero),
            InputValidationUtils.isNotEmptyString(incomeUnitPriceInputLayout.editText!!.text.toString())
        )

        val isValidIncomeValue = InputValidationUtils.validateInput(
            incomeValueInputLayout,
            getString(R.string.enter_income_value),
            getString(R.string.enter_income_value),
            InputValidationUtils.isNotEmptyString(incomeValueInputLayout.editText!!.text.toString())
        )

        val isValidDate = InputValidationUtils.validateInput(
            incomeDateInputLayout,
            getString(R.string.enter_income_date),
            getString(R.string.enter_income_date),
            InputValidationUtils.isNotEmptyString(incomeDateInputLayout.editText!!.text.toString())
        )

        return isValidProduct && isValidQuantity && isValidUnitPrice && isValidIncomeValue && isValidDate

    }

    private fun showProductsPickerDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        // customView is a fresh local on every call, so the null check always passes and each tap
        // builds and shows a new dialog. The dismiss listener only nulls the copy captured by that
        // dialog.
        var customView: View? = null
        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)

            productsAlertDialog = builder.create()

            val recyclerView = customView!!.findViewById<RecyclerView>(R.id.dialog_categories_recycler)
            // The same adapter instance is attached to every new dialog's list, so items already
            // submitted appear at once.
            recyclerView.adapter =incomeProductsAdapter

            productsAlertDialog.show()

            productsAlertDialog.setOnDismissListener {
                customView = null
            }
        }
    }

    private fun openDatePickerDialog(
        lastSelectedDate: Calendar?,
        minDate: Long = -1,
        maxDate: Long = -1,
    ) {
        // Passing this as the listener routes the chosen date back to onDateSet. minDate and
        // maxDate are forwarded as given, with -1 as the default for both.
        DatePickerFragment(this, lastSelectedDate, minDate, maxDate).show(
            childFragmentManager,
            "date picker"
        )
    }

    /**
     * month is zero-based here, as in Calendar, so March arrives as 2 and is stored without
     * adjustment. The hour and minute stay at the current time of day.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = dayOfMonth

        val dateAsString = dateUtility.getDateAsString(c.time)

        val dateAsStringToBePassed = dateUtility.getDateAsStringToBePassed(c.time)

        // Stored so the next openDatePickerDialog call starts from this choice.
        lastSelectedDate = c

        incomeDateInputLayout.editText!!.setText(dateAsString)

        incomeDate = dateAsStringToBePassed

    }

    /**
     * Adapter callback for a tapped row: it shows the name, closes the dialog, and updates product
     * and incomeProductId together, so the request uses the new product.
     */
    override fun incomeProductsAdapterOnClickListener(item: IncomeProductData) {
        incomeProductInputLayout.editText!!.setText(item.attributes.name)
        productsAlertDialog.dismiss()

        product = item
        incomeProductId = item.id
    }
}
