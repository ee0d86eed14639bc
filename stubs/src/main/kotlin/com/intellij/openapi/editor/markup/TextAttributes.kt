// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.markup

import java.awt.Color

/** The colours of a kind of text. */
class TextAttributes(var foregroundColor: Color? = null, var backgroundColor: Color? = null)
