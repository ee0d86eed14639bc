// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

/** The user's type renderers; the stand-in has none. */
class PyUserTypeRenderersSettings {
  val applicableRenderers: List<PyUserTypeRenderer> get() = emptyList()

  companion object {
    private val instance = PyUserTypeRenderersSettings()

    @JvmStatic
    fun getInstance(): PyUserTypeRenderersSettings? = instance
  }
}
