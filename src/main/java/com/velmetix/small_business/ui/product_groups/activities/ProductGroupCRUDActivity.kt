/*
 * Lets the user create a product group or edit an existing one, with a required name, a
 * description and an optional image. Intent extras choose the mode in initVars, and in edit mode
 * the details are fetched through ProductGroupViewModel and copied into the fields. An image comes
 * from a permission request whose result reaches setupObserver, then a camera-or-gallery dialog,
 * then onActivityResult, which stores it as Base64 text in productGroupLogo. The button validates
 * the name, builds the request from productGroupLogo and the attachment flags, calls the view
 * model and observes its response LiveData, closing the screen on success.
 */
package com.velmetix.small_business.ui.product_groups.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product_group.add_product_group.AddProductGroupReguestModel
import com.velmetix.small_business.data.model.product_group.add_product_group.DefServicesGroup
import com.velmetix.small_business.data.model.product_group.product_group_details.ProductGroupDetailsModel
import com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.loadImage
import com.velmetix.small_business.utils.extensions.loadImageFile
import com.velmetix.small_business.utils.extensions.openAppSystemSettings
import com.velmetix.small_business.utils.extensions.openCamera
import com.velmetix.small_business.utils.extensions.openGallery
import com.velmetix.small_business.utils.extensions.openZoomedImageActivity
import com.velmetix.small_business.utils.extensions.toBase64String
import com.velmetix.small_business.utils.permissions_handler.live_data_handling.LiveDataPermissionManager
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

/**
 * Implements PermissionObserver, so permission results come back through setupObserver, observed
 * on the owner from getCurrentOwner, rather than as return values of requestPermissions.
 */
@AndroidEntryPoint
class ProductGroupCRUDActivity : Hilt_ProductGroupCRUDActivity(), LiveDataPermissionManager.PermissionObserver {
    /**
     * add product vars
     */
    private lateinit var productGroupViewModel: ProductGroupViewModel

    /**
     * add product group name vars
     */
    private lateinit var toolbar: Toolbar
    private lateinit var productGroupNameInputLayout: TextInputLayout
    private lateinit var productGroupDescriptionInputLayout: TextInputLayout
    private lateinit var addAttachmentIcon: ImageView
    private lateinit var addAttachmentText: TextView
    private lateinit var addedAttachmentLayout: LinearLayout
    private lateinit var attachmentImageView: ImageView
    private lateinit var removeAttachmentIcon: ImageView
    private lateinit var addProductGroupButton: Button
    /**
     * productGroupId and productGroupName start empty and are filled from intent extras only in
     * edit mode; validateInput later overwrites productGroupName with the typed text, which is the
     * value the requests send.
     */
    private var productGroupId: String = ""
    private var productGroupName: String = ""
    /**
     * Holds either Base64 text of a picked image or the server image URL, and attachmentType
     * records which one: 1 for a picked file, 2 for a URL. Empty text means no image.
     */
    private var productGroupLogo = ""
    private var attachmentBitmap: Bitmap? = null
    private var attachmentType = 2
    private var isAttachmentAdded = false
    /**
     * isAttachmentEdited is set only when an image is picked in edit mode, and it decides whether
     * productGroupLogo is sent. Once isAttachmentRemoved is set it stays true, and it only matters
     * while isAttachmentEdited is false.
     */
    private var isAttachmentEdited = false
    private var isAttachmentRemoved = false

    /**
     * camera and gallery vars
     */
    private var isCamera = false
    private var mPhotoFile: File? = null
    /**
     * The two photo codes are passed to openCamera and openGallery and matched again in
     * onActivityResult, which ignores any other request code.
     */
    private val REQUEST_PERMISSIONS_CODE = 33
    private val REQUEST_TAKE_PHOTO: Int = 1
    private val REQUEST_GALLERY_PHOTO: Int = 2

    /**
     * edit mode flags
     */
    private var editMode = false

    /**
     *init vm
     */
    override fun getViewModel(): ProductGroupViewModel {
        // productGroupViewModel is assigned only here, so this must run before initVars sets
        // loading, or the lateinit read throws.
        productGroupViewModel = ViewModelProvider(this).get(ProductGroupViewModel::class.java)
        return productGroupViewModel
    }

