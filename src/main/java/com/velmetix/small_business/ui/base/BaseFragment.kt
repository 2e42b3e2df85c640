/*
 * Fragment version of the base activity. In onCreate it takes the view model from the subclass and
 * builds a progress dialog. In onCreateView it wraps the subclass layout in the shared base frame
 * and ties the loading overlay's visibility to the view model's loading value.
 */
package com.velmetix.small_business.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.utils.progress_dialog.AppProgressDialog

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    protected lateinit var baseViewModel: VM
    protected lateinit var frameLayout: FrameLayout
    protected lateinit var loadingFrameLayout: FrameLayout

    protected lateinit var loadingDialog: AppProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must happen here, before onCreateView, because the loading observer there reads
        // baseViewModel.
        baseViewModel = getViewModel()
        loadingDialog = AppProgressDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.activity_base, container, false)

        frameLayout = view.findViewById(R.id.activity_base_container)
        loadingFrameLayout = view.findViewById(R.id.activity_base_loading_view)

        layoutInflater.inflate(
            getFragmentView(),
            frameLayout,
            true
        )

        // The observer is registered on each view creation with whatever owner the subclass
        // returns. True shows the overlay; null or false hides it.
        baseViewModel.loading.observe(getCurrentOwner(), object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t != null && t) {
                    loadingFrameLayout.visibility = View.VISIBLE
                } else {
                    loadingFrameLayout.visibility = View.GONE
                }
            }
        })

        return view
    }

    abstract fun getFragmentView(): Int

    abstract fun getViewModel(): VM

    abstract fun getCurrentOwner(): LifecycleOwner

    abstract fun getErrorCallBack(): ErrorCallBack?

}
