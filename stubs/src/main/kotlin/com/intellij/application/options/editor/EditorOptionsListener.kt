// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.application.options.editor

import com.intellij.util.messages.Topic

/** Told when a page of Settings | Editor is applied. */
fun interface EditorOptionsListener {
  fun changesApplied()

  companion object {
    @JvmField
    val GUTTER_ICONS_CONFIGURABLE_TOPIC: Topic<EditorOptionsListener> = Topic("gutter icons options", EditorOptionsListener::class.java)
  }
}
