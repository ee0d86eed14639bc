// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** Where UI work runs; the stand-in host runs it in place, on the caller's thread. */
class AppUIExecutor private constructor() {
  companion object {
    @JvmStatic
    fun onWriteThread(): AppUIExecutor = AppUIExecutor()
  }
}
