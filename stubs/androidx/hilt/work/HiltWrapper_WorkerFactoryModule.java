/*
 * Local stand-in for androidx.hilt:hilt-work's worker-factory module (the served version needs a
 * newer Hilt and WorkManager): the app has no workers, so the module binds nothing.
 */
package androidx.hilt.work;

import dagger.Module;

@Module
public abstract class HiltWrapper_WorkerFactoryModule {
  private HiltWrapper_WorkerFactoryModule() {
  }
}
