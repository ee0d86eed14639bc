// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

import java.util.UUID

/** The id of this installation: here one a run, as the start keeps no files of its own. */
object PermanentInstallationID {
  private val id = UUID.randomUUID().toString()

  @JvmStatic
  fun get(): String = id
}
