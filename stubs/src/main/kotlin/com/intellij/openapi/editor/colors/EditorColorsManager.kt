// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors

import java.awt.Color

/** The editor colour schemes: the stand-in has the light default one. */
open class EditorColorsManager {
  open val globalScheme: EditorColorsScheme = object : EditorColorsScheme {
    override fun getName(): String = "Default"
    override fun getDefaultBackground(): Color = Color.WHITE
    override fun getDefaultForeground(): Color = Color.BLACK
  }

  /** Whether the global scheme is a dark one: the stand-in's is light. */
  open val isDarkEditor: Boolean
    get() = false

  /** The scheme of the current look and feel: the stand-in has one scheme. */
  open val schemeForCurrentUITheme: EditorColorsScheme
    get() = globalScheme

  companion object {
    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<EditorColorsListener> =
      com.intellij.util.messages.Topic.create("EditorColorsListener", EditorColorsListener::class.java)

    private val theInstance = EditorColorsManager()

    /**
     * This is one fixed instance here; the IDE gets it as an application service.
     */
    @JvmStatic
    fun getInstance(): EditorColorsManager = theInstance
  }
}
