/*
 * Injects the subclass's fields from Hilt's activity component as soon as the activity's context
 * is available, which is at the start of onCreate. A lock guards lazy creation of the component
 * manager, which serves both injection and generatedComponent. The default view-model factory is
 * wrapped so Hilt can build view models for this activity.
 */
package com.velmetix.small_business.ui.payments.activities;

import android.content.Context;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import com.velmetix.small_business.ui.base.BaseActivity;
import com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt's base for PaymentCrudActivity, written by hand in Hilt's manner: PaymentCrudActivity gets its fields from the activity component. */
public abstract class Hilt_PaymentCrudActivity extends BaseActivity<PaymentViewModel> implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a manager built under the lock is seen fully built by other threads.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Guards against injecting the same instance twice.
   */
  private boolean injected = false;

  {
    // Added in an instance initializer so it exists before onCreate is dispatched.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked: the lock is taken only while the manager is still missing.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Flag first, so re-entry does nothing. The casts hold only for a PaymentCrudActivity
      // instance.
      injected = true;
      ((PaymentCrudActivity_GeneratedInjector) generatedComponent()).injectPaymentCrudActivity(UnsafeCasts.<PaymentCrudActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory with Hilt's activity factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
