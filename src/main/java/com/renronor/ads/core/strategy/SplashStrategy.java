/*
 * Declares the operations a splash-ad handler must provide: reading a parameter map, fetching an
 * ad's resources, loading, picking a platform to show it, and pause, resume and destroy events.
 */
package com.renronor.ads.core.strategy;

import com.renronor.ads.adutil.parser.AdData;

import java.util.Map;

public abstract interface SplashStrategy
{
  public abstract void parseData(Map<String, Object> paramMap);

  public abstract void downloadResource(AdData.AdInfo paramAdInfo);

  public abstract void load();

  public abstract void chosePlatformAndShow(AdData.AdInfo paramAdInfo);

  public abstract void onPause();

  public abstract void onResume();

  public abstract void onDestroy();
}
