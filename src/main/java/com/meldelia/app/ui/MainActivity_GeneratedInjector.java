/*
 * Declares the hook Hilt uses to inject a MainActivity instance.
 */
package com.meldelia.app.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
