/*
 * Screen interface that the gallery presenter drives: the loading state and the list adapter.
 */
package com.video.light.best.callflash.functions.main;

import androidx.recyclerview.widget.RecyclerView;

public interface ThemeGalleryView {
  void setLoading(boolean loading);
  
  void setAdapter(RecyclerView.Adapter adapter);
}
