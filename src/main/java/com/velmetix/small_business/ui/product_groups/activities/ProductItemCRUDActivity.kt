/*
 * Lets the user create, edit or delete a single product inside a product group, using
 * ProductGroupViewModel for every server call. onCreate reads the group, and in edit mode also the
 * product, from intent extras and starts loading the product details before the views are wired.
 * The main button then either adds or saves, and the delete button appears only in edit mode. An
 * image comes from the camera or gallery after a permission request. The picked file becomes a
 * Base64 string in productLogo, and the attachment flags decide what image value the request body
 * carries. Each call follows one pattern: clear old observers, start the request, then observe the
 * Resource result to toggle the loading flag, report an error or finish the screen.
 */
package com.velmetix.small_business.ui.product_groups.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models.AddProductBodyRequestModel
import com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models.DefService
import com.velmetix.small_business.data.model.product_group.product_details.ProductItemDetailsResponse
import com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel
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

/**
 * Implements PermissionObserver so that permission outcomes arrive as PermissionResult values in
 * setupObserver. The overrides below return the view model, the layout, the lifecycle owner and a
 * null error callback.
 */
@AndroidEntryPoint
class ProductItemCRUDActivity : Hilt_ProductItemCRUDActivity(), LiveDataPermissionManager.PermissionObserver {

    private lateinit var toolbar: Toolbar
    private lateinit var addProductButton: Button
    private lateinit var deleteProductButton: Button
    private lateinit var productNameInputLayout: TextInputLayout
    private lateinit var productDescriptionInputLayout: TextInputLayout
    private lateinit var addAttachmentIcon: ImageView
    private lateinit var addedAttachmentLayout: LinearLayout
    private lateinit var addAttachmentText: TextView
    private lateinit var attachmentImageView: ImageView
    private lateinit var removeAttachmentIcon: ImageView
    /**
     * Decoded from a picked file only so that it can be encoded to Base64 in onAttachmentAdded.
     */
    private var attachmentBitmap: Bitmap? = null
    private var isCamera = false
    private var isAttachmentAdded = false
    /**
     * Never reset once set. It matters only when isAttachmentEdited is false, where it changes the
     * sent image from an empty string to null.
     */
    private var isAttachmentRemoved = false
    /**
     * Set only in edit mode when a new camera or gallery file arrives, and cleared on removal. It
     * decides whether the edit body carries productLogo.
     */
    private var isAttachmentEdited = false
    private var productGroupId: String = ""
    private var productGroupName = ""
    private var productId = ""
    /**
     * Holds the name from the intent until validateInput overwrites it with the field text. The
     * request body reads the name from here, so validation must run before the body is built.
     */
    private var productName = ""
    /**
     * Holds either a Base64 string of a picked image or the server image URL, as recorded in
     * attachmentType, and is emptied on removal.
     */
    private var productLogo = ""
    private var editMode = false
    /**
     * 1 means productLogo holds Base64 from a local file and 2 means it holds a remote URL. Both
     * values are handed to the zoom screen.
     */
    private var attachmentType = 2
    private val REQUEST_PERMISSIONS_CODE = 33

    /**
     * Passed to openCamera and matched again in onActivityResult.
     */
    private val REQUEST_TAKE_PHOTO = 1

