/*
 * Provides one shared DateUtility, which depends on the SessionManager singleton from DbModule, so
 * Dagger resolves that first.
 */
package com.velmetix.small_business.di

import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.utils.DateUtility

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object UtilsModule {

    @Singleton
    @Provides
    fun provideDateUtility(
        sessionManager: SessionManager
    ) =
        DateUtility(sessionManager)
}
