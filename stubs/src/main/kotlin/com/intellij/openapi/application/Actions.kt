// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** Runs [action] on the UI thread: here in place, as the stand-in application does. */
fun invokeLater(action: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable(action))
