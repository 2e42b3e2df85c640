/*
 * Drives the form for entering one expense: category, category item, product, quantity, unit
 * price, derived value, date, optional invoice number, description, image attachment and assigned
 * employee. The activity-scoped ExpensesViewModel supplies the picker lists and the preselected
 * category, item and product through LiveData observed in initVars, which must run before
 * initViews reads those selections. Text watchers keep the value field equal to quantity times
 * unit price. Three picker dialogs write the chosen ids back into fields, and the permission,
 * image-picker and activity-result callbacks fill a Base64 attachment. On the add button the
 * inputs are validated, packed into an AddExpensesRequestBody and sent, and the activity finishes
 * on success.
 */
package com.velmetix.small_business.ui.expenses.add

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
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
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.data.model.expenses.add.AddExpensesRequestBody
import com.velmetix.small_business.data.model.expenses.add.ExpensesTransaction
import com.velmetix.small_business.data.model.expenses.add.ExpensesTransactionComplete
import com.velmetix.small_business.data.model.product.ProductResponseData
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.CategoriesDialogAdapter
import com.velmetix.small_business.ui.expenses.adapters.ItemCategoryDialogAdapter
import com.velmetix.small_business.ui.expenses.adapters.ProductsDialogAdapter
import com.velmetix.small_business.utils.DatePickerFragment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.loadImageFile
import com.velmetix.small_business.utils.extensions.openCamera
import com.velmetix.small_business.utils.extensions.openGallery
import com.velmetix.small_business.utils.extensions.openZoomedImageActivity
import com.velmetix.small_business.utils.extensions.toBase64String
import com.velmetix.small_business.utils.permissions_handler.live_data_handling.LiveDataPermissionManager
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.util.Calendar

import javax.inject.Inject

/**
 * Implements the date, permission and three picker-dialog callbacks itself, so every result lands
 * in this fragment's fields, which getAddExpensesRequestBody later reads.
 */
