package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger

/**
 * Failures that users meet in normal work (no network, a broken widget package) are warnings; in internal and test
 * runs they are errors, so that they are seen.
 */
fun Logger.errorOrWarn(message: String, t: Throwable? = null) {
  val application = ApplicationManager.getApplication()
  // With no application, as outside the IDE, the run counts as a normal one, so the failure is
  // only a warning.
  if (application != null && (application.isInternal || application.isUnitTestMode)) error(message, t) else warn(message, t)
}
