// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor

/** A caret moved, or was added or removed. */
class CaretEvent(val editor: Editor, val caret: Caret?)
