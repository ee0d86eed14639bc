// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import javax.swing.JComponent

/** The component that shows an editor's text. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent()
