// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.Disposable
import com.intellij.util.messages.MessageBus

/** A project opened from a folder. Its services are made on first use. Kotlin callers read `name`, `basePath` as properties. */
interface Project : Disposable, com.intellij.openapi.components.ComponentManager, com.intellij.openapi.util.UserDataHolder {
  val name: String
  val basePath: String?
  val isDisposed: Boolean get() = false
  /** The template of new projects; a project opened from a folder is not. */
  val isDefault: Boolean get() = false
  val isInitialized: Boolean get() = true
  fun isOpen(): Boolean = true
  val disposed: com.intellij.openapi.util.Condition<*> get() = com.intellij.openapi.util.Condition<Any?> { isDisposed }
  fun <T> getService(serviceClass: Class<T>): T
  /** Its message bus: subscriptions connected with the project as parent end when it is disposed. */
  override val messageBus: MessageBus
  override fun dispose() {}
}
