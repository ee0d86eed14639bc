// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

/** Whether the project's indexes are being built: never, here. */
object DumbService {
  @JvmStatic
  fun isDumb(project: Project): Boolean = false
}