    /**
     * Passed to openGallery and matched again in onActivityResult.
     */
    private val REQUEST_GALLERY_PHOTO = 2
    private var mPhotoFile: File? = null
    private lateinit var productGroupViewModel: ProductGroupViewModel
    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getViewModel(): ProductGroupViewModel {
        // Assigns the field as well as returning it, so code that reads productGroupViewModel
        // directly depends on this having been called.
        productGroupViewModel = ViewModelProvider(this).get(ProductGroupViewModel::class.java)
        return productGroupViewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_product_item_crudactivity
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    /**
     * initVars runs first so that editMode and productName are known when the name field, toolbar
     * and buttons are set up. The details request starts there, but LiveData only delivers to the
     * observer once the activity is started, after the views exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVars()
        initViews()
    }

    private fun initVars() {
        // Both the group id and the group name extras are required. Without them the screen shows
        // a toast and finishes.
        if (intent.extras != null && intent.getStringExtra("product_group_id_key") != null && intent.getStringExtra(
                "product_group_name_key"
            ) != null
        ) {


            productGroupId = intent.getStringExtra("product_group_id_key") as String
            productGroupName = intent.getStringExtra("product_group_name_key") as String

            // A missing edit_flag means add mode.
            editMode = intent.getBooleanExtra("edit_flag", false)

            if (editMode) {
                productGroupViewModel.loading.value = true
                // In edit mode, product_id_key and product_name_key must be present, because
                // casting a missing extra with as String throws.
                productId = intent.getStringExtra("product_id_key") as String
                productName = intent.getStringExtra("product_name_key") as String
                getProductItemDetails(productGroupId, productId)
            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar_with_back)
        productNameInputLayout = findViewById(R.id.add_product_group_name_input_layout)
        // The field is empty in add mode. In edit mode it shows the intent name until the fetched
        // details replace it.
        productNameInputLayout.editText!!.setText(productName)
        productDescriptionInputLayout = findViewById(R.id.add_product_description_input_layout)
        addedAttachmentLayout = findViewById(R.id.add_product_group_name_added_attachment_layout)
        addAttachmentIcon = findViewById(R.id.add_product_attachment_icon)
        addAttachmentText = findViewById(R.id.add_product_group_name_attachment_text)
        attachmentImageView = findViewById(R.id.add_product_group_name_attachment_image)
        removeAttachmentIcon = findViewById(R.id.add_product_group_name_attachment_remove)
        addProductButton = findViewById(R.id.add_product_add_btn)
        deleteProductButton = findViewById(R.id.delete_product_delete_btn)
        setupToolBar()




        addAttachmentIcon.setOnClickListener {
            requestPermissions()
        }
        removeAttachmentIcon.setOnClickListener {
            onAttachmentRemoved()
        }

        // The viewer gets Base64 text for a picked image (type 1) and a URL for a server image
        // (type 2).
        attachmentImageView.setOnClickListener {
            openZoomedImageActivity(attachmentType, productLogo)
        }

        // editMode decides both the label and the action of the main button, and whether deletion
        // is offered at all.
        if (editMode) {
            addProductButton.text = getString(R.string.save)
            addProductButton.setOnClickListener {
                editProductItem(productId)
            }
            deleteProductButton.visibility = View.VISIBLE
            deleteProductButton.setOnClickListener {
                showDeleteDialog()
            }
        } else {
            deleteProductButton.visibility = View.GONE
            addProductButton.text = getString(R.string.add)
            addProductButton.setOnClickListener {
                addProductItem()
            }
        }


    }

    private fun setupToolBar() {
        setSupportActionBar(toolbar)

        if (editMode) {
            findViewById<TextView>(R.id.toolbar_with_back_title).text = productName
        } else {
            findViewById<TextView>(R.id.toolbar_with_back_title).text = getString(R.string.add_product_text)

        }

        // Non-null here because setSupportActionBar was just called with the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

    }

    // Sends the current image only when it was picked or changed; otherwise null if removed, else empty
    private fun getAddEditRequestBody(attachmentEdited: Boolean): AddProductBodyRequestModel {

        val addProductBodyRequestModel: AddProductBodyRequestModel

        // Edit-mode trace: with the server image loaded and only the description changed, the
        // image is "". If the image is removed and then saved, it is null. If a new photo is
        // picked after removal, isAttachmentEdited is true again, so the Base64 productLogo is
        // sent.
        if (!attachmentEdited) {
            val image: String? = if (isAttachmentRemoved) null else ""
            addProductBodyRequestModel =
                AddProductBodyRequestModel(
                    DefService(
                        productDescriptionInputLayout.editText!!.text.toString(),
                        productName,
                        image
                    )
                )
        } else {
            addProductBodyRequestModel =
                AddProductBodyRequestModel(
                    DefService(
                        productDescriptionInputLayout.editText!!.text.toString(),
                        productName,
                        productLogo
                    )
                )
        }

        return addProductBodyRequestModel
    }


    private fun addProductItem() {
        hideKeyboard()
        if (validateInput()) {

            // Adding always sends productLogo. Without a picked image (or once it was removed) it
            // holds the empty string.
            productGroupViewModel.addProductItemResponse.removeObservers(getCurrentOwner())
            productGroupViewModel.addProductItem(productGroupId, getAddEditRequestBody(true))
            // The observer is attached right after the call starts. LiveData hands its latest
            // value to a new observer, and clearing older observers first keeps repeated taps from
            // stacking duplicate handlers.
            productGroupViewModel.addProductItemResponse.observe(
                getCurrentOwner(),
                androidx.lifecycle.Observer { response ->

                    when (response) {
                        is Resource.Success -> {
                            // Success clears the loading flag, shows a toast and closes the
                            // screen.
                            productGroupViewModel.loading.value = false
                            Toast.makeText(
                                this,
                                getString(R.string.expenses_added),
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        }
                        is Resource.Failure -> {
                            productGroupViewModel.loading.value = false
                            // Failure keeps the screen open so the user can retry.
                            handleApiError(response)
                        }
                        is Resource.Loading -> {
                            productGroupViewModel.loading.value = true
                        }
                    }
                })
        }

    }

    private fun editProductItem(productId: String) {
        hideKeyboard()
        if (validateInput()) {

            productGroupViewModel.editProductItemResponse.removeObservers(getCurrentOwner())
            // Unlike adding, the image choice here follows isAttachmentEdited, so an unchanged
            // server image is not re-sent as its URL.
            productGroupViewModel.editProductItem(
                productGroupId, productId,
                getAddEditRequestBody(isAttachmentEdited)
            )
            productGroupViewModel.editProductItemResponse.observe(
                getCurrentOwner(),
                androidx.lifecycle.Observer { response ->

                    when (response) {
                        is Resource.Success -> {
                            productGroupViewModel.loading.value = false
                            Toast.makeText(
                                this,
                                getString(R.string.producr_edited),
                                Toast.LENGTH_LONG
                            ).show()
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
                })
        }

    }


    private fun deleteProductItem(groupId: String, productId: String) {
        // Uses the activity itself as owner, which is the same object getCurrentOwner returns.
        productGroupViewModel.deleteProductItemResponse.removeObservers(this)
        productGroupViewModel.deleteProductItem(groupId, productId)
        productGroupViewModel.deleteProductItemResponse.observe(this, androidx.lifecycle.Observer { response ->
            when (response) {
                is Resource.Success -> {
                    productGroupViewModel.loading.value = false
                    Toast.makeText(
                        this,
                        getString(R.string.delete_product_item),
                        Toast.LENGTH_LONG
                    )
                        .show()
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
        })
    }

    /**
     * Called only once, from initVars, so no earlier observers need clearing.
     */
    private fun getProductItemDetails(productGroupId: String, productId: String) {
        productGroupViewModel.getProductItem(productGroupId, productId)
        productGroupViewModel.productItemResponse.observe(this, androidx.lifecycle.Observer { response ->
            when (response) {
                is Resource.Success -> {
                    // The loading flag stays on until setupFieldsEditMode has filled the fields
                    // and clears it.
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
        })
    }

    private fun setupFieldsEditMode(itemProduct: ProductItemDetailsResponse) {
        productNameInputLayout.editText!!.setText(itemProduct.data.name)
        productDescriptionInputLayout.editText!!.setText(itemProduct.data.description)
        // Shows the server image as type 2 without setting isAttachmentEdited, so saving without
        // touching the image sends an empty string.
        onAttachmentAdded(null, itemProduct.data.image)
        productGroupViewModel.loading.value = false
    }

    private fun validateInput(): Boolean {

        // Stores the field text before validating, so productName changes even when validation
        // fails.
        productName = productNameInputLayout.editText!!.text.toString()
        // A false result here stops the add or edit request from being sent.
        return InputValidationUtils.validateInput(productNameInputLayout,
            getString(R.string.enter_product),
            getString(R.string.enter_product),
            InputValidationUtils.isNotEmptyString(productNameInputLayout.editText!!.text.toString())
        )
    }

    override fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>) {
        permissionResultLiveData.observe(getCurrentOwner(), Observer {
            when (it) {
                is PermissionResult.PermissionGranted -> {
                    // Only a granted result leads to the image source dialog.
                    openSelectImageDialog()
                }

                is PermissionResult.PermissionDenied -> {
                }
                is PermissionResult.ShowRational -> {
                    // A rationale result simply asks for the permissions again.
                    requestPermissions()
                }
                is PermissionResult.PermissionDeniedPermanently -> {
                    // After a permanent denial, the only path forward is the system settings
                    // screen, which the positive button opens.
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.rationale_content))
                        .setTitle(getString(R.string.rationale_title))
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                            openAppSystemSettings()
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                        .show()

                }
            }
        })
    }

