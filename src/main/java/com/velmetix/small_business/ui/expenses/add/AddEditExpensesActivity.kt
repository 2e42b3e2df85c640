/*
 * Lets a user create an expense or, in edit mode, change or delete one. onCreate runs initVars,
 * which reads the edit flag and id from the intent, makes the three picker adapters and starts
 * loading categories and products, then initViews binds the form and its handlers. In edit mode,
 * the arrival of categories triggers the details fetch, which fills the form, the selected ids and
 * the attachment and then loads the employee list. Choices from the pickers, the date dialog and
 * the image picker land in the activity's fields, which validateInput checks and
 * getAddEditRequestBody turns into the request.
 */
package com.velmetix.small_business.ui.expenses.add

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.auth.user_authorization.SubordinatesAndMeModel
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.data.model.category.listing.CategoryResponse
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.data.model.expenses.add.AddExpensesRequestBody
import com.velmetix.small_business.data.model.expenses.add.ExpensesTransaction
import com.velmetix.small_business.data.model.expenses.add.ExpensesTransactionComplete
import com.velmetix.small_business.data.model.expenses.add.ExpensesTransactionNoAttachment
import com.velmetix.small_business.data.model.expenses.details.ExpensesDetailsResponse
import com.velmetix.small_business.data.model.product.ProductResponse
import com.velmetix.small_business.data.model.product.ProductResponseData
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.edit_expenses_adapters.EditCategoriesDialogAdapter
import com.velmetix.small_business.ui.expenses.adapters.edit_expenses_adapters.EditItemCategoryDialogAdapter
import com.velmetix.small_business.ui.expenses.adapters.edit_expenses_adapters.EditProductsDialogAdapter
import com.velmetix.small_business.utils.DatePickerFragment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.openAppSystemSettings
import com.velmetix.small_business.utils.extensions.openCamera
import com.velmetix.small_business.utils.extensions.openGallery
import com.velmetix.small_business.utils.extensions.openZoomedImageActivity
import com.velmetix.small_business.utils.extensions.toBase64String
import com.velmetix.small_business.utils.extensions.loadImage
import com.velmetix.small_business.utils.extensions.loadImageFile
import com.velmetix.small_business.utils.permissions_handler.live_data_handling.LiveDataPermissionManager
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Acts as the listener for the date picker, the permission manager and all three picker adapters,
 * which is why the adapters are built with this.
 */