    /**
     * get current lifecycle owner
     */
    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initVars must run first because it sets editMode, which initViews and setupToolBar read
        // to choose the button text, click action and title. The details observer it registers
        // fills views that initViews finds afterwards. This works because LiveData delivers only
        // once the activity is at least started, which is after onCreate returns.
        initVars()
        initViews()
    }

    /**
     * initialize activity vars
     */
    private fun initVars() {
        if (intent != null) {
            if (intent.extras != null) {
                // Edit mode needs both the id extra and the name extra, and the !! reads throw if
                // either is absent. Without any extras the screen stays in add mode.
                editMode = intent.getBooleanExtra("edit_flag", false)
                if (editMode) {
                    // The spinner turns on before the fetch and is turned off either by
                    // setupFieldsEditMode or on Failure.
                    productGroupViewModel.loading.value = true
                    productGroupId = intent.getStringExtra("product_group_id_key")!!
                    productGroupName = intent.getStringExtra("product_group_name_key")!!
                    getProductGroupDetails(productGroupId)
                }
            }
        }
    }

    /**
     * initialize views
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar_with_back)
        productGroupNameInputLayout = findViewById(R.id.add_product_group_name_input_layout)
        productGroupDescriptionInputLayout = findViewById(R.id.add_product_group_description_input_layout)
        addAttachmentIcon = findViewById(R.id.add_product_group_name_attachment_icon)
        addAttachmentText = findViewById(R.id.add_product_group_name_attachment_text)
        addedAttachmentLayout = findViewById(R.id.add_product_group_name_added_attachment_layout)
        attachmentImageView = findViewById(R.id.add_product_group_name_attachment_image)
        removeAttachmentIcon = findViewById(R.id.add_product_group_name_attachment_remove)
        addProductGroupButton = findViewById(R.id.add_product_group_name_add_btn)

        setupToolBar()

        /**
         * click listeners
         */
        addAttachmentIcon.setOnClickListener {
            // Tapping the add icon starts the permission flow. The pick dialog opens only after
            // setupObserver receives PermissionGranted.
            requestPermissions()
        }
        removeAttachmentIcon.setOnClickListener {
            onAttachmentRemoved()
        }
        attachmentImageView.setOnClickListener {
            // attachmentType goes with productGroupLogo so the zoomed view knows whether it gets
            // Base64 data or a URL.
            openZoomedImageActivity(attachmentType, productGroupLogo)
        }
        if (editMode) {
            addProductGroupButton.text = getString(R.string.save)
            addProductGroupButton.setOnClickListener {
                editProductGroup(productGroupId)
            }
        } else {
            addProductGroupButton.text = getString(R.string.add)
            addProductGroupButton.setOnClickListener {
                addProductGroup()
            }
        }
    }

    /**
     * setup tool bar
     */
    private fun setupToolBar() {
        setSupportActionBar(toolbar)
        if (editMode) {
            // In edit mode the title is the name passed in the intent, not the name later loaded
            // from the server.
            findViewById<TextView>(R.id.toolbar_with_back_title).text = productGroupName
        } else {
            findViewById<TextView>(R.id.toolbar_with_back_title).text = getString(R.string.add_product_group_text)
        }
        // supportActionBar is non-null here because setSupportActionBar was just called with the
        // toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    /**
     * save image results
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared on every result, including a cancelled pick, because openSelectImageDialog
        // turned the spinner on before launching the picker.
        productGroupViewModel.loading.value = false
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the picker's file is taken as present, and the !! throws if the
            // returned intent carries none.
            val file = ImagePicker.getFile(data)!!
            if ((requestCode == REQUEST_TAKE_PHOTO) || (requestCode == REQUEST_GALLERY_PHOTO)) {
                onAttachmentAdded(file, null)
                // Only edit mode needs this flag, because add mode always sends productGroupLogo.
                if (editMode) {
                    isAttachmentEdited = true
                }
            }
        }
    }

    /**
     *  @return -> request body for add and edit
     */
    private fun getAddEditRequestBody(isAttachmentEdited: Boolean): AddProductGroupReguestModel {
        // Reads productGroupName as left by validateInput. When isAttachmentEdited is false, the
        // logo is null if the image was removed and empty text otherwise. When it is true, the
        // logo is productGroupLogo. For example, an edit that keeps the server image sends empty
        // text and one that removes it sends null. One that removes it and then picks a file sends
        // the Base64, because onActivityResult sets isAttachmentEdited back to true.
        val addProductGroupReguestModel: AddProductGroupReguestModel

        if (!isAttachmentEdited) {
            addProductGroupReguestModel = AddProductGroupReguestModel(
                DefServicesGroup(
                    productGroupDescriptionInputLayout.editText!!.text.toString(),
                    productGroupName, if (isAttachmentRemoved) null else ""
                )
            )
        } else {
            addProductGroupReguestModel = AddProductGroupReguestModel(
                DefServicesGroup(productGroupDescriptionInputLayout.editText!!.text.toString(), productGroupName, productGroupLogo)
            )
        }

        return addProductGroupReguestModel
    }


    private fun addProductGroup() {
        hideKeyboard()
        // validateInput must run before getAddEditRequestBody, since it copies the typed name into
        // productGroupName, which the body reads.
        if (validateInput()) {
            // Add mode always passes true, so productGroupLogo is sent as-is, and it is
            // empty when no image was picked or the picked one was removed.
            val requestBody = getAddEditRequestBody(true)
            productGroupViewModel.addProductGroupResponse.removeObservers(getCurrentOwner())
            productGroupViewModel.addProductGroup(requestBody)
            // Each valid click replaces the observer. Success closes the screen, and
            // Loading and Failure only toggle the spinner or show the error.
            productGroupViewModel.addProductGroupResponse.observe(getCurrentOwner()) { response ->
                when (response) {
                    is Resource.Success -> {
                        productGroupViewModel.loading.value = false
                        /**
                         * success toast
                         */
                        Toast.makeText(this, getString(R.string.expenses_added), Toast.LENGTH_LONG).show()
                        finish()
                    }
                    is Resource.Failure -> {
                        productGroupViewModel.loading.value = false
                        // On failure the screen stays open with the entered data, so the user can
                        // tap again, and that tap registers a fresh observer.
                        handleApiError(response)
                    }
                    is Resource.Loading -> {
                        productGroupViewModel.loading.value = true
                    }
                }
            }
        }
    }

    /**
     * edit product group
     */
    private fun editProductGroup(productGroupId: String) {
        hideKeyboard()
        if (validateInput()) {
            // Passing isAttachmentEdited keeps an unchanged server image from being re-sent. Its
            // URL stays in productGroupLogo, but the body carries empty text, or null after a
            // removal.
            val requestBody = getAddEditRequestBody(isAttachmentEdited)
            // Observers from an earlier save are dropped first, so a single response does not show
            // the toast, finish or handle an error more than once.
            productGroupViewModel.editProductGroupResponse.removeObservers(getCurrentOwner())
            productGroupViewModel.editProductGroup(productGroupId, requestBody)
            productGroupViewModel.editProductGroupResponse.observe(getCurrentOwner()) { response ->
                when (response) {
                    is Resource.Success -> {
                        productGroupViewModel.loading.value = false
                        /**
                         * success toast
                         */
                        Toast.makeText(this, getString(R.string.producr_group_edited), Toast.LENGTH_LONG).show()
                        finish()
                    }
                    is Resource.Failure -> {
                        productGroupViewModel.loading.value = false
                        handleApiError(response)
                    }
                    is Resource.Loading -> {
                        productGroupViewModel.loading.value = true
                    }
                }
            }
        }
    }

    /**
     * load product group details
     */
    private fun getProductGroupDetails(productGroupId: String) {
        productGroupViewModel.getProductGroupDetails(productGroupId)
        // Registered once, from initVars, so no earlier observer needs removing. Success does not
        // clear the spinner here; setupFieldsEditMode clears it after filling the fields.
        productGroupViewModel.productGroupDetailsResponse.observe(this) { response ->
            when (response) {
                is Resource.Success -> {
                    setupFieldsEditMode(response.value)
                }
                is Resource.Failure -> {
                    productGroupViewModel.loading.value = false
                    handleApiError(response)
                }
                is Resource.Loading -> {
                    productGroupViewModel.loading.value = true
                }
            }
        }
    }

    /**
     * set data from response for edit mode
     */
    private fun setupFieldsEditMode(productGroupDetailsModel: ProductGroupDetailsModel) {
        productGroupNameInputLayout.editText!!.setText(productGroupDetailsModel.data.name)
        productGroupDescriptionInputLayout.editText!!.setText(productGroupDetailsModel.data.description)
        // The server image goes in as a URL, which sets attachmentType to 2. isAttachmentEdited
        // stays false, so saving without picking a new image does not send this URL back.
        onAttachmentAdded(null, productGroupDetailsModel.data.imageUrl)
        productGroupViewModel.loading.value = false
    }

    /**
     * @return -> edt txt input validation
     */
    private fun validateInput(): Boolean {
        // As a side effect this stores the typed name for the request body. The only condition
        // passed is that the name is not empty, so the description is never checked.
        productGroupName = productGroupNameInputLayout.editText!!.text.toString()
        return InputValidationUtils.validateInput(
            productGroupNameInputLayout,
            getString(R.string.enter_product_group),
            getString(R.string.enter_product_group),
            InputValidationUtils.isNotEmptyString(productGroupNameInputLayout.editText!!.text.toString())
        )
    }

    /**
     * open select image from simple custom dialog
     */
    fun openSelectImageDialog() {
        val items = arrayOf<CharSequence>(
            getString(R.string.take_photo),
            getString(R.string.select_from_gallery),
            getString(R.string.cancel)
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_attachment))
        // The spinner turns on for any choice and is turned off by onActivityResult or by Cancel.
        // Choices are matched by comparing their label text, so the three labels must stay
        // distinct.
        builder.setItems(items) { dialog, item ->
            productGroupViewModel.loading.value = true
            if (items[item] == getString(R.string.take_photo)) {
                isCamera = true
                // Both pickers report back through onActivityResult with the request code given
                // here.
                openCamera(REQUEST_TAKE_PHOTO)
            } else if (items[item] == getString(R.string.select_from_gallery)) {
                isCamera = false
                openGallery(REQUEST_GALLERY_PHOTO)
            } else if (items[item] == getString(R.string.cancel)) {
                productGroupViewModel.loading.value = false
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * view the added attachment and save image file and change button icon
     */
    private fun onAttachmentAdded(imageFile: File?, imageUrl: String?) {
        imageFile?.let {
            // A picked file is decoded and kept as Base64 text in productGroupLogo, with
            // attachmentType 1.
            attachmentBitmap = BitmapFactory.decodeFile(imageFile.path)
            attachmentImageView.loadImageFile(imageFile, R.drawable.placeholder)
            attachmentType = 1
            productGroupLogo = attachmentBitmap!!.toBase64String()
        }
        // A URL is shown and kept unencoded, with attachmentType 2. In either case the add icon is
        // hidden and the preview layout is shown.
        imageUrl?.let {
            attachmentImageView.loadImage(imageUrl, R.drawable.placeholder)
            attachmentType = 2
            productGroupLogo = imageUrl
        }
        addAttachmentIcon.visibility = View.GONE
        addedAttachmentLayout.visibility = View.VISIBLE
        isAttachmentAdded = true
    }

    /**
     * remove the attachment and switch back to button icon
     */
    private fun onAttachmentRemoved() {
        // Resets the image state, so getAddEditRequestBody sends null in edit mode (removed, not
        // edited) and empty text in add mode. attachmentType is left unchanged, and the next added
        // image sets it again.
        mPhotoFile = null
        productGroupLogo = ""
        isAttachmentAdded = false
        isAttachmentEdited = false
        isAttachmentRemoved = true
        addAttachmentIcon.visibility = View.VISIBLE
        addedAttachmentLayout.visibility = View.GONE
    }

    /**
     * request needed permission
     */
    fun requestPermissions() {
        // Asks for storage and camera permission together. The outcome is not returned here; it is
        // delivered to setupObserver.
        LiveDataPermissionManager.requestPermissions(
            this,
            REQUEST_PERMISSIONS_CODE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    /**
     * observe permission results
     * @function request permissions -> request denied but not permanently
     * @function open app settings -> request denied permanently
     */
    override fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>) {
        // Observes on the activity's lifecycle, so results arrive only while the screen is
        // started.
        permissionResultLiveData.observe(
            getCurrentOwner(),
            { result ->
                if (result is PermissionResult.PermissionGranted) {
                    openSelectImageDialog()
                } else if (result is PermissionResult.PermissionDenied) {
                    // denied: nothing to do
                } else if (result is PermissionResult.ShowRational) {
                    // ShowRational asks again straight away, with no explanation shown first.
                    requestPermissions()
                } else if (result is PermissionResult.PermissionDeniedPermanently) {
                    // After a permanent denial the only way forward is the app's system settings,
                    // offered through this dialog.
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.rationale_content))
                        .setTitle(getString(R.string.rationale_title))
                        .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                            openAppSystemSettings()
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
                }
            })
    }

    override fun getContentLayout(): Int {
        // The layout id handed to the base activity; the findViewById calls in initViews expect
        // the ids it contains.
        return R.layout.activity_product_group_crud
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }
}
