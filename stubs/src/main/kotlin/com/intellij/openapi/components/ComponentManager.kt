// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

import com.intellij.util.messages.MessageBus

/** The application or a project: what holds services and a message bus. */
interface ComponentManager {
  val messageBus: MessageBus
}
