// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.keymap

import com.intellij.util.messages.Topic

/** Told when keymaps or their shortcuts change; the stand-in has no keymap editor, so nothing publishes. */
interface KeymapManagerListener {
  fun keymapAdded(keymap: Keymap) {}

  fun keymapRemoved(keymap: Keymap) {}

  fun activeKeymapChanged(keymap: Keymap?) {}

  fun shortcutChanged(keymap: Keymap, actionId: String) {}

  companion object {
    @JvmField
    val TOPIC: Topic<KeymapManagerListener> = Topic(KeymapManagerListener::class.java)
  }
}
