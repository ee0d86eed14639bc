// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** A progress indicator that shows nothing. */
open class EmptyProgressIndicator : com.intellij.openapi.progress.util.ProgressIndicatorBase()
