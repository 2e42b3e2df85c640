/*
 * Holds the shared LiveData for error and loading state. Loading starts as false, so a new
 * observer first receives false and hides any loading overlay.
 */
package com.velmetix.small_business.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel: ViewModel() {

    var errorMessage: MutableLiveData<Boolean> = MutableLiveData()
    var loading: MutableLiveData<Boolean> = MutableLiveData()
    var errorThrowable: MutableLiveData<Throwable> = MutableLiveData()

    init {
        loading.value = false
    }

}
