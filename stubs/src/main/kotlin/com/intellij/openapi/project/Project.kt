// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

/** A project opened from a folder. Its services are made on first use. Kotlin callers read `name`, `basePath` as properties. */
interface Project {
  val name: String
  val basePath: String?
  val isDisposed: Boolean get() = false
  val messageBus: com.intellij.util.messages.MessageBus
  fun <T> getService(serviceClass: Class<T>): T
}
