/*
 * Contract for one gift item: its bean, its download and apply actions, and their state checks.
 */
package com.video.light.best.callflash.functions.main;

import com.video.light.best.callflash.bean.GiftBean;

public interface GiftModel {
  void apply();
  
  void download(GiftModelImpl.GiftDownloadCallback callback);
  
  GiftBean getGift();
  
  boolean isApplied();
  
  boolean isDownloaded();
}
