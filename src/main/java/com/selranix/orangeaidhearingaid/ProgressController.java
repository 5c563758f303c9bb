package com.selranix.orangeaidhearingaid;

/**
 * Implementers show or hide a progress indicator. Each startProgress call is expected to be
 * matched by stopProgress.
 */
public interface ProgressController {
  void startProgress();
  void stopProgress();
}
