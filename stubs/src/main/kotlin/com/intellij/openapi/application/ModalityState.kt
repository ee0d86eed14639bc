// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** Which modal dialogs UI work may run under; the start has none. */
class ModalityState private constructor() {
  companion object {
    private val ANY = ModalityState()

    @JvmStatic
    fun any(): ModalityState = ANY

    /**
     * One state for any component.
     */
    @JvmStatic
    fun stateForComponent(component: java.awt.Component): ModalityState = ANY

    @JvmStatic
    fun defaultModalityState(): ModalityState = ANY

    @JvmStatic
    fun current(): ModalityState = ANY

    @JvmStatic
    fun nonModal(): ModalityState = ANY
  }
}