    fun requestPermissions() {
        // Requests camera and external storage read and write together under code 33. The outcome
        // comes back through setupObserver.
        LiveDataPermissionManager.requestPermissions(this, REQUEST_PERMISSIONS_CODE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared for every result, including cancellation, because the picker dialog switched it
        // on before launching the camera or gallery.
        productGroupViewModel.loading.value = false


        if (resultCode == Activity.RESULT_OK) {

            // Only reached on RESULT_OK, and it assumes the picker returned a file in data.
            val imageFile = ImagePicker.getFile(data)!!

            // Both sources are handled the same way. The request code only selects the branch, and
            // editMode decides whether the change counts as an edit.
            when (requestCode) {
                REQUEST_TAKE_PHOTO -> {
                    onAttachmentAdded(imageFile, null)
                    if (editMode) {
                        isAttachmentEdited = true
                    }
                }
                REQUEST_GALLERY_PHOTO -> {
                    onAttachmentAdded(imageFile, null)
                    if (editMode) {
                        isAttachmentEdited = true
                    }

                }
            }
        }
    }

    fun openSelectImageDialog() {
        val items: Array<CharSequence> = arrayOf(
            getString(R.string.take_photo),
                getString(R.string.select_from_gallery),
                getString(R.string.cancel)
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_attachment))
        // Chooses the action by comparing the tapped item's text with the same string resources
        // used to build the list.
        builder.setItems(items) { dialog, item ->
            productGroupViewModel.loading.value = true
            if (items[item] == getString(R.string.take_photo)) {
                isCamera = true
                openCamera(
                    REQUEST_TAKE_PHOTO
                )
            } else if (items[item] ==
               getString(R.string.select_from_gallery)
            ) {
                isCamera = false
                openGallery(REQUEST_GALLERY_PHOTO)
            } else if (items[item] == getString(R.string.cancel)) {
                productGroupViewModel.loading.value = false
                dialog.dismiss()
            }
        }
        builder.show()
    }


