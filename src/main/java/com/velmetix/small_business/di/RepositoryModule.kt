/*
 * Tells Dagger how to build the data repositories, each as a singleton so every injection point in
 * the component shares one instance. Return types are inferred from the constructor calls.
 */
package com.velmetix.small_business.di

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.data.repository.AuthRepository
import com.velmetix.small_business.data.repository.CategoriesRepository
import com.velmetix.small_business.data.repository.CompanyRegisterRepository
import com.velmetix.small_business.data.repository.ExpensesRepository
import com.velmetix.small_business.data.repository.ProductsRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object RepositoryModule {

    @Singleton
    @Provides
    fun provideAuthRepository(
        apiHelper: ApiHelper,
        sessionManager: SessionManager
    ) = AuthRepository(apiHelper, sessionManager)

    @Singleton
    @Provides
    fun provideExpensesRepository(
        apiHelper: ApiHelper
    ) = ExpensesRepository(apiHelper)

    @Singleton
    @Provides
    fun provideProductsRepository(
        apiHelper: ApiHelper
    ) = ProductsRepository(apiHelper)

    @Singleton
    @Provides
    fun provideCategoriesRepository(
        apiHelper: ApiHelper
    ) = CategoriesRepository(apiHelper)

    /**
     * The function name says RegisterCompany while the class is CompanyRegisterRepository; Dagger
     * matches by type, so only the return type matters.
     */
    @Singleton
    @Provides
    fun provideRegisterCompanyRepository(
        apiHelper: ApiHelper
    ) = CompanyRegisterRepository(apiHelper)
}
