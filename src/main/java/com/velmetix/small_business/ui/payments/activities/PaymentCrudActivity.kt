/*
 * Screen that adds, edits, deletes or only shows one payment, depending on the crud type passed in
 * the intent extras and on whether the session marks the user as a manager. onCreate binds the
 * views, reads the extras, picks the mode and then observes the view models. Loaded payment
 * details fill the form and trigger loading the employee list, which fills the assignee dropdown.
 * The save button builds a Payment from the form and the chosen employee id and sends it as an add
 * or an update, while the delete button asks for confirmation first. Each request's Loading,
 * Success and Failure results drive the loading flag, and success closes the screen.
 */
package com.velmetix.small_business.ui.payments.activities

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.auth.user_authorization.SubordinatesAndMeModel
import com.velmetix.small_business.data.model.payment.AddPaymentRequestBody
import com.velmetix.small_business.data.model.payment.Payment
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel
import com.velmetix.small_business.utils.DatePickerFragment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.enable
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint
class PaymentCrudActivity : Hilt_PaymentCrudActivity(), DatePickerDialog.OnDateSetListener {

    private lateinit var paymentNameInputLayout: TextInputLayout
    private lateinit var paymentValueInputLayout: TextInputLayout
    private lateinit var paymentDateInputLayout: TextInputLayout
    private lateinit var employeeSpinnerLayout: TextInputLayout
    private lateinit var addEditPaymentButton: Button
    private lateinit var deletePaymentBtn: Button
    /**
     * Filled from the form only in getAddPaymentRequestBody; the edit path reads the input fields
     * directly instead.
     */
    private var paymentName: String = ""
    private var paymentValue: Double = 0.0
    /**
     * Backend-format date used by the add path; initViews sets it to today and onDateSet replaces
     * it. The edit path converts the displayed text instead of reading this.
     */
    private var paymentDate: String = ""
    /**
     * Starts empty and is set only by loaded payment details or a dropdown pick, so an add with no
     * employee chosen sends the empty string.
     */
    private var paymentsEmployeeId: String = ""
    private lateinit var paymentsEmployeeTextView: AppCompatAutoCompleteTextView
    /**
     * Holds the intent extras; initVars throws a NullPointerException if the activity was started
     * without any.
     */
    private lateinit var bundle: Bundle
    @Inject lateinit var dateUtility: DateUtility
    private lateinit var paymentViewModel: PaymentViewModel
    /**
     * True only after setUpEditMode, and decides whether the save button updates or adds.
     */
    private var isEditMode = false
    private lateinit var authViewModel: AuthViewModel
    private var isManagerEmployeeMode = false
    private lateinit var toolbar: Toolbar
    @Inject lateinit var sessionManager: SessionManager
    /**
     * Last date set through the picker, passed back in when the picker reopens; null until the
     * first pick.
     */
    private var lastSelectedDate: Calendar? = null

