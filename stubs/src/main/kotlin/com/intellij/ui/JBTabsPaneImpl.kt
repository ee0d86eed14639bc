// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import java.awt.Component
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTabbedPane

/** Tabs placed on one side. */
class JBTabsPaneImpl(project: Project?, tabPlacement: Int, parent: Disposable) {
  private val pane = JTabbedPane(tabPlacement)

  val component: JComponent get() = pane
  val tabCount: Int get() = pane.tabCount
  var selectedIndex: Int
    get() = pane.selectedIndex
    set(value) {
      pane.selectedIndex = value
    }

  /** The tabs, each with its component. */
  val tabs = Tabs()

  inner class Tabs {
    fun getTabAt(index: Int) = Tab(pane.getComponentAt(index))
  }

  class Tab(val component: Component)

  fun insertTab(title: String, icon: Icon?, component: Component, tip: String?, index: Int) = pane.insertTab(title, icon, component, tip, index)

  fun removeTabAt(index: Int) = pane.removeTabAt(index)

  fun getTitleAt(index: Int): String = pane.getTitleAt(index)
}
