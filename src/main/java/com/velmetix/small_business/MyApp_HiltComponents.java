/*
 * Defines the app's tree of Dagger components and the modules that join each parent to its child
 * builders. SingletonC is the root. It installs builder modules for ActivityRetainedC and
 * ServiceC. ActivityRetainedC does the same for ActivityC and ViewModelC, ActivityC for FragmentC
 * and ViewC, and FragmentC for ViewWithFragmentC. Each component implements injector interfaces
 * for the classes it injects, plus entry-point interfaces through which Hilt's runtime managers
 * fetch the next builder down.
 */
package com.velmetix.small_business;

import androidx.hilt.lifecycle.ViewModelFactoryModules;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.velmetix.small_business.di.DbModule;
import com.velmetix.small_business.di.NetworkModule;
import com.velmetix.small_business.di.RepositoryModule;
import com.velmetix.small_business.di.UtilsModule;
import com.velmetix.small_business.ui.auth.AuthViewModel_HiltModules;
import com.velmetix.small_business.ui.auth.company_login.CompanyLoginActivity_GeneratedInjector;
import com.velmetix.small_business.ui.auth.employee_login.EmployeeLoginActivity_GeneratedInjector;
import com.velmetix.small_business.ui.auth.splash.SplashActivity_GeneratedInjector;
import com.velmetix.small_business.ui.categories.AddCategoryActivity_GeneratedInjector;
import com.velmetix.small_business.ui.categories.AddCategoryItemActivity_GeneratedInjector;
import com.velmetix.small_business.ui.categories.CategoriesFragment_GeneratedInjector;
import com.velmetix.small_business.ui.categories.CategoriesViewModel_HiltModules;
import com.velmetix.small_business.ui.categories.CategoryItemsActivity_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.ExpensesBaseFragment_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.ExpensesViewModel_HiltModules;
import com.velmetix.small_business.ui.expenses.add.AddEditExpensesActivity_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.add.AddExpensesWizardActivity_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.add.SelectCategoryFragment_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.add.SelectItemCategoryFragment_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.add.SelectOptionalValuesFragment_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.add.SelectProductFragment_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.listing.ExpensesFilteredFragment_GeneratedInjector;
import com.velmetix.small_business.ui.expenses.listing.ExpensesFragment_GeneratedInjector;
import com.velmetix.small_business.ui.home.HomeActivity_GeneratedInjector;
import com.velmetix.small_business.ui.home.home_fragments.HomeScreenFragment_GeneratedInjector;
import com.velmetix.small_business.ui.incomes.IncomeViewModel_HiltModules;
import com.velmetix.small_business.ui.incomes.IncomesFragment_GeneratedInjector;
import com.velmetix.small_business.ui.incomes.add.AddIncomeActivity_GeneratedInjector;
import com.velmetix.small_business.ui.incomes.add.AddIncomeOptionalValuesFragment_GeneratedInjector;
import com.velmetix.small_business.ui.incomes.details.IncomeDetailsActivity_GeneratedInjector;
import com.velmetix.small_business.ui.payments.PaymentViewModel_HiltModules;
import com.velmetix.small_business.ui.payments.PaymentsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.payments.activities.PaymentCrudActivity_GeneratedInjector;
import com.velmetix.small_business.ui.payments.adapters.FilteredPaymentsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.payments.fragments.BasePaymentsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.payments.fragments.PaymentOpeningBalanceFragment_GeneratedInjector;
import com.velmetix.small_business.ui.product_groups.activities.ProductGroupCRUDActivity_GeneratedInjector;
import com.velmetix.small_business.ui.product_groups.activities.ProductItemCRUDActivity_GeneratedInjector;
import com.velmetix.small_business.ui.product_groups.activities.ProductItemsActivity_GeneratedInjector;
import com.velmetix.small_business.ui.product_groups.fragments.ProductGroupsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel_HiltModules;
import com.velmetix.small_business.ui.register_company.activities.RegisterCompanyActivity_GeneratedInjector;
import com.velmetix.small_business.ui.register_company.viewmodel.RegisterCompanyViewModel_HiltModules;
import com.velmetix.small_business.ui.settings.SettingsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.stats.StatsViewModel_HiltModules;
import com.velmetix.small_business.ui.stats.expenses_stats.CategoriesStatsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.stats.expenses_stats.ExpensesStatsBaseFragment_GeneratedInjector;
import com.velmetix.small_business.ui.stats.expenses_stats.ExpensesStatsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.stats.income_stats.ExpensesIncomesStatsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.stats.income_stats.IncomeStatsBaseFragment_GeneratedInjector;
import com.velmetix.small_business.ui.stats.income_stats.IncomesStatsFragment_GeneratedInjector;
import com.velmetix.small_business.ui.todo.AddToDoItemActivity_GeneratedInjector;
import com.velmetix.small_business.ui.todo.NewToDoFragment_GeneratedInjector;
import com.velmetix.small_business.ui.todo.ToDoListFragment_GeneratedInjector;
import com.velmetix.small_business.ui.todo.ToDoViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * The types only work as a set: each builder module names a sibling component, and each component
 * lists sibling modules.
 */
