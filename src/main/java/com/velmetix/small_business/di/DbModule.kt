/*
 * Supplies app-wide storage objects as singletons: one private SharedPreferences file named by
 * PrefConstants.APP_PREF_NAME, and one SessionManager.
 */
package com.velmetix.small_business.di

import android.content.Context
import android.content.SharedPreferences

import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.data.pref.constants.PrefConstants

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
object DbModule {

    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext app: Context): SharedPreferences =
        app.getSharedPreferences(PrefConstants.APP_PREF_NAME, Context.MODE_PRIVATE)

    @Provides
    @Singleton
    fun provideSessionManager(
        @ApplicationContext context: Context,
    ): SessionManager = SessionManager(context)
}
