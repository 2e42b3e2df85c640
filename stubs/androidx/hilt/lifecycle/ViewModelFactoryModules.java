/*
 * Local stand-in for androidx.hilt:hilt-lifecycle-viewmodel's ViewModelFactoryModules (no served
 * version has it): the two modules the component installs. The app's view models come through
 * Hilt's own view-model factory, so these modules bind nothing.
 */
package androidx.hilt.lifecycle;

import dagger.Module;

public final class ViewModelFactoryModules {
  private ViewModelFactoryModules() {
  }

  @Module
  public abstract static class ActivityModule {
    private ActivityModule() {
    }
  }

  @Module
  public abstract static class FragmentModule {
    private FragmentModule() {
    }
  }
}
