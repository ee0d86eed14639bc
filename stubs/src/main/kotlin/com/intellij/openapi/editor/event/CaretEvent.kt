// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition

/** A caret moved from [oldPosition] to [newPosition]. */
class CaretEvent(val editor: Editor, val caret: Caret?, val oldPosition: LogicalPosition, val newPosition: LogicalPosition)
