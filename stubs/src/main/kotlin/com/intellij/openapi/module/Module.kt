// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.module

interface Module : com.intellij.openapi.Disposable {
  val name: String
  val moduleFilePath: String
  val project: com.intellij.openapi.project.Project
  /**
   * Stays false after dispose, unlike the IDE.
   */
  val isDisposed: Boolean get() = false
  fun <T> getService(serviceClass: Class<T>): T
  override fun dispose() {}
}
