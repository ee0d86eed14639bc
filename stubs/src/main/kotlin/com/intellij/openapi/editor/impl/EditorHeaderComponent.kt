// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import javax.swing.JPanel

/** A panel shown above an editor's text. */
open class EditorHeaderComponent : JPanel()
