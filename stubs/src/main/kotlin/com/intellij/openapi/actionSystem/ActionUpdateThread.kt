// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** The thread an action's update runs on. */
enum class ActionUpdateThread { BGT, EDT }
