/*
 * Component for state that outlives a single activity instance. It holds the application component
 * and a retained lifecycle that is created lazily and then cached. It also builds activity
 * components as children of itself.
 */
package app.di2;

public final class ActivityRetainedComponent implements
    dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    dagger.hilt.android.components.ActivityRetainedComponent,
    dagger.hilt.internal.GeneratedComponent {
  public final ActivityRetainedComponent self;

  public final AppComponentImpl singletonComponent;

  public final javax.inject.Provider<Object> provider;

  public ActivityRetainedComponent(AppComponentImpl singletonComponent) {
    this.self = this;
    this.singletonComponent = singletonComponent;
    // DoubleCheck wraps the constructor reference, so the first get creates one
    // RetainedLifecycleImpl and every later get returns that same instance.
    this.provider = dagger.internal.DoubleCheck.provider(
        (dagger.internal.Provider<Object>) dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl::new);
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
    // Returns a new builder on each call and passes it both this component and the application
    // component.
    return new ComponentBuilders.Activity(singletonComponent, this);
  }

  @Override
  public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return (dagger.hilt.android.ActivityRetainedLifecycle) provider.get();
  }
}
