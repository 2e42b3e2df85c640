/*
 * Lets the user create, edit or delete one item inside a category, with a required name, code and
 * icon image. The launching Intent supplies the category id and name, and in edit mode also the
 * item's id, name and code. In edit mode the item's stored details are then fetched through
 * CategoriesViewModel and put into the form. An icon can be picked from the camera or gallery only
 * after a permission round trip. It is held in categoryItemLogo as Base64 text, or as the server
 * URL when it comes from existing details. Add, edit and delete each call the view model, observe
 * its response LiveData and close the screen on success.
 */
package com.velmetix.small_business.ui.categories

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
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category_item.add.AddCategoryItemRequestBody
import com.velmetix.small_business.data.model.category_item.add.ItemComplete
import com.velmetix.small_business.data.model.category_item.add.ItemNoLogo
import com.velmetix.small_business.data.model.category_item.details.ItemCategory
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.openZoomedImageActivity
import com.velmetix.small_business.utils.extensions.openCamera
import com.velmetix.small_business.utils.extensions.openGallery
import com.velmetix.small_business.utils.extensions.toBase64String
import com.velmetix.small_business.utils.extensions.loadImageFile
import com.velmetix.small_business.utils.extensions.loadImage
import com.velmetix.small_business.utils.extensions.openAppSystemSettings
import com.velmetix.small_business.utils.permissions_handler.live_data_handling.LiveDataPermissionManager
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

@AndroidEntryPoint
class AddCategoryItemActivity : Hilt_AddCategoryItemActivity(), LiveDataPermissionManager.PermissionObserver {

    /**
     * Both category fields must arrive as Intent extras, otherwise initVars closes the screen.
     * categoryId must also parse as an Int when a request body is built.
     */
    private var categoryId: String = ""
    private var categoryName: String = ""
    /**
     * Read from the "edit_flag" extra. It decides the button label, the toolbar title, whether
     * delete is shown and whether the item details are fetched.
     */
    private var editMode: Boolean = false
    private var categoryItemId: String = ""
    /**
     * This field and categoryItemCode are overwritten from the text fields by validateInput just
     * before each request, so request bodies carry the current form text.
     */
    private var categoryItemName: String = ""
    /**
     * Holds either the Base64 of a picked image or the icon URL from the server, as told by
     * attachmentType. It is sent as the logo and handed to the zoom view.
     */
    private var categoryItemLogo: String = ""
    private var categoryItemCode: String = ""

    /**
     * Set by the image source dialog to record whether the camera or the gallery was chosen.
     */
    private var isCamera: Boolean = false
    /**
     * True while an icon is shown. validateInput refuses to send a request without it.
     */
    private var isAttachmentAdded: Boolean = false
    /**
     * Set only in edit mode after a new image is picked. When an edit is saved, it chooses between
     * a request body with the logo and one without it.
     */
    private var isAttachmentEdited: Boolean = false
    private var attachmentBitmap: Bitmap? = null
    /**
     * 1 means categoryItemLogo is Base64 from a local file and 2 means it is a URL. It starts at 2
     * and is switched by onAttachmentAdded.
     */
    private var attachmentType = 2
    private var mPhotoFile: File? = null

    /**
     * 33 identifies the permission request. 1 and 2 tell onActivityResult whether the image came
     * from the camera or the gallery.
     */
    private val REQUEST_PERMISSIONS_CODE: Int = 33
    private val REQUEST_TAKE_PHOTO = 1
    private val REQUEST_GALLERY_PHOTO = 2

    private lateinit var toolbar: Toolbar
    private lateinit var categoryNameInputLayout: TextInputLayout
    private lateinit var categoryItemNameInputLayout: TextInputLayout
    private lateinit var categoryItemCodeInputLayout: TextInputLayout
    private lateinit var addedAttachmentLayout: LinearLayout
    private lateinit var addAttachmentIcon: ImageView
    private lateinit var addAttachmentText: TextView
    private lateinit var attachmentImageView: ImageView
    private lateinit var removeAttachmentIcon: ImageView
    private lateinit var addCategoryItemButton: Button
    private lateinit var deleteCategoryItemButton: Button

