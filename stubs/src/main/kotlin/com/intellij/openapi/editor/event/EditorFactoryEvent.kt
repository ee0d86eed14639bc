// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Editor

/** The editor just made or released. */
class EditorFactoryEvent(val editor: Editor)
