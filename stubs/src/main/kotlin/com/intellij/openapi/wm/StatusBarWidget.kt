// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import java.awt.event.MouseEvent
import javax.swing.Icon
import com.intellij.util.Consumer

/** A widget of the status bar. */
interface StatusBarWidget {
  fun ID(): String

  fun getPresentation(): WidgetPresentation? = null

  interface WidgetPresentation {
    fun getTooltipText(): String?
    fun getClickConsumer(): Consumer<MouseEvent>?
  }

  interface IconPresentation : WidgetPresentation {
    fun getIcon(): Icon?
  }
}