@AndroidEntryPoint
class SelectOptionalValuesFragment : Hilt_SelectOptionalValuesFragment(),
    DatePickerDialog.OnDateSetListener, LiveDataPermissionManager.PermissionObserver,
    CategoriesDialogAdapter.CategoriesDialogOnClickListener,
    ItemCategoryDialogAdapter.ItemCategoryDialogOnClickListener,
    ProductsDialogAdapter.ProductsDialogOnClickListener {

    override fun getFragmentView(): Int = R.layout.fragment_select_optional_values

    private lateinit var expenseCategoryInputLayout: TextInputLayout
    private lateinit var expenseCategoryItemInputLayout: TextInputLayout
    private lateinit var expensesProductInputLayout: TextInputLayout
    private lateinit var expensesQuantityInputLayout: TextInputLayout
    private lateinit var expensesUnitPriceInputLayout: TextInputLayout
    private lateinit var expensesValueInputLayout: TextInputLayout
    private lateinit var expensesDateInputLayout: TextInputLayout
    private lateinit var expensesInvoiceInputLayout: TextInputLayout
    private lateinit var expensesDescInputLayout: TextInputLayout
    private lateinit var expensesDescEditText: TextInputEditText
    private lateinit var addedAttachmentLayout: LinearLayout
    private lateinit var addAttachmentIcon: ImageView
    private lateinit var addAttachmentText: TextView
    private lateinit var attachmentImageView: ImageView
    private lateinit var removeAttachmentIcon: ImageView
    private lateinit var deleteExpensesBtn: Button
    private lateinit var addExpensesBtn: Button
    /**
     * Assigned inside getViewModel, not here; initVars and every later use rely on that call
     * having already happened.
     */
    private lateinit var expensesViewModel: ExpensesViewModel
    /**
     * Set only by the expensesCategory observer in initVars; initViews reads its name to prefill
     * the category field, and reading this lateinit before that observer fires throws.
     */
    private lateinit var sharedCategory: CategoryResponseData
    private lateinit var sharedCategoryItem: CategoryItem
    private lateinit var sharedProduct: ProductResponseData
    /**
     * -1 means no category chosen; the category item field refuses to open its picker while it
     * holds -1. The observer in initVars and categoriesDialogOnClickListener overwrite it.
     */
    private var expensesCategoryId: Int = -1
    /**
     * Like expensesCategoryId, these start at -1 and are overwritten by the observed selection or
     * a picker click; they are sent as they stand.
     */
    private var expensesCategoryItemId: Int = -1
    private var expensesProductId: Int = -1
    /**
     * Quantity and unit price are kept as comma-free text and updated only when both fields parse
     * as numbers, so "1,500" is stored as "1500".
     */
    private  var expensesUnitPrice: String = ""
    private  var expensesQuantity: String = ""
    private var expensesValue: Double = 1.0
    /**
     * Server-format date string, kept apart from the displayed text; initViews sets it to today
     * and onDateSet replaces it.
     */
    private  var expensesDate: String = ""
    /**
     * Replaced on every send: null when the invoice field is empty, otherwise its integer value.
     */
    private var expensesInvoiceNumber: Int? = -1
    private var expensesDesc: String? = ""
    /**
     * Base64 of the decoded attachment bitmap, used both in the request and by the zoom view.
     * Removing the attachment does not clear it, but isAttachmentAdded then keeps it out of the
     * request.
     */
    private var expensesAttachment: String = ""
    /**
     * Root view of whichever picker dialog is open. While it is non-null all three show methods do
     * nothing, so only one picker can be open at a time; each dialog's dismiss listener resets it.
     */
    private var customView: View? = null
    private var attachmentBitmap: Bitmap? = null
    private var isAttachmentAdded = false
    /**
     * Request codes: 33 tags the permission request, while 1 and 2 tell camera and gallery results
     * apart in onActivityResult.
     */
    private val REQUEST_PERMISSIONS_CODE = 33
    private val REQUEST_TAKE_PHOTO = 1
    private val REQUEST_GALLERY_PHOTO = 2
    private var isCamera: Boolean = false
    private var mPhotoFile: File? = null
    private lateinit var categoriesDialogAdapter: CategoriesDialogAdapter
    private lateinit var itemCategoriesDialogAdapter: ItemCategoryDialogAdapter
    private lateinit var productsDialogAdapter: ProductsDialogAdapter
    private lateinit var categoriesAlertDialog: AlertDialog
    private lateinit var itemCategoriesAlertDialog: AlertDialog
    private lateinit var productsAlertDialog: AlertDialog
    /**
     * Maps a category id, as a string, to its items; replaced whole by the categoriesItemsMap
     * observer and read by setupItemCategoryDialog.
     */
    private var itemCategoryMap: HashMap<String, List<CategoryItem>> = hashMapOf()
    private val itemCategoriesList: MutableList<CategoryItem> = mutableListOf()
    private lateinit var employeeSpinnerLayout: TextInputLayout
    private lateinit var expensesEmployeeTextView: AppCompatAutoCompleteTextView
    /**
     * Stays empty until an employee is picked in the dropdown, and is sent as it stands.
     */
    private var expensesEmployeeId: String = ""

    @Inject
    lateinit var dateUtility: DateUtility


    /**
     * Scoped to the activity, so this is the same instance other fragments of that activity get;
     * the call also stores it in expensesViewModel.
     */
    override fun getViewModel(): ExpensesViewModel {
        expensesViewModel =
            ViewModelProvider(requireActivity())[ExpensesViewModel::class.java]
        return expensesViewModel
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    /**
     * Observers registered with this owner follow the activity lifecycle rather than the
     * fragment's view, so they stay registered until the activity is destroyed.
     */
    override fun getCurrentOwner(): LifecycleOwner {
        return requireActivity()
    }

    /**
     * initVars must precede initViews: the observers it registers set the shared selections that
     * initViews copies into the fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVars()
        initViews(view)
    }

    /**
     * Creates the three dialog adapters with this fragment as click listener and wires each
     * LiveData to an adapter or field. List updates go through each adapter's differ and are
     * followed by notifyDataSetChanged. The category id is a String here, as
     * setupItemCategoryDialog takes it, and toInt throws for a non-numeric one.
     */
    private fun initVars() {
        categoriesDialogAdapter = CategoriesDialogAdapter(this)
        itemCategoriesDialogAdapter = ItemCategoryDialogAdapter(this)
        productsDialogAdapter = ProductsDialogAdapter(this)
        expensesViewModel.categoriesList.observe(getCurrentOwner(), { categoriesList ->
            categoriesDialogAdapter.differ.submitList(categoriesList)
            categoriesDialogAdapter.notifyDataSetChanged()
        })
        expensesViewModel.categoriesItemsMap.observe(getCurrentOwner(), { map ->
            itemCategoryMap = map
        })
        expensesViewModel.categoryItemsList.observe(getCurrentOwner(), { itemCategoriesList ->
            itemCategoriesDialogAdapter.differ.submitList(itemCategoriesList)
            itemCategoriesDialogAdapter.notifyDataSetChanged()
        })
        expensesViewModel.productsList.observe(getCurrentOwner(), { productsList ->
            productsDialogAdapter.differ.submitList(productsList)
            productsDialogAdapter.notifyDataSetChanged()
        })
        expensesViewModel.expensesCategory.observe(getCurrentOwner(), { category ->
            expensesCategoryId = category.id.toInt()
            sharedCategory = category
        })
        expensesViewModel.expensesCategoryItem.observe(getCurrentOwner(), { categoryItem ->
            expensesCategoryItemId = categoryItem.id
            sharedCategoryItem = categoryItem
        })
        expensesViewModel.expensesProduct.observe(getCurrentOwner(), { product ->
            expensesProductId = product.id.toInt()
            sharedProduct = product
        })
    }

    /**
     * Binds views, prefills category, item, product and today's date, then attaches the watchers
     * and click handlers. The employee list request starts before the rest of the layout is bound.
     */
    private fun initViews(view: View) {
        employeeSpinnerLayout = requireView().findViewById(R.id.dropdown_spinner_layout)
        expensesEmployeeTextView = requireView().findViewById(R.id.dropdown_textView)
        employeeSpinnerLayout.hint = resources.getString(R.string.assign_to)
        getSubordinatesAndMeList()
        val titleLayout = view.findViewById<RelativeLayout>(R.id.activity_add_expenses_title_layout)
        titleLayout.visibility = View.VISIBLE
        val backBtn = view.findViewById<ImageView>(R.id.fragment_add_expenses_back_btn)
        backBtn.setOnClickListener { requireActivity().onBackPressed() }
        expenseCategoryInputLayout =
            view.findViewById(R.id.activity_add_expenses_category_input_layout)
        expenseCategoryItemInputLayout =
            view.findViewById(R.id.activity_add_expenses_category_item_input_layout)
        expensesProductInputLayout =
            view.findViewById(R.id.activity_add_expenses_product_input_layout)
        expensesQuantityInputLayout =
            view.findViewById(R.id.activity_add_expenses_quantity_input_layout)
        expensesUnitPriceInputLayout =
            view.findViewById(R.id.activity_add_expenses_unit_price_input_layout)
        expensesValueInputLayout =
            view.findViewById(R.id.activity_add_expenses_value_input_layout)
        expensesDateInputLayout =
            view.findViewById(R.id.activity_add_expenses_date_input_layout)
        expensesInvoiceInputLayout =
            view.findViewById(R.id.activity_add_expenses_invoice_input_layout)
        expensesDescInputLayout =
            view.findViewById(R.id.activity_add_expenses_desc_input_layout)
        expensesDescEditText = view.findViewById(R.id.activity_add_expenses_desc_edit_text)
        addedAttachmentLayout =
            view.findViewById(R.id.activity_add_expenses_added_atachment_layout)
        addAttachmentIcon = view.findViewById(R.id.activity_add_expenses_attchment_icon)
        addAttachmentText = view.findViewById(R.id.activity_add_expenses_attchment_text)
        attachmentImageView = view.findViewById(R.id.activity_add_expenses_attchment_image)
        removeAttachmentIcon = view.findViewById(R.id.activity_add_expenses_attchment_remove)
        addExpensesBtn = view.findViewById(R.id.activity_add_expenses_add_btn)
        deleteExpensesBtn = view.findViewById(R.id.activity_add_expenses_delete_btn)
        // These three lines read the lateinit selections, so the observers in initVars must
        // already have delivered values.
        expenseCategoryInputLayout.editText!!.setText(sharedCategory.attributes.name)
        expenseCategoryItemInputLayout.editText!!.setText(sharedCategoryItem.name)
        expensesProductInputLayout.editText!!.setText(sharedProduct.attributes.name)
        // The field shows the display format while expensesDate holds the server format of the
        // same day.
        expensesDateInputLayout.editText!!.setText(dateUtility.getDateAsString(dateUtility.getCurrentDateAsDate()))
        expensesDate = dateUtility.getDateAsStringToBePassed(dateUtility.getCurrentDateAsDate())
        // Quantity watcher: afterTextChanged reformats the text, onTextChanged recomputes the
        // value field.
        expensesQuantityInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            // The watcher detaches itself before setText so its own edit does not retrigger it,
            // then reattaches. Commas are stripped before formatting, so "1,0005" is reformatted
            // from "10005". If formatNumbers throws NumberFormatException the text stays as typed.
            // The cursor is then put at the end of the new text.
            override fun afterTextChanged(p0: Editable) {
                val editText = expensesQuantityInputLayout.editText
                editText!!.removeTextChangedListener(this)
                try {
                    editText.setText(LocaleUtils.formatNumbers(p0.toString().replace(",", "")))
                } catch (nfe: NumberFormatException) {
                }
                editText.setSelection(editText.text.length)
                editText.addTextChangedListener(this)
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Runs before afterTextChanged, so it sees the text as typed and strips commas itself.
            // Only when both fields parse does it store the comma-free strings and set value to
            // quantity times unit price: "1,500" and "2.5" give 3750.0, formatted from "3750.0".
            // If either fails to parse it returns early and leaves the value as it was; an empty
            // quantity clears the value.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (p0.isNotEmpty()) {
                    if (expensesQuantityInputLayout.editText!!.text.toString().isNotEmpty() &&
                        expensesUnitPriceInputLayout.editText!!.text.toString().isNotEmpty()
                    ) {
                        val quantity =
                            expensesQuantityInputLayout.editText!!.text.toString()
                                .replace(",", "").toDoubleOrNull() ?: return
                        expensesQuantity = expensesQuantityInputLayout.editText!!.text.toString().replace(",", "")
                        val unitPrice =
                            expensesUnitPriceInputLayout.editText!!.text.toString()
                                .replace(",", "").toDoubleOrNull() ?: return
                        expensesUnitPrice = expensesUnitPriceInputLayout.editText!!.text.toString().replace(",", "")
                        // toPlainString keeps large products out of exponent form: 1.0E7 reaches
                        // formatNumbers as "10000000".
                        expensesValueInputLayout.editText!!.setText(LocaleUtils.formatNumbers((quantity * unitPrice).toBigDecimal().toPlainString().replace(",", "")))
                    }
                }
                if (p0.isEmpty()) {
                    expensesValueInputLayout.editText!!.setText("")
                }
            }
        })
        // Unit price watcher, doing the same as the quantity one, so a change in either field
        // recomputes the value from both.
        expensesUnitPriceInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {
                val editText = expensesUnitPriceInputLayout.editText
                editText!!.removeTextChangedListener(this)
                try {
                    editText.setText(LocaleUtils.formatNumbers(p0.toString().replace(",", "")))
                } catch (nfe: NumberFormatException) {
                }
                editText.setSelection(editText.text.length)
                editText.addTextChangedListener(this)
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Same computation as the quantity watcher; clearing the unit price empties the value
            // field.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (p0.isNotEmpty()) {
                    if (expensesQuantityInputLayout.editText!!.text.toString().isNotEmpty() &&
                        expensesUnitPriceInputLayout.editText!!.text.toString().isNotEmpty()
                    ) {
                        val quantity =
                            expensesQuantityInputLayout.editText!!.text.toString()
                                .replace(",", "").toDoubleOrNull() ?: return
                        expensesQuantity = expensesQuantityInputLayout.editText!!.text.toString()
                            .replace(",", "")
                        val unitPrice =
                            expensesUnitPriceInputLayout.editText!!.text.toString()
                                .replace(",", "").toDoubleOrNull() ?: return
                        expensesUnitPrice = expensesUnitPriceInputLayout.editText!!.text.toString()
                            .replace(",", "")
                        expensesValueInputLayout.editText!!.setText(LocaleUtils.formatNumbers((quantity * unitPrice).toBigDecimal().toPlainString()))
                    }
                }
                if (p0.isEmpty()) {
                    expensesValueInputLayout.editText!!.setText("")
                }
            }
        })
        // Opens on the last picked date, or with null before any pick.
        expensesDateInputLayout.editText!!.setOnClickListener {
            openDatePickerDialog(lastSelectedDate)
        }
        // Picking an image starts with the permission request; the chooser opens only from
        // setupObserver once permission is granted.
        addAttachmentIcon.setOnClickListener {
            requestPermissions()
        }
        removeAttachmentIcon.setOnClickListener {
            onAttachmentRemoved()
        }
        // Shows the Base64 string held in expensesAttachment.
        attachmentImageView.setOnClickListener {
            requireActivity().openZoomedImageActivity(1, expensesAttachment)
        }
        // The delete button serves as cancel here and closes the whole activity without sending
        // anything.
        deleteExpensesBtn.visibility = View.VISIBLE
        deleteExpensesBtn.text = getText(R.string.cancel)
        deleteExpensesBtn.setOnClickListener {
            requireActivity().finish()
        }
        addExpensesBtn.text = getString(R.string.add)
        addExpensesBtn.setOnClickListener {
            addExpenses()
        }
        expenseCategoryInputLayout.editText!!.setOnClickListener {
            showCategoriesPickerDialog(requireContext())
        }
        // The item picker needs a category id; -1 means none has been observed or chosen yet.
        expenseCategoryItemInputLayout.editText!!.setOnClickListener {
            if (expensesCategoryId == -1) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.selecte_category_first),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                showItemCategoryPickerDialog(requireContext())
            }
        }
        expensesProductInputLayout.editText!!.setOnClickListener {
            showProductsPickerDialog(requireContext())
        }

    }

    /**
     * AuthViewModel is scoped to this fragment, unlike ExpensesViewModel. The request starts
     * before observing, and the observer, tied to the view lifecycle, toggles loading and fills
     * the dropdown on success or reports the error on failure.
     */
    private fun getSubordinatesAndMeList() {
        val authViewModel =
            ViewModelProvider(this)[AuthViewModel::class.java]
        authViewModel.getSubordinatesAndMe()
        authViewModel.subordinatesAndMeResponse.observe(viewLifecycleOwner, { response ->
            when (response) {
                is Resource.Success -> {
                    authViewModel.loading.value = false
                    employeesSpinnerSetUp(response.value)
                }
                is Resource.Failure -> {
                    authViewModel.loading.value = false
                    handleApiError(response)
                }
                is Resource.Loading -> {
                    authViewModel.loading.value = true
                }
            }
        })
    }

    /**
     * Fills the dropdown with full names in data order. A click maps the chosen name back to an id
     * by scanning every entry without stopping, so if two people share a name the later one's id
     * is taken.
     */
    private fun employeesSpinnerSetUp(subordinatesAndMeModel:SubordinatesAndMeModel) {
        val employeeSpinnerList = arrayListOf<String>()
        val employeeSpinnerMap = mutableMapOf<String, String>()

        //Set up spinner
        for (i in subordinatesAndMeModel.data.indices) {
            employeeSpinnerList.add(subordinatesAndMeModel.data[i].attributes.fullName)
            employeeSpinnerMap[subordinatesAndMeModel.data[i].id] =
                subordinatesAndMeModel.data[i].attributes.fullName
        }

        val adapter: ArrayAdapter<String> =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                employeeSpinnerList
            )
        expensesEmployeeTextView.setAdapter(adapter)

        expensesEmployeeTextView.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id : Long
                ) {
                    val selectedItemText = parent.getItemAtPosition(position).toString()
                    for (i in subordinatesAndMeModel.data.indices) {
                        if (selectedItemText == subordinatesAndMeModel.data[i].attributes.fullName) {
                            expensesEmployeeId = subordinatesAndMeModel.data[i].id
                        }
                    }
                }
            }
    }

    /**
     * Only hides the keyboard when validation fails. Old observers are removed before a new
     * request so repeated taps do not stack handlers on the shared response LiveData; the new
     * observer toggles loading, or on success shows a toast and finishes the activity.
     */
    private fun addExpenses() {
        hideKeyboard()
        if (validateInput()) {
            val addExpensesRequestBody = getAddExpensesRequestBody()
            expensesViewModel.addExpensesResponse.removeObservers(viewLifecycleOwner)
            expensesViewModel.addExpenses(addExpensesRequestBody)
            expensesViewModel.addExpensesResponse.observe(
                viewLifecycleOwner,
                { addExpensesResponse ->
                    when (addExpensesResponse) {
                        is Resource.Success -> {
                            expensesViewModel.loading.value = false
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.expenses_added),
                                Toast.LENGTH_LONG
                            ).show()
                            requireActivity().finish()
                        }
                        is Resource.Failure -> {
                            expensesViewModel.loading.value = false
                            handleApiError(addExpensesResponse)
                        }
                        is Resource.Loading -> {
                            expensesViewModel.loading.value = true
                        }
                    }
                })
        }
    }

    /**
     * Rebuilds the nullable fields from the form at send time: an empty invoice becomes null,
     * otherwise toInt, which throws NumberFormatException for text that is not an Int. An empty
     * description becomes null. The file name "attachment.png" and the Base64 data go in only
     * while isAttachmentAdded is true, else both are empty strings. Ids, the comma-free quantity
     * and unit price and the server-format date come from fields set earlier.
     */
    private fun getAddExpensesRequestBody(): AddExpensesRequestBody {
        val expenses: ExpensesTransaction
        if (expensesInvoiceInputLayout.editText!!.text.toString().isEmpty()) {
            expensesInvoiceNumber = null
        } else {
            expensesInvoiceNumber = expensesInvoiceInputLayout.editText!!.text.toString().toInt()
        }
        if (expensesDescInputLayout.editText!!.text.toString().isEmpty()) {
            expensesDesc = null
        } else {
            expensesDesc = expensesDescInputLayout.editText!!.text.toString()
        }
        val attachmentFileName = if (isAttachmentAdded) {
            "attachment.png"
        } else {
            ""
        }
        val attachment = if (isAttachmentAdded) {
            expensesAttachment
        } else {
            ""
        }
        expenses = ExpensesTransactionComplete(
            expensesDate,
            expensesDesc,
            expensesCategoryId,
            expensesInvoiceNumber,
            expensesProductId,
            expensesCategoryItemId,
            attachmentFileName,
            attachment,
            expensesQuantity,
            expensesUnitPrice,
            expensesEmployeeId
        )
        return AddExpensesRequestBody(expenses)
    }

    // Every field is validated so that all errors are shown at once.
    private fun validateInput(): Boolean {
        // Category, item and product are checked by the text shown in their fields, not by the
        // stored ids.
        val isCategoryValid = InputValidationUtils.validateInput(
            expenseCategoryInputLayout,
            getString(R.string.enter_expenses_category),
            getString(R.string.enter_expenses_category),
            InputValidationUtils.isNotEmptyString(expenseCategoryInputLayout.editText!!.text.toString())
        )
        val isCategoryItemValid = InputValidationUtils.validateInput(
            expenseCategoryItemInputLayout,
            getString(R.string.enter_expenses_category_item),
            getString(R.string.enter_expenses_category_item),
            InputValidationUtils.isNotEmptyString(expenseCategoryItemInputLayout.editText!!.text.toString())
        )
        val isProductValid = InputValidationUtils.validateInput(
            expensesProductInputLayout,
            getString(R.string.enter_expenses_product),
            getString(R.string.enter_expenses_product),
            InputValidationUtils.isNotEmptyString(expensesProductInputLayout.editText!!.text.toString())
        )
        // Quantity and unit price use the overload that also takes a format message and a
        // greater-than-zero message.
        val isQuantityValid = InputValidationUtils.validateInput(
            expensesQuantityInputLayout,
            getString(R.string.enter_expenses_quantity),
            getString(R.string.enter_expenses_quantity),
            getString(R.string.enter_value_format),
            getString(R.string.enter_value_greater_zero),
            InputValidationUtils.isNotEmptyString(expensesQuantityInputLayout.editText!!.text.toString())
        )
        val isUnitPriceValid = InputValidationUtils.validateInput(
            expensesUnitPriceInputLayout,
            getString(R.string.enter_expenses_unit_price),
            getString(R.string.enter_expenses_unit_price),
            getString(R.string.enter_value_format),
            getString(R.string.enter_value_greater_zero),
            InputValidationUtils.isNotEmptyString(expensesUnitPriceInputLayout.editText!!.text.toString())
        )
        val isValueValid = InputValidationUtils.validateInput(
            expensesValueInputLayout,
            getString(R.string.enter_expenses_value),
            getString(R.string.enter_expenses_value),
            InputValidationUtils.isNotEmptyString(expensesValueInputLayout.editText!!.text.toString())
        )
        val isDateValid = InputValidationUtils.validateInput(
            expensesDateInputLayout,
            getString(R.string.enter_expenses_date),
            getString(R.string.enter_expenses_date),
            InputValidationUtils.isNotEmptyString(expensesDateInputLayout.editText!!.text.toString())
        )
        return isCategoryValid && isCategoryItemValid && isProductValid && isQuantityValid &&
                isUnitPriceValid && isValueValid && isDateValid
    }

    /**
     * Builds a fresh dialog on each call, guarded by customView, so while any picker is open this
     * does nothing. The adapter is the one fed by the categoriesList observer, so the dialog shows
     * the latest list.
     */
    private fun showCategoriesPickerDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            categoriesAlertDialog = builder.create()
            val categoryRecyclerView =
                customView!!.findViewById<RecyclerView>(R.id.dialog_categories_recycler)
            categoryRecyclerView.adapter = categoriesDialogAdapter
            categoriesAlertDialog.show()
            categoriesAlertDialog.setOnDismissListener {
                customView = null
            }
        }
    }

    /**
     * Same guard and layout as the category picker, holding the item adapter; its list comes from
     * setupItemCategoryDialog or the categoryItemsList observer.
     */
    private fun showItemCategoryPickerDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            itemCategoriesAlertDialog = builder.create()
            val categoryRecyclerView =
                customView!!.findViewById<RecyclerView>(R.id.dialog_categories_recycler)
            categoryRecyclerView.adapter = itemCategoriesDialogAdapter
            itemCategoriesAlertDialog.show()
            itemCategoriesAlertDialog.setOnDismissListener {
                customView = null
            }
        }
    }

    /**
     * Same pattern for products; the list comes from the productsList observer.
     */
    private fun showProductsPickerDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.dialog_category, null)
            builder.setView(customView)
            productsAlertDialog = builder.create()
            val productsRecyclerView =
                customView!!.findViewById<RecyclerView>(R.id.dialog_categories_recycler)
            productsRecyclerView.adapter = productsDialogAdapter
            productsAlertDialog.show()
            productsAlertDialog.setOnDismissListener {
                customView = null
            }
        }
    }

    /**
     * Null until the first pick; onDateSet stores the picked day so the next picker opens on it.
     */
    private var lastSelectedDate: Calendar? = null
    /**
     * The -1L defaults are handed to DatePickerFragment unchanged; the only call here passes no
     * bounds.
     */
    private fun openDatePickerDialog(
        lastSelectedDate: Calendar?,
        minDate: Long = -1L,
        maxDate: Long = -1L
    ) {
        val datePickerFragment = DatePickerFragment(
            this,
            lastSelectedDate,
            minDate,
            maxDate
        )

        datePickerFragment.show(childFragmentManager, "date picker")
    }


    /**
     * Each option is matched by comparing its label with the string resource. loading is set true
     * before the branch for every choice, and onActivityResult clears it.
     */
    fun openSelectImageDialog() {
        val options = arrayOf(
            getString(R.string.take_photo),
            getString(R.string.select_from_gallery),
            getString(R.string.cancel)
        )

        val alertDialog = android.app.AlertDialog.Builder(requireContext())
        alertDialog.setTitle(getString(R.string.add_attachment))

        alertDialog.setItems(options) { dialog, which ->
            expensesViewModel.loading.value = true
            when {
                options[which] == getString(R.string.take_photo) -> {
                    isCamera = true
                    openCamera(
                        REQUEST_TAKE_PHOTO,
                    )
                }
                options[which] == getString(R.string.select_from_gallery) -> {
                    isCamera = false
                    openGallery(
                        REQUEST_GALLERY_PHOTO
                    )
                }
                options[which] == getString(R.string.cancel) -> dialog.dismiss()
            }
        }
        alertDialog.show()
    }

    /**
     * Clears loading for every result code. On RESULT_OK both request codes take the file the
     * image picker returned, where a null file throws at the !!; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        expensesViewModel.loading.value = false
        if (resultCode == Activity.RESULT_OK) {
            val myFile = ImagePicker.getFile(data)!!
            when (requestCode) {
                REQUEST_TAKE_PHOTO -> {
                    onAttachmentAdded(myFile)
                }
                REQUEST_GALLERY_PHOTO -> {
                    onAttachmentAdded(myFile)
                }
            }
        }
    }

    /**
     * Decodes the file for the Base64 payload and loads the same file into the preview, then swaps
     * the add icon for the preview layout. decodeFile returns null for an undecodable file, which
     * the !! turns into an exception.
     */
    private fun onAttachmentAdded(imageFile: File) {
        attachmentBitmap = BitmapFactory.decodeFile(imageFile.path)
        attachmentImageView.loadImageFile(imageFile,R.drawable.placeholder)
        addAttachmentIcon.visibility = View.GONE
        addedAttachmentLayout.visibility = View.VISIBLE
        isAttachmentAdded = true
        expensesAttachment = attachmentBitmap!!.toBase64String()
    }

    /**
     * Only the flag and the views change; the Base64 string stays in expensesAttachment but is
     * left out of the request while the flag is false.
     */
    private fun onAttachmentRemoved() {
        mPhotoFile = null
        isAttachmentAdded = false
        addAttachmentIcon.visibility = View.VISIBLE
        addedAttachmentLayout.visibility = View.GONE
    }

    /**
     * Requests storage and camera permissions together; the result arrives through setupObserver.
     */
    fun requestPermissions() {
        LiveDataPermissionManager.requestPermissions(
            this,
            REQUEST_PERMISSIONS_CODE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
        )
    }

    /**
     * Only a PermissionGranted result opens the chooser; any other result is ignored.
     */
    override fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>) {
        permissionResultLiveData.observe(getCurrentOwner(), { permissionResult ->
            if (permissionResult is PermissionResult.PermissionGranted) {
                openSelectImageDialog()
            }
        })
    }

    /**
     * Month is zero-based, as in Calendar, so it is set as given: the 5th of March arrives as
     * month 2, dayOfMonth 5. The calendar keeps the current time of day, and both the displayed
     * and the server format come from the same instant.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val nCal = Calendar.getInstance()
        nCal.set(Calendar.YEAR, year)
        nCal.set(Calendar.MONTH, month)
        nCal.set(Calendar.DATE, dayOfMonth)
        val inputDate = dateUtility.getDateAsString(nCal.time)
        val serverFormattedDate = dateUtility.getDateAsStringToBePassed(nCal.time)
        lastSelectedDate = nCal
        expensesDateInputLayout.editText!!.setText(inputDate)
        expensesDate = serverFormattedDate
    }

    private fun setupItemCategoryDialog(categoryId: String) {
        // This throws if the map has no entry for the category id. Copying the list into
        // itemCategoriesList gives the adapter a list this fragment owns; a copy of that is
        // submitted, as the differ ignores the same list instance submitted again.
        val list = itemCategoryMap[categoryId]!!
        itemCategoriesList.clear()
        itemCategoriesList.addAll(list)
        // Called on every category pick, including a repeat of the same category.
        itemCategoriesDialogAdapter.differ.submitList(itemCategoriesList.toList())
    }

    /*
    * onClick methods
    * */
    override fun categoriesDialogOnClickListener(item: CategoryResponseData) {
        // Picking a different category clears the item text, since items belong to one category;
        // the check compares with the old id, so it must run before expensesCategoryId is
        // overwritten. setupItemCategoryDialog then loads the new category's items.
        expenseCategoryInputLayout.editText!!.setText(item.attributes.name)
        categoriesAlertDialog.dismiss()
        if (expensesCategoryId != item.id.toInt()) {
            expenseCategoryItemInputLayout.editText!!.setText("")
        }
        expensesCategoryId = item.id.toInt()
        setupItemCategoryDialog(item.id)
    }

    override fun itemCategoryDialogOnClickListener(item: CategoryItem) {
        expenseCategoryItemInputLayout.editText!!.setText(item.name)
        itemCategoriesAlertDialog.dismiss()
        // Stores the chosen item's id, which addExpenses sends.
        expensesCategoryItemId = item.id
    }

    override fun productsDialogOnClickListener(item: ProductResponseData) {
        expensesProductInputLayout.editText!!.setText(item.attributes.name)
        productsAlertDialog.dismiss()
        // Converted with toInt, as for the observed product in initVars.
        expensesProductId = item.id.toInt()
    }

}