@AndroidEntryPoint
class AddEditExpensesActivity : Hilt_AddEditExpensesActivity(), DatePickerDialog.OnDateSetListener,
    LiveDataPermissionManager.PermissionObserver, EditCategoriesDialogAdapter.CategoriesDialogOnClickListener,
    EditItemCategoryDialogAdapter.ItemCategoryDialogOnClickListener, EditProductsDialogAdapter.ProductsDialogOnClickListener {
    /**
     * Read from the "edit_flag" extra; it picks the button label and handler, shows the delete
     * button and decides whether expense details are fetched once categories load.
     */
    private var editMode: Boolean = false
    private lateinit var toolbar: Toolbar
    private lateinit var expenseCategoryInputLayout: TextInputLayout
    private lateinit var expenseCategoryItemInputLayout: TextInputLayout
    private lateinit var expensesProductInputLayout: TextInputLayout
    private lateinit var expensesQuantityInputLayout: TextInputLayout
    private lateinit var expensesUnitPriceInputLayout: TextInputLayout
    private lateinit var expensesValueInputLayout: TextInputLayout
    private lateinit var expensesDateInputLayout: TextInputLayout
    private lateinit var expensesInvoiceInputLayout: TextInputLayout
    private lateinit var expensesDescInputLayout: TextInputLayout
    private lateinit var employeeSpinnerLayout: TextInputLayout
    private lateinit var expensesEmployeeTextView: AppCompatAutoCompleteTextView
    private lateinit var expensesDescEditText: TextInputEditText
    private lateinit var addedAttachmentLayout: LinearLayout
    private lateinit var addAttachmentIcon: ImageView
    private lateinit var addAttachmentText: TextView
    private lateinit var attachmentImageView: ImageView
    private lateinit var removeAttachmentIcon: ImageView
    private lateinit var addExpensesBtn: Button
    private lateinit var deleteExpensesBtn: Button
    private lateinit var expensesViewModel: ExpensesViewModel
    /**
     * Set only in edit mode, from "expenses_id_key"; stays empty when adding.
     */
    private var expensesId: String = ""
    /**
     * The three ids below use -1 for nothing chosen yet; the item-category field checks
     * expensesCategoryId against -1 before opening its picker.
     */
    private var expensesCategoryId: Int = -1
    private var expensesCategoryItemId: Int = -1
    private var expensesProductId: Int = -1
    /**
     * Quantity and unit price are kept as strings for the request; in edit mode they start from
     * the server values and the text watchers then replace them with comma-free copies of the
     * fields.
     */
    private var expensesQuantity: String = ""
    private var expensesUnitPrice: String = ""
    private var expensesValue: Float = 1f
    private var attachmentBitmap: Bitmap? = null
    /**
     * 1 marks a locally picked image held as base64, 2 an existing image held as a URL;
     * openZoomedImageActivity receives it together with expensesAttachment.
     */
    private var attachmentType: Int = 2
    /**
     * Holds the date in the form returned by getDateAsStringToBePassed, which is what the request
     * carries; the field shows a separate view-format string.
     */
    private var expensesDate: String = ""
    /**
     * Rebuilt from the invoice field each time a request body is made; null when the field is
     * empty.
     */
    private var expensesInvoiceNumber: Int? = -1
    private var expensesDesc: String? = ""
    /**
     * Base64 of a picked image, the URL of an existing one, or null after removal.
     */
    private var expensesAttachment: String? = ""
    /**
     * Shared by all three picker dialogs: it is non-null while any of them is open, so a tap on
     * another picker field does nothing until the open dialog is dismissed and clears it.
     */
    private var customView: View? = null
    /**
     * Starting date for the date picker; only set in edit mode, from the loaded expense.
     */
    private var lastSelectedDate: Calendar? = null
    /**
     * isAttachmentAdded says an attachment is present now; isAttachmentEditedOrRemoved says it
     * differs from what was loaded and so must be sent on save.
     */
    private var isAttachmentAdded: Boolean = false
    private var isAttachmentEditedOrRemoved: Boolean = false
    /**
     * Request codes passed to the permission manager and to the camera and gallery helpers;
     * onActivityResult acts only on the two photo codes.
     */
    private val REQUEST_PERMISSIONS_CODE = 33
    private val REQUEST_TAKE_PHOTO = 1
    private val REQUEST_GALLERY_PHOTO = 2
    private var mPhotoFile: File? = null
    private var filePhoto: File? = null
    private var isCamera = false
    /**
     * Backing lists for the picker adapters, refilled with clear and addAll on each response.
     */
    private val categoriesList: MutableList<CategoryResponseData> = mutableListOf()
    /**
     * Maps each category id, as the response's string, to its items, so switching category needs
     * no further request.
     */
    private val itemCategoryMap: HashMap<String, List<CategoryItem>> = HashMap()
    private val itemCategoriesList: MutableList<CategoryItem> = mutableListOf()
    private val productsList: MutableList<ProductResponseData> = mutableListOf()
    /**
     * Assigned only when the matching picker is shown; the click callbacks that dismiss them fire
     * from inside those dialogs, so they are set by then.
     */
    private lateinit var productsAlertDialog: AlertDialog
    private lateinit var categoriesAlertDialog: AlertDialog
    private lateinit var itemCategoriesAlertDialog: AlertDialog
    private lateinit var categoriesDialogAdapter: EditCategoriesDialogAdapter
    private lateinit var itemCategoriesDialogAdapter: EditItemCategoryDialogAdapter
    private lateinit var productsDialogAdapter: EditProductsDialogAdapter
    /**
     * Filled from the employee dropdown or, in edit mode, from the loaded expense; empty if
     * neither has happened.
     */
    private var expensesEmployeeId: String = ""

    /**
     * Injected by Hilt; does all date formatting and parsing for the date field, the details and
     * the request.
     */
    @Inject
    lateinit var dateUtility: DateUtility

    override fun getContentLayout(): Int {
        return R.layout.activity_add_expenses
    }

    override fun getCurrentOwner(): LifecycleOwner = this

    /**
     * Besides returning it, this assigns expensesViewModel, which initVars and every handler read;
     * ViewModelProvider hands back the same activity-scoped instance on each call.
     */
    override fun getViewModel(): ExpensesViewModel {

            expensesViewModel = ViewModelProvider(this).get(ExpensesViewModel::class.java)

            return expensesViewModel
    }


    /**
     * No error callback is supplied to the base class.
     */
    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    /**
     * initVars reads expensesViewModel, so it must already be assigned through getViewModel before
     * initVars runs. The loads it starts are launched on Dispatchers.Main, which posts them, so
     * initViews has bound every view before a response handler can use one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVars()
        initViews()
    }

    private fun initVars() {
        // Turns on the shared loading flag before any request starts; the response handlers turn
        // it off.
        expensesViewModel.loading.value = true
        if (intent != null) {
            if (intent.extras != null) {
                // A missing flag means add mode; in edit mode the !! requires the id extra to be
                // present.
                editMode = intent.getBooleanExtra("edit_flag", false)
                if (editMode) {
                    expensesId = intent.getStringExtra("expenses_id_key")!!
                }
            }
        }
        // Created before any data arrives so the fetch results and the edit-mode selections have
        // adapters to go to.
        categoriesDialogAdapter = EditCategoriesDialogAdapter(this)
        itemCategoriesDialogAdapter = EditItemCategoryDialogAdapter(this)
        productsDialogAdapter = EditProductsDialogAdapter(this)
        getAllData()
    }

    private fun initViews() {

        employeeSpinnerLayout = findViewById(R.id.dropdown_spinner_layout)
        expensesEmployeeTextView = findViewById(R.id.dropdown_textView)
        employeeSpinnerLayout.hint = resources.getString(R.string.assign_to)
        toolbar = findViewById(R.id.toolbar_with_back)
        expenseCategoryInputLayout = findViewById(R.id.activity_add_expenses_category_input_layout)
        expenseCategoryItemInputLayout =
            findViewById(R.id.activity_add_expenses_category_item_input_layout)
        expensesProductInputLayout =
            findViewById(R.id.activity_add_expenses_product_input_layout)
        expensesQuantityInputLayout = findViewById(R.id.activity_add_expenses_quantity_input_layout)
        expensesUnitPriceInputLayout =
            findViewById(R.id.activity_add_expenses_unit_price_input_layout)
        expensesValueInputLayout = findViewById(R.id.activity_add_expenses_value_input_layout)
        expensesDateInputLayout = findViewById(R.id.activity_add_expenses_date_input_layout)
        expensesInvoiceInputLayout = findViewById(R.id.activity_add_expenses_invoice_input_layout)
        expensesDescInputLayout = findViewById(R.id.activity_add_expenses_desc_input_layout)
        expensesDescEditText = findViewById(R.id.activity_add_expenses_desc_edit_text)
        addedAttachmentLayout = findViewById(R.id.activity_add_expenses_added_atachment_layout)
        addAttachmentIcon = findViewById(R.id.activity_add_expenses_attchment_icon)
        addAttachmentText = findViewById(R.id.activity_add_expenses_attchment_text)
        attachmentImageView = findViewById(R.id.activity_add_expenses_attchment_image)
        removeAttachmentIcon = findViewById(R.id.activity_add_expenses_attchment_remove)
        addExpensesBtn = findViewById(R.id.activity_add_expenses_add_btn)
        deleteExpensesBtn = findViewById(R.id.activity_add_expenses_delete_btn)

        setupToolBar()
        // Tapping the date field opens the picker at lastSelectedDate, which is null until an
        // expense is loaded.
        expensesDateInputLayout.editText!!.setOnClickListener {
            openDatePickerDialog(lastSelectedDate)
        }
        // Attachments start with the permission request; the image source dialog only opens once
        // PermissionObserver sees a grant.
        addAttachmentIcon.setOnClickListener {
            requestPermissions()
        }
        removeAttachmentIcon.setOnClickListener {
            onAttachmentRemoved()
        }
        // The image view sits in addedAttachmentLayout, which is only visible while an attachment
        // is set, so expensesAttachment is expected non-null whenever this runs.
        attachmentImageView.setOnClickListener {
            openZoomedImageActivity(
                attachmentType,
                expensesAttachment!!
            )
        }

        // Edit mode saves through editExpenses and shows the delete button; add mode leaves the
        // delete button as the layout has it.
        if (editMode) {
            addExpensesBtn.text = getString(R.string.save)
            addExpensesBtn.setOnClickListener { editExpenses(expensesId) }
            deleteExpensesBtn.visibility = View.VISIBLE
            deleteExpensesBtn.setOnClickListener { showDeleteDialog() }
        } else {
            addExpensesBtn.text = getString(R.string.add)
            addExpensesBtn.setOnClickListener { addExpenses() }
        }
        expenseCategoryInputLayout.editText!!.setOnClickListener {
            showCategoriesPickerDialog(this)
        }
        // The item list depends on the chosen category, so the picker refuses to open until one is
        // picked.
        expenseCategoryItemInputLayout.editText!!.setOnClickListener {
            if (expensesCategoryId == -1) {
                Toast.makeText(
                    this,
                    getString(R.string.selecte_category_first),
                    Toast.LENGTH_LONG
                ).show()
            } else
                showItemCategoryPickerDialog(this)
        }
        expensesProductInputLayout.editText!!.setOnClickListener {
            showProductsPickerDialog(this)
        }
    }

    /**
     * Fills the employee dropdown with full names; a pick is turned back into an id by comparing
     * names.
     */
    private fun employeesSpinnerSetUp(subordinatesAndMeModel: SubordinatesAndMeModel) {

        val employeesName = ArrayList<String>()
        val employeesId = LinkedHashMap<String, String>()

        for (data in subordinatesAndMeModel.data) {
            employeesName.add(data.attributes.fullName)
            employeesId[data.id] = data.attributes.fullName
        }

        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, employeesName)

        expensesEmployeeTextView.setAdapter(spinnerAdapter)

        expensesEmployeeTextView.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    v: View?,
                    position: Int,
                    id: Long
                ) {
                    val name = parent.getItemAtPosition(position).toString()
                    // The loop does not stop at the first match, so if two employees share a full
                    // name the id of the later one is kept.
                    for (data in subordinatesAndMeModel.data) {
                        if (name == data.attributes.fullName)
                            expensesEmployeeId = data.id
                    }
                }
            }
    }

    private fun getSubordinatesAndMeList() {

        // Uses its own AuthViewModel, so the loading flag set here is that model's, not
        // expensesViewModel's.
        val authViewModel: AuthViewModel =
            ViewModelProvider(this).get(AuthViewModel::class.java)

        // The request is started before the observer is added; LiveData still delivers the latest
        // value to a new observer.
        authViewModel.getSubordinatesAndMe()
        authViewModel.subordinatesAndMeResponse.observe(this, object :
            Observer<Resource<SubordinatesAndMeModel>> {
            override fun onChanged(responseValue: Resource<SubordinatesAndMeModel>) {
                when (responseValue) {

                    is Resource.Success -> {
                        authViewModel.loading.value = false
                        employeesSpinnerSetUp(responseValue.value)
                    }

                    is Resource.Failure -> {
                        authViewModel.loading.value = false
                        handleApiError(responseValue)
                    }

                    is Resource.Loading -> {
                        authViewModel.loading.value = true
                    }
                }
            }

        })
    }

    /**
     * Uses the layout's own title view, so the action bar's built-in title is turned off.
     */
    private fun setupToolBar() {
        setSupportActionBar(toolbar)

        val toolbarTitle: TextView = findViewById(R.id.toolbar_with_back_title)
        toolbarTitle.text = getString(R.string.edit_expenses)

        val mActionBar = supportActionBar!!
        mActionBar.setDisplayHomeAsUpEnabled(true)
        mActionBar.setHomeButtonEnabled(true)
        mActionBar.setDisplayShowTitleEnabled(false)

    }

    private fun getAllData() {
        // Starts both loads from a coroutine on the main thread, where LiveData observers must be
        // registered.
        CoroutineScope(Dispatchers.Main).launch {
            doNetworkCalls()
        }
    }

    // Loads the categories and the products side by side
    private suspend fun doNetworkCalls() = coroutineScope {
        // getCategories and getProducts only start requests and register observers, so both async
        // blocks finish at once; the responses arrive later through those observers, not through
        // awaitAll.
        listOf(
            async { getCategories() },
            async { getProducts() }
        ).awaitAll()
    }

    /**
     * Runs from setupCategoryDialog, so itemCategoryMap is filled before setupFieldsEditMode looks
     * up the loaded category's items in it.
     */
    private fun getExpensesDetails(expensesId: String) {
        expensesViewModel.getExpensesDetails(expensesId)
        expensesViewModel.expensesDetailsResponse.observe(this, object :
            Observer<Resource<ExpensesDetailsResponse>> {
            override fun onChanged(responseValue: Resource<ExpensesDetailsResponse>) {
                when (responseValue) {

                    is Resource.Success -> {
                        // The employee list is requested only once the details have arrived, and
                        // setupFieldsEditMode sets the employee field and id itself.
                        getSubordinatesAndMeList()
                        expensesViewModel.loading.value = false
                        setupFieldsEditMode(responseValue.value)
                        expensesViewModel.loading.value = false
                    }

                    is Resource.Failure -> {
                        expensesViewModel.loading.value = false
                        handleApiError(responseValue)
                    }

                    is Resource.Loading -> {
                        expensesViewModel.loading.value = true
                    }
                }
            }

        })
    }

    private fun getCategories() {

        expensesViewModel.getCategories()
        expensesViewModel.categoriesResponse.observe(this, object :
            Observer<Resource<CategoryResponse>> {
            override fun onChanged(responseValue: Resource<CategoryResponse>) {
                when (responseValue) {

                    is Resource.Success -> {
                        // Success leaves the loading flag alone; the products handler and, in edit
                        // mode, the details handler turn it off.
                        setupCategoryDialog(responseValue.value)
                    }
                    is Resource.Failure -> {
                        expensesViewModel.loading.value = false

                    }
                    is Resource.Loading -> {
                        expensesViewModel.loading.value = true
                    }

                }

            }

        })
    }

    private fun getProducts() {

        expensesViewModel.getProducts()
        expensesViewModel.productsResponse.observe(this, object :
            Observer<Resource<ProductResponse>> {
            override fun onChanged(responseValue: Resource<ProductResponse>) {
                when (responseValue) {

                    is Resource.Success -> {
                        expensesViewModel.loading.value = false
                        setupProductsDialog(responseValue.value)
                    }
                    is Resource.Failure -> {
                        expensesViewModel.loading.value = false


                    }
                    is Resource.Loading -> {
                        expensesViewModel.loading.value = true
                    }

                }

            }

        })
    }

    /**
     * Builds the dialog only when no picker is open; every picker inflates dialog_category and
     * reuses its recycler, differing only in the adapter attached.
     */
    private fun showCategoriesPickerDialog(context: Context) {

        val builder = AlertDialog.Builder(context)

        if (customView == null) {
            customView =
                LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            // Kept in a field so categoriesDialogOnClickListener can dismiss it after a pick.
            categoriesAlertDialog = builder.create()

            val dialogRecycler: RecyclerView = customView!!.findViewById(R.id.dialog_categories_recycler)
            dialogRecycler.adapter = categoriesDialogAdapter

            // The dismiss listener is set after show; it runs on any dismissal, including the one
            // done by the click callback, and frees customView for the next picker.
            categoriesAlertDialog.show()
            categoriesAlertDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    customView = null
                }

            })
        }

    }

    /**
     * Shows the items of the chosen category, as loaded by setupItemCategoryDialog, under the same
     * customView guard as the other pickers.
     */
    private fun showItemCategoryPickerDialog(
        context: Context
    ) {
        val builder = AlertDialog.Builder(context)

        if (customView == null) {
            customView =
                LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            itemCategoriesAlertDialog = builder.create()

            val dialogRecycler: RecyclerView = customView!!.findViewById(R.id.dialog_categories_recycler)
            dialogRecycler.adapter = itemCategoriesDialogAdapter

            itemCategoriesAlertDialog.show()
            itemCategoriesAlertDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    customView = null
                }

            })
        }
    }

    /**
     * Shows the products loaded by setupProductsDialog, under the same customView guard.
     */
    private fun showProductsPickerDialog(
        context: Context
    ) {
        val builder = AlertDialog.Builder(context)

        if (customView == null) {
            customView =
                LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            productsAlertDialog = builder.create()

            val dialogRecycler: RecyclerView = customView!!.findViewById(R.id.dialog_categories_recycler)
            dialogRecycler.adapter = productsDialogAdapter

            productsAlertDialog.show()
            productsAlertDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    customView = null
                }

            })
        }
    }

    /**
     * Add mode always sends the complete transaction, with empty attachment fields when no image
     * was picked.
     */
    private fun addExpenses() {

        hideKeyboard()
        if (validateInput()) {
            val model = getAddEditRequestBody(true)
            // Dropping old observers first keeps a repeated tap from leaving several observers on
            // the same LiveData, each of which would toast and finish.
            expensesViewModel.addExpensesResponse.removeObservers(this)
            expensesViewModel.addExpenses(model)

            expensesViewModel.addExpensesResponse.observe(this, object :
                Observer<Resource<JSONObject>> {
                override fun onChanged(responseValue: Resource<JSONObject>) {
                    when (responseValue) {

                        is Resource.Success -> {
                            expensesViewModel.loading.value = false

                            Toast.makeText(
                                this@AddEditExpensesActivity,
                                getString(R.string.expenses_added),
                                Toast.LENGTH_LONG
                            ).show()

                            // Closes the form once the server accepts the expense.
                            finish()
                        }

                        is Resource.Failure -> {
                            expensesViewModel.loading.value = false
                            handleApiError(responseValue)
                        }

                        is Resource.Loading -> {
                            expensesViewModel.loading.value = true
                        }
                    }
                }

            })
        }
    }

    /**
     * Sends the attachment fields only when the attachment was changed or removed since the
     * expense loaded; otherwise the transaction leaves them out.
     */
    private fun editExpenses(expensesId: String) {

        hideKeyboard()
        if (validateInput()) {
            val model = getAddEditRequestBody(isAttachmentEditedOrRemoved)
            expensesViewModel.editExpensesResponse.removeObservers(this)
            expensesViewModel.editExpenses(expensesId, model)

            expensesViewModel.editExpensesResponse.observe(this, object :
                Observer<Resource<JSONObject>> {
                override fun onChanged(responseValue: Resource<JSONObject>) {
                    when (responseValue) {

                        is Resource.Success -> {
                            expensesViewModel.loading.value = false

                            Toast.makeText(
                                this@AddEditExpensesActivity,
                                getString(R.string.expenses_edited),
                                Toast.LENGTH_LONG
                            ).show()

                            finish()
                        }

                        is Resource.Failure -> {
                            expensesViewModel.loading.value = false
                            handleApiError(responseValue)
                        }

                        is Resource.Loading -> {
                            expensesViewModel.loading.value = true
                        }
                    }
                }

            })
        }
    }

    /**
     * Reads the invoice and description fields fresh, while the other values come from fields
     * already set by pickers, watchers and the date dialog.
     */
    private fun getAddEditRequestBody(attachmentEdited: Boolean): AddExpensesRequestBody {

        expensesInvoiceNumber = if (expensesInvoiceInputLayout.editText!!.text.toString().isEmpty()) {
            null
        } else {
            // toInt throws NumberFormatException for non-digit text or a value beyond Int range;
            // "0042" becomes 42.
            expensesInvoiceInputLayout.editText!!.text.toString().toInt()
        }
        expensesDesc =
            if (expensesDescInputLayout.editText!!.text.toString().isEmpty()) {
                null
            } else {
                expensesDescInputLayout.editText!!.text.toString()
            }

        // attachmentEdited alone picks between the transaction without attachment fields and the
        // complete one.
        val transaction: ExpensesTransaction = if (!attachmentEdited) {
            ExpensesTransactionNoAttachment(
                expensesDate,
                expensesDesc,
                expensesCategoryId,
                expensesInvoiceNumber,
                expensesProductId,
                expensesCategoryItemId,
                expensesUnitPrice,
                expensesQuantity,
                expensesEmployeeId
            )

        } else {
            // With an attachment present the complete transaction carries the file name
            // "attachment.jpg" and expensesAttachment; after a removal both fields are empty
            // strings.
            ExpensesTransactionComplete(
                expensesDate,
                expensesDesc,
                expensesCategoryId,
                expensesInvoiceNumber,
                expensesProductId,
                expensesCategoryItemId,
                if (isAttachmentAdded) {
                    "attachment.jpg"
                } else {
                    ""
                },
                if (isAttachmentAdded) {
                    // Here expensesAttachment is always base64 from a pick: a loaded URL leaves
                    // attachmentEdited false in edit mode, and add mode has no loaded image.
                    expensesAttachment
                } else {
                    ""
                },
                expensesQuantity,
                expensesUnitPrice,
                expensesEmployeeId
            )
        }

        return AddExpensesRequestBody(
            transaction
        )
    }

    /**
     * Unlike add and edit, a failure here shows a generic toast instead of going through
     * handleApiError.
     */
    private fun deleteExpenses(expensesId: String) {

        // Removes earlier observers as addExpenses does, so each result is handled by one observer
        // only.
        expensesViewModel.deleteExpensesResponse.removeObservers(this)
        expensesViewModel.deleteExpenses(expensesId)
        expensesViewModel.deleteExpensesResponse.observe(this, object :
            Observer<Resource<JSONObject>> {
            override fun onChanged(responseValue: Resource<JSONObject>) {
                when (responseValue) {

                    is Resource.Success -> {
                        expensesViewModel.loading.value = false
                        Toast.makeText(
                            this@AddEditExpensesActivity,
                            getString(R.string.expenses_deleted),
                            Toast.LENGTH_LONG
                        ).show()

                        finish()
                    }

                    is Resource.Failure -> {
                        expensesViewModel.loading.value = false
                        Toast.makeText(
                            this@AddEditExpensesActivity,
                            getString(R.string.something_went_wrong), Toast.LENGTH_LONG
                        )
                            .show()

                    }

                    is Resource.Loading -> {
                        expensesViewModel.loading.value = true
                    }
                }
            }

        })
    }

    /**
     * Confirming calls deleteExpenses with the loaded id; cancelling dismisses the dialog captured
     * from the builder.
     */
    private fun showDeleteDialog() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialog: AlertDialog = builder.create()
        dialog.setTitle(getString(R.string.delete_expenses))
        dialog.setMessage(getString(R.string.sure_to_delete_expenses))
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(R.string.delete),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    deleteExpenses(expensesId)
                }

            })
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getString(R.string.cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                    dialog.dismiss()
                }

            })
        dialog.show()

    }

    /**
     * Options are told apart by their label text, so the three strings must stay distinct.
     */
    private fun openSelectImageDialog() {

        val items: Array<CharSequence> = arrayOf(
            getString(R.string.take_photo),
            getString(R.string.select_from_gallery),
            getString(R.string.cancel)
        )
        val builder: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_attachment))
        builder.setItems(items, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, item: Int) {
                // Loading turns on for every option; onActivityResult turns it off when a picker
                // returns.
                expensesViewModel.loading.value = true
                if (items[item] == getString(R.string.take_photo)) {
                    isCamera = true
                    openCamera(
                        REQUEST_TAKE_PHOTO
                    )
                } else if (items[item] == getString(R.string.select_from_gallery)) {
                    isCamera = false
                    openGallery(
                        REQUEST_GALLERY_PHOTO
                    )
                } else if (items[item] == getString(R.string.cancel)) {
                    dialog.dismiss()
                }
            }

        })
        builder.show()
    }

    /**
     * Loading is cleared for every result, but only RESULT_OK is acted on; the !! then requires
     * the picker's data to yield a file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        expensesViewModel.loading.value = false
        if (resultCode == Activity.RESULT_OK) {
            val photoFile: File = ImagePicker.getFile(data)!!
            if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_GALLERY_PHOTO) {
                onAttachmentAdded(photoFile)
                // In add mode the flag is not needed, as addExpenses always sends the complete
                // transaction.
                if (editMode) {
                    isAttachmentEditedOrRemoved = true
                }
            }
        }
    }

    /**
     * A picked file is decoded and kept as base64 with type 1, ready to be sent as is.
     */
    private fun onAttachmentAdded(imageFile: File) {
        // Decodes the file at full size; the base64 string below is made from this bitmap.
        attachmentBitmap = BitmapFactory.decodeFile(imageFile.path)
        attachmentImageView.loadImageFile(imageFile, R.drawable.placeholder)
        addAttachmentIcon.visibility = View.GONE
        addedAttachmentLayout.visibility = View.VISIBLE
        isAttachmentAdded = true
        expensesAttachment = attachmentBitmap!!.toBase64String()
        attachmentType = 1
    }

    /**
     * A loaded image keeps its URL with type 2 and leaves the edited flag alone, so an untouched
     * image is not sent back.
     */
    private fun onAttachmentAdded(imageUrl: String) {
        attachmentImageView.loadImage(imageUrl, R.drawable.placeholder)
        addAttachmentIcon.visibility = View.GONE
        addedAttachmentLayout.visibility = View.VISIBLE
        isAttachmentAdded = true
        expensesAttachment = imageUrl
        attachmentType = 2
    }

    /**
     * Marks the attachment as changed, so a later edit sends empty attachment fields.
     */
    private fun onAttachmentRemoved() {
        mPhotoFile = null
        isAttachmentAdded = false
        isAttachmentEditedOrRemoved = true
        expensesAttachment = null
        addAttachmentIcon.visibility = View.VISIBLE
        addedAttachmentLayout.visibility = View.GONE
    }

    /**
     * The grant result reaches PermissionObserver through the LiveData handed to setupObserver.
     */
    private fun requestPermissions() {
        LiveDataPermissionManager.requestPermissions(
            this, REQUEST_PERMISSIONS_CODE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA

        )
    }


    override fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>) {
        // PermissionObserver handles all four results, a permanent denial included.
        permissionResultLiveData.observe(this, PermissionObserver())
    }

    /**
     * -1 for minDate and maxDate is passed to DatePickerFragment unchanged; the date field calls
     * this with only the saved date.
     */
    private fun openDatePickerDialog(lastSavedDate: Calendar?, minDate: Long = -1, maxDate: Long = -1) {
        val newFragment = DatePickerFragment(this, lastSavedDate, minDate, maxDate)
        newFragment.show(supportFragmentManager, "date picker")
    }

    /**
     * Starts from the current time and overwrites only year, month and day; month arrives
     * zero-based from the picker, e.g. March is 2, which matches Calendar.MONTH.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = dayOfMonth
        // The view-format string goes into the field, the other form into expensesDate for the
        // request.
        val inViewFormat: String = dateUtility.getDateAsString(c.time)
        val toBePassed: String = dateUtility.getDateAsStringToBePassed(c.time)
        expensesDateInputLayout.editText!!.setText(inViewFormat)
        expensesDate = toBePassed
    }

    private fun setupCategoryDialog(categoryResponse: CategoryResponse) {

        categoriesList.clear()
        categoriesList.addAll(categoryResponse.data)
        categoriesDialogAdapter.differ.submitList(categoriesList)


        for (data in categoryResponse.data) {
            // Categories without items map to an empty list, so the item picker opens empty
            // instead of failing.
            itemCategoryMap[data.id] = data.attributes.categoryItems ?: emptyList()
        }

        // Details are fetched only after the map exists, since setupFieldsEditMode reads it
        // through setupItemCategoryDialog.
        if (editMode) {
            getExpensesDetails(expensesId)
        }
    }

    private fun setupItemCategoryDialog(categoryId: String) {
        // The !! requires categoryId to be a key of the map; edit mode passes the numeric id as a
        // string, e.g. 7 becomes "7", to match the response ids.
        val itemCategories = itemCategoryMap[categoryId]!!
        itemCategoriesList.clear()
        itemCategoriesList.addAll(itemCategories)
        // A copy: the differ ignores the same list instance submitted again.
        itemCategoriesDialogAdapter.differ.submitList(itemCategoriesList.toList())
    }

    private fun setupProductsDialog(productsResponse: ProductResponse) {

        productsList.clear()
        productsList.addAll(productsResponse.data)
        productsDialogAdapter.differ.submitList(productsList)
    }

    /**
     * Fills every field from the loaded expense, marks the current category, item and product in
     * the picker adapters, and attaches the text watchers, which exist only in edit mode.
     */
    private fun setupFieldsEditMode(expenses: ExpensesDetailsResponse) {
        // Turned back off by the details handler right after this returns.
        expensesViewModel.loading.value = true
        // The ids from the details mark which rows the picker adapters show as selected.
        categoriesDialogAdapter.setItemIdSelectedApi(expenses.category.id)
        itemCategoriesDialogAdapter.setItemIdSelectedApi(expenses.category.item.id)
        productsDialogAdapter.setItemIdSelectedApi(expenses.product.id)
        expenseCategoryInputLayout.editText!!.setText(expenses.category.name)
        expensesCategoryId = expenses.category.id
        // Loads the item list for the expense's category so the item picker works without choosing
        // the category again.
        setupItemCategoryDialog(expensesCategoryId.toString())
        expenseCategoryItemInputLayout.editText!!.setText(expenses.category.item.name)
        expensesCategoryItemId = expenses.category.item.id
        expensesProductInputLayout.editText!!.setText(expenses.product.name)
        expensesProductId = expenses.product.id
        // Commas are stripped before formatting, e.g. "1,250" becomes "1250" and is then regrouped
        // by formatNumbers.
        expensesQuantityInputLayout.editText!!.setText(
            LocaleUtils.formatNumbers(
                expenses.quantity.replace(
                    ",",
                    ""
                )
            )
        )
        // Keeps the server string as received, commas included, until a watcher replaces it.
        expensesQuantity = expenses.quantity
        expensesEmployeeTextView.setText(expenses.employee.name)
        expensesEmployeeId = expenses.employee.id
        expensesUnitPriceInputLayout.editText!!.setText(
            LocaleUtils.formatNumbers(
                expenses.unitPrice.replace(
                    ",",
                    ""
                )
            )
        )
        expensesUnitPrice = expenses.unitPrice
        expensesValueInputLayout.editText!!.setText(expenses.value)
        expensesDateInputLayout.editText!!.setText(dateUtility.getDateInViewFormat(expenses.date))
        expensesDate = expenses.date
        // The date is parsed back from its view format to seed the picker.
        lastSelectedDate = dateUtility.getLastSavedDate(dateUtility.getDateInViewFormat(expenses.date))
        expensesInvoiceInputLayout.editText!!.setText(
            expenses.invoceNumber?.toString() ?: ""
        )
        expensesDescInputLayout.editText!!.setText(expenses.description)

        // When images is present, imageLarge must be non-null for the !!.
        if (expenses.images != null) {
            onAttachmentAdded(expenses.images.imageLarge!!)
        } else {
            // No image counts as a removal, which also sets isAttachmentEditedOrRemoved, so saving
            // such an expense sends the complete transaction with empty attachment fields.
            onAttachmentRemoved()
        }
        // Keeps the total value in step with quantity times unit price
        expensesQuantityInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            // Recomputes the total only when both fields parse as numbers once commas are dropped;
            // either failing to parse returns early and leaves the total as it was.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    if (expensesQuantityInputLayout.editText!!.text.toString().isEmpty() == false) {
                        if (expensesUnitPriceInputLayout.editText!!.text.toString()
                                .isEmpty() == false
                        ) {
                            val quantityAsDouble: Double =
                                expensesQuantityInputLayout.editText!!.text.toString().replace(",", "")
                                    .toDoubleOrNull() ?: return
                            // Stores the comma-free quantity, e.g. "1,250" becomes "1250", only
                            // after it parsed.
                            expensesQuantity = expensesQuantityInputLayout.editText!!.text.toString().replace(",", "")
                            val unitPriceAsDouble: Double =
                                expensesUnitPriceInputLayout.editText!!.text.toString().replace(",", "")
                                    .toDoubleOrNull() ?: return
                            // E.g. quantity "1,250" and unit price "2" give 1250.0 × 2.0 = 2500.0,
                            // whose plain string "2500.0" is passed to formatNumbers for the value
                            // field.
                            val totalValue: Double = quantityAsDouble * unitPriceAsDouble
                            expensesUnitPrice = expensesUnitPriceInputLayout.editText!!.text.toString().replace(",", "")

                            expensesValueInputLayout.editText!!.setText(
                                LocaleUtils.formatNumbers(
                                    totalValue.toBigDecimal().toPlainString().replace(
                                        ",",
                                        ""
                                    )
                                )
                            )
                        }
                    }
                }
                // Clearing the quantity clears the total.
                if (s.isEmpty()) {
                    expensesValueInputLayout.editText!!.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {
                // The watcher removes itself while reformatting, since setText would otherwise
                // call it again and loop.
                expensesQuantityInputLayout.editText!!.removeTextChangedListener(this)
                // Text formatNumbers cannot parse throws NumberFormatException, which is swallowed
                // so the field keeps what was typed.
                try {
                    expensesQuantityInputLayout.editText!!.setText(
                        LocaleUtils.formatNumbers(s.toString().replace(",", ""))
                    )
                } catch (nfe: NumberFormatException) {
                }
                // Places the cursor at the end of the reformatted text so typing continues after
                // the last digit.
                expensesQuantityInputLayout.editText!!.setSelection(expensesQuantityInputLayout.editText!!.text.length)
                expensesQuantityInputLayout.editText!!.addTextChangedListener(this)
            }
        })

        // Same calculation for the unit price field; it updates expensesUnitPrice but not
        // expensesQuantity.
        expensesUnitPriceInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    if (expensesQuantityInputLayout.editText!!.text.toString().isEmpty() == false) {
                        if (expensesUnitPriceInputLayout.editText!!.text.toString()
                                .isEmpty() == false
                        ) {
                            val quantityAsDouble: Double =
                                expensesQuantityInputLayout.editText!!.text.toString().replace(",", "")
                                    .toDoubleOrNull() ?: return
                            val unitPriceAsDouble: Double =
                                expensesUnitPriceInputLayout.editText!!.text.toString().replace(",", "")
                                    .toDoubleOrNull() ?: return
                            val totalValue: Double = quantityAsDouble * unitPriceAsDouble
                            expensesUnitPrice = expensesUnitPriceInputLayout.editText!!.text.toString().replace(",", "")
                            expensesValueInputLayout.editText!!.setText(
                                LocaleUtils.formatNumbers(
                                    totalValue.toBigDecimal().toPlainString().replace(
                                        ",",
                                        ""
                                    )
                                )
                            )
                        }
                    }
                }
                if (s.isEmpty()) {
                    expensesValueInputLayout.editText!!.setText("")
                }
                // Keeps focus on the unit price field after each change.
                expensesUnitPriceInputLayout.editText!!.requestFocus()
            }

            override fun afterTextChanged(s: Editable) {
                expensesUnitPriceInputLayout.editText!!.removeTextChangedListener(this)
                try {
                    expensesUnitPriceInputLayout.editText!!.setText(
                        LocaleUtils.formatNumbers(s.toString().replace(",", ""))
                    )
                } catch (nfe: NumberFormatException) {
                }
                expensesUnitPriceInputLayout.editText!!.setSelection(expensesUnitPriceInputLayout.editText!!.text.length)
                expensesUnitPriceInputLayout.editText!!.addTextChangedListener(this)
            }
        })
    }

    /**
     * Every field is checked before the results are combined, so all invalid fields show their
     * errors at once rather than stopping at the first; invoice and description are optional and
     * not checked.
     */
    private fun validateInput(): Boolean {
        //category
        val categoryValid = InputValidationUtils.validateInput(
            expenseCategoryInputLayout,
            getString(R.string.enter_expenses_category),
            getString(R.string.enter_expenses_category),
            InputValidationUtils.isNotEmptyString(expenseCategoryInputLayout.editText!!.text.toString())
        )
        //item category
        val categoryTypeValid = InputValidationUtils.validateInput(
            expenseCategoryItemInputLayout,
            getString(R.string.enter_expenses_category_item),
            getString(R.string.enter_expenses_category_item),
            InputValidationUtils.isNotEmptyString(expenseCategoryItemInputLayout.editText!!.text.toString())
        )
        //product
        val productValid = InputValidationUtils.validateInput(
            expensesProductInputLayout,
            getString(R.string.enter_expenses_product),
            getString(R.string.enter_expenses_product),
            InputValidationUtils.isNotEmptyString(expensesProductInputLayout.editText!!.text.toString())
        )
        //quantity
        val quantityValid = InputValidationUtils.validateInput(
            expensesQuantityInputLayout,
            getString(R.string.enter_expenses_quantity),
            getString(R.string.enter_expenses_quantity),
            getString(R.string.number_value),
            getString(R.string.enter_value_format),
            InputValidationUtils.isNotEmptyString(expensesQuantityInputLayout.editText!!.text.toString())
        )
        //price
        val priceValid = InputValidationUtils.validateInput(
            expensesUnitPriceInputLayout,
            getString(R.string.enter_expenses_unit_price),
            getString(R.string.enter_expenses_unit_price),
            getString(R.string.enter_value_format),
            getString(R.string.enter_value_format),
            InputValidationUtils.isNotEmptyString(expensesUnitPriceInputLayout.editText!!.text.toString())
        )
        //value
        val valueValid = InputValidationUtils.validateInput(
            expensesValueInputLayout,
            getString(R.string.enter_expenses_value),
            getString(R.string.enter_expenses_value),
            InputValidationUtils.isNotEmptyString(expensesValueInputLayout.editText!!.text.toString())
        )
        //date
        val dateValid = InputValidationUtils.validateInput(
            expensesDateInputLayout,
            getString(R.string.enter_expenses_date),
            getString(R.string.enter_expenses_date),
            InputValidationUtils.isNotEmptyString(expensesDateInputLayout.editText!!.text.toString())
        )
        return categoryValid && categoryTypeValid && productValid && quantityValid && priceValid && valueValid && dateValid

    }

    /**
     * Choosing a different category empties the item field, since its items belong to the old
     * category; toInt throws unless the id string is numeric.
     */
    override fun categoriesDialogOnClickListener(item: CategoryResponseData) {
        expenseCategoryInputLayout.editText!!.setText(item.attributes.name)
        categoriesAlertDialog.dismiss()

        if (expensesCategoryId != item.id.toInt()) {
            expenseCategoryItemInputLayout.editText!!.setText("")
        }
        // Then refills the item picker from itemCategoryMap for the new category.
        expensesCategoryId = item.id.toInt()
        setupItemCategoryDialog(item.id)
    }

    /**
     * Item ids are Int already, unlike category and product ids.
     */
    override fun itemCategoryDialogOnClickListener(item: CategoryItem) {
        expenseCategoryItemInputLayout.editText!!.setText(item.name)
        itemCategoriesAlertDialog.dismiss()
        expensesCategoryItemId = item.id
    }

    override fun productsDialogOnClickListener(item: ProductResponseData) {
        expensesProductInputLayout.editText!!.setText(item.attributes.name)
        productsAlertDialog.dismiss()
        expensesProductId = item.id.toInt()
    }

    /**
     * A grant opens the image source dialog, a plain denial does nothing, a rationale result asks
     * again, and a permanent denial offers a way to the app's system settings.
     */
    inner class PermissionObserver : Observer<PermissionResult> {
        override fun onChanged(t: PermissionResult?) {
            when (t) {
                is PermissionResult.PermissionGranted -> {
                    openSelectImageDialog()
                }
                is PermissionResult.PermissionDenied -> {
                }
                is PermissionResult.ShowRational -> {
                    requestPermissions()
                }
                is PermissionResult.PermissionDeniedPermanently -> {
                    // Once permission is permanently denied the system no longer prompts, so the
                    // settings screen is the only route left.
                    android.app.AlertDialog.Builder(this@AddEditExpensesActivity)
                        .setMessage("In order to add attachment to your request, you need to go to app settings and enable camera/gallery system permissions first.")
                        .setTitle("Permission needed")
                        .setPositiveButton("Ok", OpenSettingsListener())
                        .setNegativeButton("Cancel", DismissListener)
                        .show()
                }
                else -> {}
            }
        }

        inner class OpenSettingsListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                openAppSystemSettings()
            }
        }
    }

    /**
     * Shared singleton that just closes the dialog it is attached to.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private class DeleteDialogDismissListener(private val alertDialog: AlertDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            alertDialog.dismiss()
        }
    }
}
