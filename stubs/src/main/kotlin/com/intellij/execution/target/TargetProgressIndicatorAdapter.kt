// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import com.intellij.openapi.progress.ProgressIndicator

/** A target progress reported to a progress indicator. */
class TargetProgressIndicatorAdapter(val indicator: ProgressIndicator) : TargetProgressIndicator
