package app.di2;

public final class ActivityRetainedComponent implements
    dagger.hilt.android.internal.managers.a_2,
    dagger.hilt.android.internal.managers.f_2,
    e8.a_2 {
  public final ActivityRetainedComponent self;

  public final AppComponentImpl singletonComponent;

  public final s8.a_2 provider;

  public ActivityRetainedComponent(AppComponentImpl singletonComponent) {
    this.self = this;
    this.singletonComponent = singletonComponent;
    this.provider = f8.a_2.a(new FooterBinding());
  }
}
