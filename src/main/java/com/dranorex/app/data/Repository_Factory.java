/*
 * Builds Repository objects from four injected providers: app info, the unauthorised and
 * authorised REST API services, and the downloader service. The constructor and create only store
 * the providers and resolve nothing. Each get() call resolves all four providers and hands the
 * values to newInstance, which calls the Repository constructor directly.
 */
package com.dranorex.app.data;

import com.dranorex.app.data.api.AuthorisedRestApiService;
import com.dranorex.app.data.api.DownloaderService;
import com.dranorex.app.data.api.UnAuthorisedRestApiService;

import common.core.app.info.AppInfo;

import javax.inject.Provider;

public final class Repository_Factory implements Provider<Repository> {
  private final Provider<AppInfo> appInfoProvider;

  private final Provider<UnAuthorisedRestApiService> unAuthorisedRestApiServiceProvider;

  private final Provider<AuthorisedRestApiService> authorisedRestApiServiceProvider;

  private final Provider<DownloaderService> downloaderServiceProvider;

  /**
   * The providers are stored without being called or null-checked, so a null provider only fails
   * later, when get() runs.
   */
  public Repository_Factory(Provider<AppInfo> appInfoProvider,
      Provider<UnAuthorisedRestApiService> unAuthorisedRestApiServiceProvider,
      Provider<AuthorisedRestApiService> authorisedRestApiServiceProvider,
      Provider<DownloaderService> downloaderServiceProvider) {
    this.appInfoProvider = appInfoProvider;
    this.unAuthorisedRestApiServiceProvider = unAuthorisedRestApiServiceProvider;
    this.authorisedRestApiServiceProvider = authorisedRestApiServiceProvider;
    this.downloaderServiceProvider = downloaderServiceProvider;
  }

  public static Repository_Factory create(Provider<AppInfo> appInfoProvider,
      Provider<UnAuthorisedRestApiService> unAuthorisedRestApiServiceProvider,
      Provider<AuthorisedRestApiService> authorisedRestApiServiceProvider,
      Provider<DownloaderService> downloaderServiceProvider) {
    return new Repository_Factory(appInfoProvider, unAuthorisedRestApiServiceProvider, authorisedRestApiServiceProvider, downloaderServiceProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build a Repository without going
   * through providers.
   */
  public static Repository newInstance(AppInfo appInfo,
      UnAuthorisedRestApiService unAuthorisedRestApiService,
      AuthorisedRestApiService authorisedRestApiService, DownloaderService downloaderService) {
    return new Repository(appInfo, unAuthorisedRestApiService, authorisedRestApiService, downloaderService);
  }

  @Override
  public Repository get() {
    // The providers are queried in argument order. No instance is kept here, so every call returns
    // a new Repository.
    return newInstance(appInfoProvider.get(), unAuthorisedRestApiServiceProvider.get(), authorisedRestApiServiceProvider.get(), downloaderServiceProvider.get());
  }
}
