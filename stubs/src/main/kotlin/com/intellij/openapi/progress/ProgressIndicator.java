// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress;

/** Progress of a running task: the start prints nothing of it. */
public interface ProgressIndicator {
  boolean isIndeterminate();

  void setIndeterminate(boolean indeterminate);

  String getText2();

  void setText2(String text);

  double getFraction();

  void setFraction(double fraction);

  default boolean isCanceled() { return false; }

  /**
   * Does nothing here; IntelliJ throws ProcessCanceledException when cancelled.
   */
  default void checkCanceled() {}
}
