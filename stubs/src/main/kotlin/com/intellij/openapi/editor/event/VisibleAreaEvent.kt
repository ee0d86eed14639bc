// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Editor
import java.awt.Rectangle

/** The visible area of an editor changed. */
class VisibleAreaEvent(val editor: Editor, val oldRectangle: Rectangle?, val newRectangle: Rectangle)