    /**
     * Assigned only inside getViewModel. initVars reads it, so getViewModel must have run before
     * onCreate reaches initVars, or the lateinit access throws.
     */
    private lateinit var categoriesViewModel: CategoriesViewModel

    override fun getContentLayout(): Int {
        return R.layout.activity_add_category_item
    }

    override fun getViewModel(): CategoriesViewModel {
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes.
        categoriesViewModel = ViewModelProvider(this).get(CategoriesViewModel::class.java)
        return categoriesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        // Used as the lifecycle owner for every response and permission observer. So
        // removeObservers with it drops all of this screen's observers of that LiveData.
        return this
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_category_item)

        // initVars runs before initViews because the views read categoryName and editMode. In edit
        // mode initVars also starts the details fetch, and that observer touches views. LiveData
        // delivers only once the activity is started, which is after initViews has assigned them.
        initVars()
        initViews()
    }

    private fun initVars() {

        if (intent.extras != null && intent.getStringExtra("category_id_key") != null &&
            intent.getStringExtra("category_name_key") != null
        ) {
            categoryId = intent.getStringExtra("category_id_key")!!
            categoryName = intent.getStringExtra("category_name_key")!!

            editMode = intent.getBooleanExtra("edit_flag", false)

            // Edit mode reads the id, name and code with !!. A launch with edit_flag true must
            // include all three extras, or a NullPointerException follows.
            if (editMode) {

                // Shows loading at once. setupFieldsEditMode, or the failure branch of the details
                // fetch, turns it off again.
                categoriesViewModel.loading.value = true

                categoryItemId = intent.getStringExtra("category_item_id_key")!!
                categoryItemName = intent.getStringExtra("category_item_name_key")!!
                categoryItemCode = intent.getStringExtra("category_item_code_key")!!

                getCategoryItemDetails(categoryItemId)
            }
        } else {
            // finish only schedules the close, so onCreate still goes on into initViews with an
            // empty category id and name.
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                .show()
            finish()
        }

    }

    private fun initViews() {

        toolbar = findViewById(R.id.toolbar_with_back)

        categoryNameInputLayout = findViewById(R.id.activity_add_category_item_category_input_layout)
        // Pre-fills the category name. In edit mode setupFieldsEditMode later hides this field.
        categoryNameInputLayout.editText!!.setText(categoryName)

        categoryItemNameInputLayout = findViewById(R.id.activity_add_category_item_name_input_layout)
        categoryItemCodeInputLayout = findViewById(R.id.activity_add_category_item_code_input_layout)
        addedAttachmentLayout = findViewById(R.id.activity_add_category_item_added_atachment_layout)
        addAttachmentIcon = findViewById(R.id.activity_add_category_item_attchment_icon)
        addAttachmentText = findViewById(R.id.activity_add_category_item_attchment_text)
        attachmentImageView = findViewById(R.id.activity_add_category_item_attchment_image)
        removeAttachmentIcon = findViewById(R.id.activity_add_category_item_attchment_remove)
        addCategoryItemButton = findViewById(R.id.activity_add_category_item_add_btn)
        deleteCategoryItemButton = findViewById(R.id.activity_add_category_item_delete_btn)

        setupToolBar()

        // Tapping the add icon only starts the permission request. The picker dialog opens from
        // setupObserver once permissions are granted.
        addAttachmentIcon.setOnClickListener {
            requestPermissions()
        }

        removeAttachmentIcon.setOnClickListener {
            onAttachmentRemoved()
        }

        // The zoom view gets attachmentType together with categoryItemLogo, so it can tell whether
        // the string is Base64 data or a URL.
        attachmentImageView.setOnClickListener {
            openZoomedImageActivity(attachmentType, categoryItemLogo)
        }

        // Edit mode turns the main button into Save, which sends categoryItemId. It also shows the
        // delete button, which works through a confirmation dialog. Add mode leaves the delete
        // button in its layout default.
        if (editMode) {
            addCategoryItemButton.text = getString(R.string.save)
            addCategoryItemButton.setOnClickListener { editCategoryItem(categoryItemId) }
            deleteCategoryItemButton.visibility = View.VISIBLE
            deleteCategoryItemButton.setOnClickListener { showDeleteDialog() }
        } else {
            addCategoryItemButton.text = getString(R.string.add)
            addCategoryItemButton.setOnClickListener { addCategoryItem() }
        }
    }

    private fun setupToolBar() {
        setSupportActionBar(toolbar)

        if (editMode) {
            // In edit mode the title shows the item name from the Intent, not the name later
            // loaded from the server.
            findViewById<TextView>(R.id.toolbar_with_back_title).text = categoryItemName
        } else {
            findViewById<TextView>(R.id.toolbar_with_back_title).text = getString(R.string.add_category_item)
        }

        // The layout's own title TextView is used, so the action bar's built-in title is hidden
        // while the back arrow is kept.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    /**
     * Picks the payload shape. ItemNoLogo leaves the icon out, while ItemComplete carries
     * categoryItemLogo with the fixed file name "attachment.png". For example, saving an edit
     * where only the code changed sends ItemNoLogo; picking a new photo first sends ItemComplete
     * with the Base64 image. categoryId.toInt() throws NumberFormatException if the extra is not
     * numeric.
     */
    private fun getAddEditRequestBody(attachmentEdited: Boolean): AddCategoryItemRequestBody {
        return if (!attachmentEdited) {
            AddCategoryItemRequestBody(
                ItemNoLogo(
                    categoryId.toInt(),
                    categoryItemCode,
                    categoryItemName
                )
            )
        } else {
            AddCategoryItemRequestBody(
                ItemComplete(
                    categoryId.toInt(),
                    categoryItemCode,
                    categoryItemLogo,
                    "attachment.png",
                    categoryItemName
                )
            )
        }
    }

    private fun addCategoryItem() {
        hideKeyboard()

        // validateInput also copies the form text into categoryItemName and categoryItemCode, so
        // it has to run before the body is built.
        if (validateInput()) {

            // A new item always sends its icon, so this passes true whatever isAttachmentEdited
            // holds.
            val addEditRequestBody = getAddEditRequestBody(true)

            // Earlier observers are cleared first, so repeated taps leave a single observer.
            // Otherwise the toast and finish would run once per tap.
            categoriesViewModel.addCategoryItemResponse.removeObservers(getCurrentOwner())
            categoriesViewModel.addCategoryItem(addEditRequestBody)

            categoriesViewModel.addCategoryItemResponse.observe(
                getCurrentOwner()
            ) { response ->
                when (response) {
                    is Resource.Success -> {

                        categoriesViewModel.loading.value = false

                        Toast.makeText(
                            this,
                            getString(R.string.expenses_added),
                            Toast.LENGTH_LONG
                        ).show()

                        // Success closes the screen. The failure branch keeps it open so the user
                        // can try again.
                        finish()
                    }
                    is Resource.Failure -> {
                        categoriesViewModel.loading.value = false

                        Toast.makeText(
                            this,
                            getString(R.string.something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is Resource.Loading -> {
                        categoriesViewModel.loading.value = true

                    }
                }
            }
        }
    }

    private fun editCategoryItem(categoryItemId: String) {
        hideKeyboard()

        if (validateInput()) {

            // Passes isAttachmentEdited, so an icon loaded as a URL from the server is not sent
            // again unless the user picked a new image.
            val addEditRequestBody = getAddEditRequestBody(isAttachmentEdited)

            categoriesViewModel.editCategoryItemResponse.removeObservers(getCurrentOwner())
            categoriesViewModel.editCategoryItem(categoryItemId, addEditRequestBody)

            categoriesViewModel.editCategoryItemResponse.observe(
                getCurrentOwner()
            ) { response ->
                when (response) {
                    is Resource.Success -> {

                        categoriesViewModel.loading.value = false

                        Toast.makeText(
                            this,
                            getString(R.string.category_item_edited),
                            Toast.LENGTH_LONG
                        ).show()

                        finish()
                    }
                    is Resource.Failure -> {
                        categoriesViewModel.loading.value = false

                        Toast.makeText(
                            this,
                            getString(R.string.something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is Resource.Loading -> {
                        categoriesViewModel.loading.value = true

                    }
                }
            }
        }
    }

    private fun deleteCategoryItem(categoryItemId: String) {
        // Same observer reset as in add and edit. Here the activity itself is the owner, which is
        // what getCurrentOwner returns.
        categoriesViewModel.deleteCategoryItemResponse.removeObservers(this)
        categoriesViewModel.deleteCategoryItem(categoryItemId)

        categoriesViewModel.deleteCategoryItemResponse.observe(
            this
        ) { response ->
            when (response) {
                is Resource.Success -> {

                    categoriesViewModel.loading.value = false

                    Toast.makeText(
                        this,
                        getString(R.string.category_item_deleted),
                        Toast.LENGTH_LONG
                    ).show()

                    finish()
                }
                is Resource.Failure -> {
                    categoriesViewModel.loading.value = false

                    // The error code decides the message: 422 gets a specific explanation and any
                    // other failure a generic one.
                    when (response.errorCode) {
                        // the item is still referenced by other records
                        422 -> {
                            Toast.makeText(
                                this,
                                getString(R.string.cant_delete_category_item) + " "+ getString(R.string.dependent_items_exsists),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        else ->{
                            Toast.makeText(
                                this,
                                getString(R.string.something_went_wrong),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                }
                is Resource.Loading -> {
                    categoriesViewModel.loading.value = true
                }
            }
        }
    }

    private fun getCategoryItemDetails(categoryItemId: String) {
        // Called only once, from initVars, so unlike the other requests no earlier observer is
        // cleared first.
        categoriesViewModel.getCategoryItem(categoryItemId)

        categoriesViewModel.categoryItemResponse.observe(
            this
        ) { response ->
            when (response) {
                is Resource.Success -> {
                    setupFieldsEditMode(response.value)
                }
                is Resource.Failure -> {
                    // On failure only the loading indicator stops. The name and code fields stay
                    // empty and no icon is set, so saving is blocked until the user fills them in
                    // and adds an icon.
                    categoriesViewModel.loading.value = false
                }
                is Resource.Loading -> {
                    categoriesViewModel.loading.value = true

                }
            }
        }
    }

    /**
     * Fills the form from the fetched item and passes its icon as a URL. This marks the attachment
     * as present with attachmentType 2 and leaves isAttachmentEdited false.
     */
    private fun setupFieldsEditMode(categoryItem: ItemCategory) {
        categoryNameInputLayout.visibility = View.GONE
        categoryItemNameInputLayout.editText!!.setText(categoryItem.name)
        categoryItemCodeInputLayout.editText!!.setText(categoryItem.code)
        onAttachmentAdded(null, categoryItem.icon)

        categoriesViewModel.loading.value = false
    }

    private fun validateInput(): Boolean {
        categoryItemName = categoryItemNameInputLayout.editText!!.text.toString()
        categoryItemCode = categoryItemCodeInputLayout.editText!!.text.toString()

        // The same string serves as both the invalid-input and the empty-input message for each
        // field.
        val nameValidationError = getString(R.string.enter_expenses_category_item)
        val messageForNullInput = getString(R.string.enter_expenses_category_item)

        // Each check is stored in its own variable before they are combined. So both field errors
        // and the icon toast appear in one pass, instead of stopping at the first failure.
        val isNameValid: Boolean = InputValidationUtils.validateInput(
            categoryItemNameInputLayout,
            nameValidationError,
            messageForNullInput,
            InputValidationUtils.isNotEmptyString(categoryItemNameInputLayout.editText!!.text.toString())
        )

        val codeValidationError = getString(R.string.enter_category_item_code)
        val messageForNullCode = getString(R.string.enter_category_item_code)

        val isCodeValid: Boolean = InputValidationUtils.validateInput(
            categoryItemCodeInputLayout,
            codeValidationError,
            messageForNullCode,
            InputValidationUtils.isNotEmptyString(categoryItemCodeInputLayout.editText!!.text.toString())
        )


        if (!isAttachmentAdded) {
            Toast.makeText(
                this,
                getString(R.string.icon_not_added),
                Toast.LENGTH_LONG
            ).show()

        }

        return (isNameValid && isCodeValid && isAttachmentAdded)
    }

    /**
     * Only a RESULT_OK result is handled, so cancelling the camera or gallery leaves the current
     * icon as it was. Both request codes treat the picked file the same way. isAttachmentEdited is
     * raised only in edit mode, because add always sends the logo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val file = ImagePicker.getFile(data)!!
            if (requestCode == REQUEST_TAKE_PHOTO) {
                onAttachmentAdded(file, null)
                if (editMode) {
                    isAttachmentEdited = true
                }
            } else if (requestCode == REQUEST_GALLERY_PHOTO) {
                onAttachmentAdded(file, null)
                if (editMode) {
                    isAttachmentEdited = true
                }
            }
        }
    }

    internal fun openSelectImageDialog() {

        val items = arrayOf<CharSequence>(
            getString(R.string.take_photo),
            getString(R.string.select_from_gallery),
            getString(R.string.cancel)
        )

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_attachment))

        // The tapped entry is matched by comparing its text with the resource strings, not by its
        // index.
        builder.setItems(items) { dialog, item ->
            if (items[item] == getString(R.string.take_photo)) {
                isCamera = true
                // openCamera and openGallery receive the request codes that onActivityResult later
                // checks.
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

    /**
     * Takes a local file or a URL. A file is decoded and stored as Base64 with attachmentType 1,
     * and a URL is stored as it is with type 2. If both are given, the URL wins because its branch
     * runs second. With both null, only the layout switch and the flag change.
     */
    private fun onAttachmentAdded(imageFile: File?, imageUrl: String?) {

        if (imageFile != null) {
            attachmentBitmap = BitmapFactory.decodeFile(imageFile.path)
            attachmentImageView.loadImageFile(imageFile, R.drawable.placeholder)

            attachmentType = 1
            categoryItemLogo = attachmentBitmap!!.toBase64String()
        }

        if (imageUrl != null) {
            attachmentImageView.loadImage(imageUrl, R.drawable.placeholder)

            attachmentType = 2
            categoryItemLogo = imageUrl
        }

        addAttachmentIcon.visibility = View.GONE
        addedAttachmentLayout.visibility = View.VISIBLE

        isAttachmentAdded = true
    }

    /**
     * Only the flag and the visibility change, so categoryItemLogo and attachmentType still hold
     * the old image. validateInput blocks sending until a new image is added, and adding it
     * overwrites both.
     */
    private fun onAttachmentRemoved() {
        mPhotoFile = null
        isAttachmentAdded = false

        addAttachmentIcon.visibility = View.VISIBLE
        addedAttachmentLayout.visibility = View.GONE
    }

    /**
     * Uses the AppCompat AlertDialog, while the other dialogs here use android.app.AlertDialog.
     * Deletion runs only from the positive button.
     */
    private fun showDeleteDialog() {
        val dialog: androidx.appcompat.app.AlertDialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
        dialog.setTitle(getString(R.string.delete_category_item))
        dialog.setMessage(getString(R.string.sure_to_delete_category_item))
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, getString(R.string.delete)
        ) { _, _ ->
            deleteCategoryItem(categoryItemId)
        }

        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)
        ) { _, _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    // Permissions Section
    internal fun requestPermissions() {
        // Asks for the storage and camera permissions together under code 33. The outcome comes
        // back through setupObserver, not as a return value.
        LiveDataPermissionManager.requestPermissions(
            this,
            REQUEST_PERMISSIONS_CODE,
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )
    }

    /**
     * Handles each permission outcome. Granted opens the image source dialog and a plain denial
     * does nothing. ShowRational asks again. A permanent denial offers to open the app's system
     * settings, where the permissions can still be granted.
     */
    override fun setupObserver(permissionResultLiveData: LiveData<PermissionResult>) {
        permissionResultLiveData.observe(
            getCurrentOwner()
        ) { result ->
            when (result) {
                is PermissionResult.PermissionGranted -> {
                    openSelectImageDialog()
                }

                is PermissionResult.PermissionDenied -> {

                }

                is PermissionResult.ShowRational -> {
                    // Requesting again when a rationale is due repeats the system prompt without
                    // showing an explanation first.
                    requestPermissions()
                }

                is PermissionResult.PermissionDeniedPermanently -> {

                    val builder = AlertDialog.Builder(this)

                    builder.setMessage(getString(R.string.rationale_content))
                        .setTitle(getString(R.string.rationale_title))

                    builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                        openAppSystemSettings()
                    }
                    builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.show()

                }
            }
        }
    }
}
