// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

object ApplicationManager {
  private var application: Application? = null

  @JvmStatic
  fun getApplication(): Application = application ?: error("The application is not started")

  @JvmStatic
  fun setApplication(app: Application) {
    application = app
  }
}