    private fun onAttachmentAdded(imageFile: File?, imageUrl: String?) {
        // The add icon is shown first and hidden again only when a file or URL is given. Calling
        // with both null leaves the icon visible but still marks the attachment as added.
        addAttachmentIcon.visibility = View.VISIBLE

        if (imageFile != null) {
            // The file is decoded once for the Base64 payload, while the preview is loaded from
            // the file itself.
            attachmentBitmap = BitmapFactory.decodeFile(imageFile.path)
            attachmentImageView.loadImageFile(imageFile, R.drawable.placeholder)
            attachmentType = 1
            productLogo = attachmentBitmap!!.toBase64String()
            addedAttachmentLayout.visibility = View.VISIBLE
            addAttachmentIcon.visibility = View.GONE

        }

        // If both a file and a URL are given, this branch runs second, so the URL and type 2 win.
        if (imageUrl != null) {
            attachmentImageView.loadImage(imageUrl, R.drawable.placeholder)
            attachmentType = 2
            productLogo = imageUrl
            addedAttachmentLayout.visibility = View.VISIBLE
            addAttachmentIcon.visibility = View.GONE

        }


        isAttachmentAdded = true

    }

    private fun onAttachmentRemoved() {
        mPhotoFile = null
        // The picked picture goes with it: an add sends an empty image, and an edit, no longer
        // edited, sends a null image through isAttachmentRemoved.
        productLogo = ""
        isAttachmentAdded = false
        isAttachmentEdited = false
        isAttachmentRemoved = true
        addAttachmentIcon.visibility = View.VISIBLE
        addedAttachmentLayout.visibility = View.GONE

    }


    private fun showDeleteDialog() {
        // Builds an appcompat dialog and sets its two buttons with setButton after create.
        val dialog: androidx.appcompat.app.AlertDialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
        dialog.setTitle(getString(R.string.delete_product_item))
        dialog.setMessage(getString(R.string.sure_to_delete_product_item))
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(R.string.delete)
        ) { _: DialogInterface, _: Int -> deleteProductItem(productGroupId, productId) }
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.cancel)
        ) { _: DialogInterface, _: Int -> dialog.dismiss() }
        dialog.show()
    }


}