public final class MyApp_HiltComponents {

  /**
   * Leaf component for views tied to a fragment. Only FragmentC can reach its builder, because
   * only FragmentC installs ViewWithFragmentCBuilderModule and exposes it through
   * ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint. It declares no modules, so it
   * holds only the bindings of its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /** This is a {@link ViewWithFragmentComponentBuilder} for {@link ViewWithFragmentC} */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment component, child of ActivityC. A fragment gets an inject method here only if its
   * injector interface is listed. Two FilteredPaymentsFragment injectors from different packages
   * are both listed, and one is written by its full name because the simple names clash.
   * DefaultViewModelFactories.FragmentEntryPoint is where a fragment gets its ViewModel factory.
   */
  @Subcomponent(
      modules = {
          MyApp_HiltComponents.ViewWithFragmentCBuilderModule.class,
          ViewModelFactoryModules.FragmentModule.class
      }
  )
  public abstract static class FragmentC implements CategoriesFragment_GeneratedInjector, ExpensesBaseFragment_GeneratedInjector, SelectCategoryFragment_GeneratedInjector, SelectItemCategoryFragment_GeneratedInjector, SelectOptionalValuesFragment_GeneratedInjector, SelectProductFragment_GeneratedInjector, ExpensesFilteredFragment_GeneratedInjector, ExpensesFragment_GeneratedInjector, HomeScreenFragment_GeneratedInjector, IncomesFragment_GeneratedInjector, AddIncomeOptionalValuesFragment_GeneratedInjector, PaymentsFragment_GeneratedInjector, FilteredPaymentsFragment_GeneratedInjector, BasePaymentsFragment_GeneratedInjector, com.velmetix.small_business.ui.payments.fragments.FilteredPaymentsFragment_GeneratedInjector, PaymentOpeningBalanceFragment_GeneratedInjector, ProductGroupsFragment_GeneratedInjector, SettingsFragment_GeneratedInjector, CategoriesStatsFragment_GeneratedInjector, ExpensesStatsBaseFragment_GeneratedInjector, ExpensesStatsFragment_GeneratedInjector, ExpensesIncomesStatsFragment_GeneratedInjector, IncomeStatsBaseFragment_GeneratedInjector, IncomesStatsFragment_GeneratedInjector, NewToDoFragment_GeneratedInjector, ToDoListFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /** This is a {@link FragmentComponentBuilder} for {@link FragmentC} */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached straight to an activity. ActivityC reaches it through
   * ViewCBuilderModule and ViewComponentManager.ViewComponentBuilderEntryPoint, and it declares no
   * modules of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /** This is a {@link ViewComponentBuilder} for {@link ViewC} */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-ViewModel component. It holds the BindsModule of each ViewModel group, and every group
   * listed here also has its KeyModule on ActivityRetainedC, so a new group needs an entry in both
   * lists. HiltViewModelFactory.ViewModelFactoriesEntryPoint is how the factory reads these
   * bindings back out. The second PaymentViewModel module is written by its full name because its
   * simple name matches the first.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.BindsModule.class,
          CategoriesViewModel_HiltModules.BindsModule.class,
          ExpensesViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          IncomeViewModel_HiltModules.BindsModule.class,
          PaymentViewModel_HiltModules.BindsModule.class,
          com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel_HiltModules.BindsModule.class,
          ProductGroupViewModel_HiltModules.BindsModule.class,
          RegisterCompanyViewModel_HiltModules.BindsModule.class,
          StatsViewModel_HiltModules.BindsModule.class,
          ToDoViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    /** This is a {@link ViewModelComponentBuilder} for {@link ViewModelC} */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity component, child of ActivityRetainedC, with an injector interface for each activity
   * that gets members injected. Its FragmentC and ViewC builder modules, together with the
   * matching manager entry points, are how the activity's fragments and views get their
   * components. The ViewModel-creator entry point reads the ViewModelC builder, which this
   * component inherits from ActivityRetainedC rather than installing itself.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          ViewModelFactoryModules.ActivityModule.class
      }
  )
  public abstract static class ActivityC implements CompanyLoginActivity_GeneratedInjector, EmployeeLoginActivity_GeneratedInjector, SplashActivity_GeneratedInjector, AddCategoryActivity_GeneratedInjector, AddCategoryItemActivity_GeneratedInjector, CategoryItemsActivity_GeneratedInjector, AddEditExpensesActivity_GeneratedInjector, AddExpensesWizardActivity_GeneratedInjector, HomeActivity_GeneratedInjector, AddIncomeActivity_GeneratedInjector, IncomeDetailsActivity_GeneratedInjector, PaymentCrudActivity_GeneratedInjector, ProductGroupCRUDActivity_GeneratedInjector, ProductItemCRUDActivity_GeneratedInjector, ProductItemsActivity_GeneratedInjector, RegisterCompanyActivity_GeneratedInjector, AddToDoItemActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    /** This is a {@link ActivityComponentBuilder} for {@link ActivityC} */
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.KeyModule.class,
          CategoriesViewModel_HiltModules.KeyModule.class,
          ExpensesViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          IncomeViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          PaymentViewModel_HiltModules.KeyModule.class,
          com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel_HiltModules.KeyModule.class,
          ProductGroupViewModel_HiltModules.KeyModule.class,
          RegisterCompanyViewModel_HiltModules.KeyModule.class,
          StatsViewModel_HiltModules.KeyModule.class,
          ToDoViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    /** This is a {@link ActivityRetainedComponentBuilder} for {@link ActivityRetainedC} */
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component, child of SingletonC through ServiceCBuilderModule. It lists no injectors
   * and no modules, so it supplies only inherited bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /** This is a {@link ServiceComponentBuilder} for {@link ServiceC} */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DbModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          UtilsModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MyApp_GeneratedInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Listing ViewWithFragmentC as this module's subcomponent makes its Builder injectable wherever
   * the module is installed, and that is only in FragmentC.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes that Builder as ViewWithFragmentComponentBuilder, the type the fragment's view entry
     * point returns. Without this binding the entry point on FragmentC would have nothing to
     * return.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Gives ActivityC, the only component that installs this module, an injectable FragmentC
   * builder.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Binds it as FragmentComponentBuilder, the type FragmentComponentManager asks ActivityC for
     * through its entry point.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Gives ActivityC, its only installer, an injectable ViewC builder.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Publishes that builder as ViewComponentBuilder to match the return type of
     * ViewComponentManager.ViewComponentBuilderEntryPoint.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed only on ActivityRetainedC. ViewModelC is therefore a child of the retained
   * component, not of ActivityC: it sees retained and singleton bindings but none that exist only
   * in ActivityC.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Binds it as ViewModelComponentBuilder. ActivityC's ViewModel-creator entry point can reach
     * this type because ActivityC is also a child of ActivityRetainedC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed only on ActivityRetainedC, which makes each ActivityC a child of the retained
   * component.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Binds the builder as ActivityComponentBuilder, the type returned by
     * ActivityComponentManager.ActivityComponentBuilderEntryPoint on ActivityRetainedC.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed on SingletonC, giving the root an injectable ActivityRetainedC builder.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Binds it as ActivityRetainedComponentBuilder for SingletonC's matching builder entry point.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on SingletonC, so each ServiceC is a direct child of the root.
   */
  @dagger.Module(
      subcomponents =
          MyApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Binds the builder as ServiceComponentBuilder, the type
     * ServiceComponentManager.ServiceComponentBuilderEntryPoint returns from SingletonC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Private so the outer class is never instantiated; only its nested types are used.
   */
  private MyApp_HiltComponents() {
  }
}
