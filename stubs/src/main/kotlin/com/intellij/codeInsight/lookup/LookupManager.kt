// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

import com.intellij.openapi.editor.Editor

/** The completion popups of editors: the one shown in an editor, if any. */
object LookupManager {
  private val active = java.util.WeakHashMap<Editor, LookupEx>()

  @JvmStatic
  fun getActiveLookup(editor: Editor?): LookupEx? = synchronized(active) { active[editor] }

  @JvmStatic
  fun setActiveLookup(editor: Editor, lookup: LookupEx?) {
    synchronized(active) { if (lookup == null) active.remove(editor) else active[editor] = lookup }
  }
}
