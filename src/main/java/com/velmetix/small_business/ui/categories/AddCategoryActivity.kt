/*
 * Lets the user create an expense category, or edit an existing one, with a name and a required
 * icon image. In edit mode, intent extras select the category, its details are fetched through
 * CategoriesViewModel, and the fields are pre-filled. Tapping the add icon first requests camera
 * and storage permissions. When they are granted, a chooser dialog opens, and the picked file
 * comes back through onActivityResult into onAttachmentAdded. Submitting validates the input,
 * builds a request body and observes the add or edit LiveData, which finishes the screen on
 * success.
 */
package com.velmetix.small_business.ui.categories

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
import com.velmetix.small_business.data.model.category.add.AddEditCategoryRequestBody
import com.velmetix.small_business.data.model.category.add.ExpensesCategoryComplate
import com.velmetix.small_business.data.model.category.add.ExpensesCategoryNameOnly
import com.velmetix.small_business.data.model.category.listing.CategoryDetailsResponse
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.openCamera
import com.velmetix.small_business.utils.extensions.openGallery
import com.velmetix.small_business.utils.extensions.openZoomedImageActivity
import com.velmetix.small_business.utils.extensions.toBase64String
import com.velmetix.small_business.utils.extensions.loadImage
import com.velmetix.small_business.utils.extensions.loadImageFile
import com.velmetix.small_business.utils.extensions.openAppSystemSettings
import com.velmetix.small_business.utils.permissions_handler.live_data_handling.LiveDataPermissionManager
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class AddCategoryActivity : Hilt_AddCategoryActivity(), LiveDataPermissionManager.PermissionObserver {

    private lateinit var toolbar: Toolbar

    private lateinit var categoryNameInputLayout: TextInputLayout
    private lateinit var addedAttachmentLayout: LinearLayout
    private lateinit var addAttachmentIcon: ImageView
    private lateinit var addAttachmentText: TextView
    private lateinit var attachmentImageView: ImageView
    private lateinit var removeAttachmentIcon: ImageView
    private lateinit var addCategoryButton: Button
    /**
     * Assigned inside getViewModel; initVars reads it, so it must be set before onCreate reaches
     * initVars, or the lateinit access throws.
     */
    private lateinit var categoriesViewModel: CategoriesViewModel
    /**
     * Filled only in edit mode from the "category_id_key" extra, and passed to the details and
     * edit calls.
     */
    private var categoryId: String = ""
    /**
     * Starts as the name passed in the intent for the toolbar title, then is overwritten with the
     * typed text on each validateInput call.
     */
    private var categoryName = ""
    /**
     * Holds either a Base64 string of a picked local image or the remote icon URL, matching
     * attachmentType; it is sent as the logo and passed to the zoom screen.
     */
    private var categoryLogo = ""
    private var attachmentBitmap: Bitmap? = null
    // 1 = local image file, 2 = remote image link
    private var attachmentType = 2
    /**
     * Set from the "edit_flag" extra; it decides the button text, the toolbar title and whether
     * editCategory or addCategory runs.
     */
    private var editMode = false
    /**
     * Must be true for validateInput to pass; set by onAttachmentAdded and cleared by
     * onAttachmentRemoved.
     */
    private var isAttachmentAdded = false
    /**
     * Becomes true only when a picked image arrives while editing, which switches the edit body
     * from name-only to name plus logo.
     */
    private var isAttachmentEdited = false
    private var mPhotoFile: File? = null
    private var isCamera = false
    /**
     * Request code handed to LiveDataPermissionManager for the camera and storage request.
     */
    private val REQUEST_PERMISSIONS_CODE = 33
    /**
     * Both photo codes go to openCamera and openGallery, and onActivityResult accepts only these
     * two.
     */
    private val REQUEST_TAKE_PHOTO = 1
    private val REQUEST_GALLERY_PHOTO = 2

    override fun getViewModel(): CategoriesViewModel {
        categoriesViewModel = ViewModelProvider(this@AddCategoryActivity).get(CategoriesViewModel::class.java)
        return categoriesViewModel
    }

    override fun getContentLayout(): Int = R.layout.activity_add_category

    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun getCurrentOwner(): LifecycleOwner = this

    /**
     * initVars must run before initViews, because the views read editMode and categoryName when
     * choosing the button action and the toolbar title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayout())

        initVars()

        initViews()

    }

    private fun initVars() {
        if (intent != null) {
            if (intent.extras != null) {
                editMode = intent.getBooleanExtra("edit_flag", false)
                if (editMode) {
                    // Shows the loading state right away, before the details request is made;
                    // setupFieldsEditMode or the failure branch clears it.
                    categoriesViewModel.loading.value = true
                    // Both extras are force-unwrapped, so edit mode requires the caller to supply
                    // the id and name keys.
                    categoryId = intent.getStringExtra("category_id_key")!!
                    categoryName = intent.getStringExtra("category_name_key")!!
                    getCategoryDetails(categoryId)
                }
            }
        }
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar_with_back)
        categoryNameInputLayout = findViewById(R.id.activity_add_category_name_input_layout)
        addedAttachmentLayout = findViewById(R.id.activity_add_category_added_atachment_layout)
        addAttachmentIcon = findViewById(R.id.activity_add_category_attchment_icon)
        addAttachmentText = findViewById(R.id.activity_add_category_attchment_text)
        attachmentImageView = findViewById(R.id.activity_add_category_attchment_image)
        removeAttachmentIcon = findViewById(R.id.activity_add_category_attchment_remove)
        addCategoryButton = findViewById(R.id.activity_add_category_add_btn)

        setupToolBar()

        addAttachmentIcon.setOnClickListener { requestPermissions() }
        removeAttachmentIcon.setOnClickListener { onAttachmentRemoved() }
        attachmentImageView.setOnClickListener {
            // Passes the type together with categoryLogo, so the zoom screen gets a Base64 string
            // for type 1 and a URL for type 2.
            openZoomedImageActivity(attachmentType, categoryLogo)
        }

        if (editMode) {
            addCategoryButton.text = getString(R.string.save)
            addCategoryButton.setOnClickListener {
                editCategory(categoryId)
            }
        } else {
            addCategoryButton.text = getString(R.string.add)
            addCategoryButton.setOnClickListener {
                addCategory()
            }
        }

    }

    private fun setupToolBar() {
        setSupportActionBar(toolbar)
        if (editMode)
            findViewById<TextView>(R.id.toolbar_with_back_title).text = categoryName
        else
            findViewById<TextView>(R.id.toolbar_with_back_title).text = getString(R.string.add_category)

        // Uses the custom title TextView set above, so the built-in action bar title is hidden.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Reads the picked file before checking the request code, so any RESULT_OK result must
            // carry an ImagePicker file.
            val file = ImagePicker.getFile(data)!!
            if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_GALLERY_PHOTO) {
                onAttachmentAdded(file, null)
                // In add mode this flag is not needed, because addCategory always asks for the
                // full body.
                if (editMode) isAttachmentEdited = true
            }
        }
    }


    /**
     * Returns a body with only the name when attachmentEdited is false, and otherwise a body with
     * the logo and the name. For example, renaming a category without picking a new image sends
     * the name alone.
     */
    private fun getAddEditRequestBody(attachmentEdited: Boolean): AddEditCategoryRequestBody {

        return if (!attachmentEdited) {
            AddEditCategoryRequestBody(
                ExpensesCategoryNameOnly(
                    name = categoryName
                )
            )
        } else {
            AddEditCategoryRequestBody(
                ExpensesCategoryComplate(
                    logo = categoryLogo,
                    name = categoryName
                )
            )
        }

    }

    private fun addCategory() {
        hideKeyboard()

        if (validateInput()) {
            // A new category always carries its logo, so this passes true no matter what
            // isAttachmentEdited holds.
            val body = getAddEditRequestBody(true)
            // Removing earlier observers stops repeated taps from stacking observers, each of
            // which would show its own toast and call finish on the same response.
            categoriesViewModel.addCategoryResponse.removeObservers(getCurrentOwner())
            categoriesViewModel.addCategory(body)
            categoriesViewModel.addCategoryResponse.observe(getCurrentOwner(), { response ->
                when (response) {
                    is Resource.Success -> {
                        categoriesViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.expenses_added), Toast.LENGTH_LONG).show()
                        finish()
                    }
                    is Resource.Failure -> {
                        categoriesViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                            .show()
                    }
                    is Resource.Loading -> {
                        categoriesViewModel.loading.value = true
                    }
                }
            })
        }
    }

    private fun editCategory(categoryId: String) {
        hideKeyboard()

        if (validateInput()) {
            // Sends the logo only when a new image was picked in this session; a URL loaded from
            // the server is not sent back.
            val body = getAddEditRequestBody(isAttachmentEdited)

            categoriesViewModel.editCategoryResponse.removeObservers(getCurrentOwner())
            categoriesViewModel.editCategory(categoryId, body)
            categoriesViewModel.editCategoryResponse.observe(getCurrentOwner(), { response ->
                when (response) {
                    is Resource.Success -> {
                        categoriesViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.category_edited), Toast.LENGTH_LONG).show()
                        finish()
                    }
                    is Resource.Failure -> {
                        categoriesViewModel.loading.value = false
                        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                            .show()
                    }
                    is Resource.Loading -> {
                        categoriesViewModel.loading.value = true
                    }
                }
            })
        }
    }

    private fun getCategoryDetails(categoryId: String) {
        categoriesViewModel.getCategoryDetails(categoryId)
        // Observed only once, because initVars calls this a single time, so no removeObservers
        // step is needed here.
        categoriesViewModel.categoryDetailsResponse.observe(this, { response ->
            when (response) {
                is Resource.Success -> {
                    // The loading flag is cleared inside setupFieldsEditMode after the fields are
                    // filled.
                    setupFieldsEditMode(response.value)
                }
                is Resource.Failure -> {
                    categoriesViewModel.loading.value = false
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                        .show()
                }
                is Resource.Loading -> {
                    categoriesViewModel.loading.value = true
                }
            }
        })
    }

    private fun setupFieldsEditMode(categoryDetailsResponse: CategoryDetailsResponse) {

        categoryNameInputLayout.editText!!.setText(categoryDetailsResponse.name)
        // Loads the server icon as a remote attachment, which sets attachmentType to 2 and marks
        // the attachment as present without marking it edited.
        onAttachmentAdded(null, categoryDetailsResponse.icon)

        categoriesViewModel.loading.value = false
    }

    private fun validateInput(): Boolean {
        // Copies the text into categoryName before validating, so the request body built after
        // this call uses the current input.
        categoryName = categoryNameInputLayout.editText!!.text.toString()

        val result = InputValidationUtils.validateInput(
            categoryNameInputLayout,
            getString(R.string.enter_expenses_category),
            getString(R.string.enter_expenses_category),
            InputValidationUtils.isNotEmptyString(categoryNameInputLayout.editText!!.text.toString())
        )

        // The toast is shown separately from the name error, so both problems can be reported on
        // one tap.
        if (!isAttachmentAdded) Toast.makeText(this, getString(R.string.icon_not_added), Toast.LENGTH_LONG).show()

        return (result && isAttachmentAdded)
    }

    fun openSelectImageDialog() {
        val items = arrayOf<CharSequence>(getString(R.string.take_photo), getString(R.string.select_from_gallery), getString(R.string.cancel))
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_attachment))
        // Chooses the branch by comparing the tapped label with the string resources, not by
        // index.
        builder.setItems(items) { dialog, item ->
            if (items[item] == getString(R.string.take_photo)) {
                isCamera = true
                openCamera(REQUEST_TAKE_PHOTO)
            } else if (items[item] == getString(R.string.select_from_gallery)) {
                isCamera = false
                openGallery(REQUEST_GALLERY_PHOTO)
            } else if (items[item] == getString(R.string.cancel)) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    private fun onAttachmentAdded(imageFile: File?, imageUrl: String?) {

        if (imageFile != null) {
            // Decodes the file to a bitmap and stores it as a Base64 string in categoryLogo. The
            // preview image is loaded from the file itself.
            attachmentBitmap = BitmapFactory.decodeFile(imageFile.path)
            attachmentImageView.loadImageFile(imageFile, R.drawable.placeholder)
            attachmentType = 1
            categoryLogo = attachmentBitmap!!.toBase64String()
        }

        // Both branches can run if both arguments are given, and the URL then wins. Current
        // callers pass only one.
        if (imageUrl != null) {
            attachmentImageView.loadImage(imageUrl, R.drawable.placeholder)
            attachmentType = 2
            categoryLogo = imageUrl
        }

        addAttachmentIcon.visibility = View.GONE
        addedAttachmentLayout.visibility = View.VISIBLE

        isAttachmentAdded = true
    }

    /**
     * Only the flag and the views change; categoryLogo keeps its old value, but validateInput
     * blocks submission until a new image is added.
     */
    private fun onAttachmentRemoved() {

        mPhotoFile = null

        isAttachmentAdded = false

        addAttachmentIcon.visibility = View.VISIBLE
        addedAttachmentLayout.visibility = View.GONE
    }

    /**
     * Asks for read and write storage and the camera together, and the result arrives through
     * setupObserver.
     */
    fun requestPermissions() {
        LiveDataPermissionManager.requestPermissions(
            this,
            REQUEST_PERMISSIONS_CODE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    override fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>) {
        // Each permission outcome leads to one action: granted opens the chooser, a rationale case
        // asks again, and a permanent denial offers a dialog that opens the app's system settings.
        permissionResultLiveData.observe(getCurrentOwner(), { permissionResult ->
            when (permissionResult) {

                is PermissionResult.PermissionGranted -> {
                    openSelectImageDialog()
                }
                is PermissionResult.PermissionDenied -> {

                }
                is PermissionResult.ShowRational -> {
                    requestPermissions()
                }
                is PermissionResult.PermissionDeniedPermanently -> {
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.rationale_content))
                        .setTitle(getString(R.string.rationale_title))
                        .setPositiveButton(
                            getString(R.string.ok)
                        ) { dialog, which ->
                            openAppSystemSettings()
                        }
                        .setNegativeButton(
                            getString(R.string.cancel)
                        ) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
                }
            }
        })

    }

}
