// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

/** A project opened from a folder. Its services are made on first use. */
interface Project {
  fun getName(): String
  fun getBasePath(): String?
  fun <T> getService(serviceClass: Class<T>): T
}
