// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij

import com.intellij.openapi.project.ModuleListener
import com.intellij.util.messages.Topic

/** Topics of a project's message bus. */
object ProjectTopics {
  @JvmField
  val MODULES: Topic<ModuleListener> = Topic("modules added or removed", ModuleListener::class.java)
}
