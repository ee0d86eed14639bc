// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.Callable;

/** Runs a computation that stops when its progress is cancelled. */
public final class ApplicationUtil {
  public static <T> T runWithCheckCanceled(Callable<? extends T> callable, ProgressIndicator indicator) throws Exception {
    // Checked only once, beforehand.
    if (indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
    return callable.call();
  }
}
