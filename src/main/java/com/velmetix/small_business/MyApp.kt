/*
 * Application class that enables Hilt injection and plants a Timber debug tree when the app is
 * created.
 */
package com.velmetix.small_business

import android.app.Application
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

@HiltAndroidApp
class MyApp: Hilt_MyApp() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }}
