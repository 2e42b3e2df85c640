/*
 * Wraps MutableLiveData so each set value is delivered once. setValue raises a pending flag, and
 * the observer wrapper clears it atomically before forwarding, so a later subscription, such as
 * after a configuration change, gets no replay. With several observers, only the first one to run
 * receives each value.
 */
package com.velmetix.small_business.utils.data

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    companion object {
        private val TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        // Forward only values that were set since the last delivery
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Sets a null value.
     */
    fun call() {
        // Fires the event with no payload; observers still get it because setValue raises the
        // pending flag.
        setValue(null)
    }
}