    override fun getContentLayout(): Int = R.layout.activity_crud_payment

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getViewModel(): PaymentViewModel {
        // The only assignment of paymentViewModel, so every use of it in this class relies on this
        // having run first.
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        return paymentViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    /**
     * Views are bound before setUpCrudViews because the mode setup changes button texts and
     * visibility. setUpCrudViews starts requests before the observers below attach, and LiveData
     * hands the latest value to each observer once the activity is started, so early results are
     * still delivered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initVars()
        setUpCrudViews()
        deletePaymentBtn.setOnClickListener { showDeleteDialog() }
        // On success the dropdown is rebuilt from the returned employees.
        authViewModel.subordinatesAndMeResponse.observe(this) {
            when (it) {
                is Resource.Success -> {
                    authViewModel.loading.value = false
                    employeesSpinnerSetUp(it.value)
                }

                is Resource.Failure -> {
                    authViewModel.loading.value = false
                    handleApiError(it)
                }

                is Resource.Loading -> {
                    authViewModel.loading.value = true
                }
            }
        }

        // Details fill every form field, and each successful load also requests the employee list,
        // so the dropdown gets its options after the current assignee is shown.
        paymentViewModel.paymentDetailsLiveData.observe(this) {
            when (it) {
                is Resource.Success -> {
                    getSubordinatesAndMeList()
                    paymentViewModel.loading.value = false
                    paymentNameInputLayout.editText?.setText(it.value!!.name)
                    paymentValueInputLayout.editText?.setText(it.value!!.value)
                    paymentsEmployeeTextView.setText(it.value!!.employee.name)
                    // Keeps the id in step with the shown name, so saving without touching the
                    // dropdown sends the same assignee.
                    paymentsEmployeeId = it.value.employee.id
                    paymentDateInputLayout.editText?.setText(
                        dateUtility.getDateInViewFormat(it.value.date)
                    )
                }

                is Resource.Failure -> {
                    paymentViewModel.loading.value = false
                    handleApiError(it)
                }

                is Resource.Loading -> {
                    paymentViewModel.loading.value = true
                }
            }
        }

        // A confirmed deletion shows a toast and closes the screen; on failure the screen stays
        // open.
        paymentViewModel.deletePaymentLiveData.observe(this) {
            when (it) {
                is Resource.Success -> {
                    paymentViewModel.loading.value = false
                    Toast.makeText(baseContext, getString(R.string.payment_deleted), Toast.LENGTH_SHORT).show()
                    finish()
                }

                is Resource.Failure -> {
                    paymentViewModel.loading.value = false
                    handleApiError(it)
                }

                is Resource.Loading -> {
                    paymentViewModel.loading.value = true
                }
            }
        }
    }

    /**
     * Besides binding views, sets the date field to today and wires the date field and the save
     * button. The click listener reads isEditMode at click time, so it follows whatever
     * setUpCrudViews chooses afterwards.
     */
    private fun initViews() {
        employeeSpinnerLayout = findViewById(R.id.dropdown_spinner_layout)
        paymentsEmployeeTextView = findViewById(R.id.dropdown_textView)
        employeeSpinnerLayout.hint = resources.getString(R.string.assign_to)
        toolbar = findViewById(R.id.toolbar_with_back)
        paymentNameInputLayout = findViewById(R.id.activity_add_payment_name_input_layout)
        paymentValueInputLayout = findViewById(R.id.activity_add_payment_value_input_layout)
        paymentDateInputLayout = findViewById(R.id.activity_add_payment_date_input_layout)
        addEditPaymentButton = findViewById(R.id.activity_add_edit_payment_add_btn)
        deletePaymentBtn = findViewById(R.id.activity_add_payment_delete_btn)

        setupToolBar()
        // The text shows today in view format while paymentDate holds the same day in backend
        // format; onDateSet later updates both together.
        paymentDateInputLayout.editText!!.setText(dateUtility.getDateAsString(dateUtility.getCurrentDateAsDate()))
        paymentDate = dateUtility.getDateAsStringToBePassed(dateUtility.getCurrentDateAsDate())
        paymentDateInputLayout.editText!!.setOnClickListener {
            openDatePickerDialog(lastSelectedDate)
        }
        addEditPaymentButton.setOnClickListener {
            if (isEditMode) {
                if (validateInput()) {
                    // Edit sends the id from the extras with a payment built straight from the
                    // form, and the displayed date is converted back to backend format. Loaded
                    // details set only the date text, not paymentDate.
                    editPayment(
                        bundle.getInt("PAYMENT_ITEM_ID"), AddPaymentRequestBody(
                            Payment(
                                date = dateUtility.convertViewFormatToBackendFormat(
                                    paymentDateInputLayout.editText?.text.toString()
                                ),
                                name = paymentNameInputLayout.editText?.text.toString(),
                                value = paymentValueInputLayout.editText?.text.toString().toDouble(),
                                employeeId = paymentsEmployeeId
                            )
                        )
                    )
                }
            } else {
                // The add path runs its own validation inside addPayment.
                addPayment()
            }
        }

    }

    private fun initVars() {
        // The extras must be present; the non-null assertion throws otherwise.
        bundle = intent.extras!!
        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
    }

    private fun getSubordinatesAndMeList() {
        authViewModel.getSubordinatesAndMe()
    }


    /**
     * Fills the assignee dropdown with full names in list order. A pick is matched back to an id
     * by comparing names, and the loop does not stop on a match, so if two employees share a name
     * the later one's id wins.
     */
    private fun employeesSpinnerSetUp(subordinatesAndMeModel: SubordinatesAndMeModel) {
        val itemsNameList = ArrayList<String>()
        val itemsIdHashMap: MutableMap<String, String> = LinkedHashMap()

        subordinatesAndMeModel.data.forEach {
            itemsNameList.add(it.attributes.fullName)
            itemsIdHashMap[it.id] = it.attributes.fullName
        }

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, itemsNameList)
        paymentsEmployeeTextView.setAdapter(adapter)


        paymentsEmployeeTextView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, id -> // Handle item selection
                val selectedItem = parent.getItemAtPosition(position).toString()
                for (item in subordinatesAndMeModel.data) {
                    if (selectedItem == item.attributes.fullName) {
                        paymentsEmployeeId = item.id
                    }
                }

            }
    }

    /**
     * Picks one of three modes. "Edit Mood" with a manager session loads the payment and enables
     * save and delete. "Add Mood" with a manager loads the employee list for a new payment. Every
     * other combination, such as a non-manager user, loads the payment and makes the form
     * read-only.
     */
    private fun setUpCrudViews() {
        if (bundle.getString("PAYMENT_CRUD_TYPE") == "Edit Mood") {
            if (sessionManager.isUserManagerFromPref()) {
                isManagerEmployeeMode = true
                paymentViewModel.getPaymentDetails(bundle.getInt("PAYMENT_ITEM_ID"))

                setUpEditMode()
                return
            }
        }
        if (bundle.getString("PAYMENT_CRUD_TYPE") == "Add Mood") {
            if (sessionManager.isUserManagerFromPref()) {
                isManagerEmployeeMode = true
                getSubordinatesAndMeList()
                setUpAddMode()
                return
            }
        }
        // Fallback reached both by non-managers and by any other crud type; isEditMode stays false
        // here.
        isManagerEmployeeMode = false
        paymentViewModel.getPaymentDetails(bundle.getInt("PAYMENT_ITEM_ID"))
        setUpNormalEmployeePermissions()
    }

    /**
     * Hides delete and labels the shared button as add; with isEditMode false, clicks go to
     * addPayment.
     */
    private fun setUpAddMode() {
        isEditMode = false
        isManagerEmployeeMode = true
        deletePaymentBtn.visibility = View.GONE
        addEditPaymentButton.text = resources.getString(R.string.add)
    }

    /**
     * Shows delete and labels the shared button as save, so clicks go to the edit branch.
     */
    private fun setUpEditMode() {
        isEditMode = true
        isManagerEmployeeMode = true
        deletePaymentBtn.visibility = View.VISIBLE
        addEditPaymentButton.text = resources.getString(R.string.save)
    }

    /**
     * Read-only view: disables each input and hides both buttons, leaving only the loaded details
     * visible.
     */
    private fun setUpNormalEmployeePermissions() {
        paymentNameInputLayout.editText?.enable(false)
        paymentValueInputLayout.editText?.enable(false)
        employeeSpinnerLayout.editText?.enable(false)
        paymentDateInputLayout.editText?.enable(false)
        deletePaymentBtn.visibility = View.GONE
        addEditPaymentButton.visibility = View.GONE

    }

    /**
     * The title text is always the add-payment string, whatever the mode, and the built-in title
     * is hidden so only that custom view shows.
     */
    private fun setupToolBar() {

        setSupportActionBar(toolbar)

        val title = findViewById<TextView>(R.id.toolbar_with_back_title)
        title.text = getString(R.string.add_payment)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

    }

    /**
     * Validation runs first, so getAddPaymentRequestBody only converts value text that has passed
     * the non-empty check.
     */
    private fun addPayment() {
        hideKeyboard()
        if (validateInput()) {
            val addPaymentRequestBody = getAddPaymentRequestBody()
            // Dropping earlier observers before observing again keeps repeated presses from
            // stacking handlers that would each show a toast and finish.
            paymentViewModel.addPaymentResponse.removeObservers(this)
            paymentViewModel.addPayment(addPaymentRequestBody)
            // The observer is attached after the request is sent, in place of the one of an earlier
            // press. LiveData still delivers the latest value to a newly added observer.
            paymentViewModel.addPaymentResponse.observe(this) {
                when (it) {
                    is Resource.Success -> {
                        paymentViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.expenses_added), Toast.LENGTH_LONG).show()
                        finish()
                    }

                    is Resource.Failure -> {
                        paymentViewModel.loading.value = false
                        handleApiError(it)
                    }

                    is Resource.Loading -> {
                        paymentViewModel.loading.value = true
                    }
                }
            }
        }
    }

    /**
     * Runs validateInput before sending. Update failures show a generic toast rather than going
     * through handleApiError like the other requests.
     */
    private fun editPayment(paymentId: Int, requestBody: AddPaymentRequestBody) {
        hideKeyboard()
        if (validateInput()) {
            // Same replace-the-observer pattern as addPayment, so only the handler from the latest
            // press reacts.
            paymentViewModel.updatePaymentLiveData.removeObservers(this)
            paymentViewModel.updatePayment(paymentId, requestBody)
            paymentViewModel.updatePaymentLiveData.observe(this) {
                when (it) {
                    is Resource.Success -> {
                        paymentViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.updated_success), Toast.LENGTH_LONG).show()
                        finish()
                    }

                    is Resource.Failure -> {
                        paymentViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()

                    }
                    is Resource.Loading -> {
                        paymentViewModel.loading.value = true
                    }
                }
            }
        }
    }

    /**
     * Also stores the name and value in fields. The date comes from paymentDate and the employee
     * from the dropdown selection, not from the text fields.
     */
    private fun getAddPaymentRequestBody(): AddPaymentRequestBody {
        paymentName = paymentNameInputLayout.editText!!.text.toString()
        paymentValue = paymentValueInputLayout.editText!!.text.toString().toDouble()
        val payment = Payment(paymentDate, paymentName, paymentValue, paymentsEmployeeId)
        return AddPaymentRequestBody(payment)
    }

    /**
     * All three checks are evaluated into vals before being combined, so every invalid field shows
     * its error at once instead of stopping at the first.
     */
    private fun validateInput(): Boolean {
        val paymentNameValid = InputValidationUtils.validateInput(
            paymentNameInputLayout,
            getString(R.string.enter_payment_name),
            getString(R.string.enter_payment_name),
            InputValidationUtils.isNotEmptyString(paymentNameInputLayout.editText!!.text.toString())
        )
        val paymentValueValid = InputValidationUtils.validateInput(
            paymentValueInputLayout,
            getString(R.string.enter_payment_value),
            getString(R.string.enter_payment_value),
            getString(R.string.enter_value_format),
            getString(R.string.enter_payment_value),
            InputValidationUtils.isNotEmptyString(paymentValueInputLayout.editText!!.text.toString())
        )
        val paymentDateValid = InputValidationUtils.validateInput(
            paymentDateInputLayout,
            getString(R.string.enter_payment_date),
            getString(R.string.enter_payment_date),
            InputValidationUtils.isNotEmptyString(paymentDateInputLayout.editText!!.text.toString())
        )

        return paymentNameValid && paymentValueValid && paymentDateValid
    }
    /**
     * Deletion happens only through the positive button. The result is handled by the
     * deletePaymentLiveData observer in onCreate, which closes the screen on success.
     */
    private fun showDeleteDialog() {
        val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.delete_payment))
        alertDialog.setMessage(getString(R.string.sure_to_delete_payment))
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(R.string.delete)
        ) { dialog, which ->
            paymentViewModel.deletePaymentDetails(
                bundle.getInt("PAYMENT_ITEM_ID")
            )
        }
        alertDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getString(R.string.cancel)
        ) { dialog, which -> alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * -1 is the default for both limits, and this class never passes other values.
     */
    private fun openDatePickerDialog(
        lastSelectedTime: Calendar?,
        minDate: Long = -1,
        maxDate: Long = -1
    ) {
        val datePicker = DatePickerFragment(this, lastSelectedTime, minDate, maxDate)
        datePicker.show(supportFragmentManager, "date picker")
    }

    /**
     * The picker reports a zero-based month, matching Calendar.MONTH, so no offset is applied;
     * month 0 sets January.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Starts from the current moment, so the time-of-day fields keep the current time and only
        // year, month and day are replaced.
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val dateString = dateUtility.getDateAsString(cal.time)
        val backendDate = dateUtility.getDateAsStringToBePassed(cal.time)
        // The view text and the backend string come from the same Calendar, keeping the shown date
        // and the add path's paymentDate in step.
        lastSelectedDate = cal
        paymentDateInputLayout.editText!!.setText(dateString)
        paymentDate = backendDate
    }
}
