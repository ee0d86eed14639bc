// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** The host's icons: blank placeholders that know their names. */
object AllIcons {
  class NamedIcon(private val name: String) : Icon {
    override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
    override fun getIconWidth(): Int = 16
    override fun getIconHeight(): Int = 16
    override fun toString(): String = name
  }

  object General {
    @JvmField val InspectionsOK: Icon = NamedIcon("InspectionsOK")
    @JvmField val Error: Icon = NamedIcon("Error")
    @JvmField val Warning: Icon = NamedIcon("Warning")
    @JvmField val ErrorDialog: Icon = NamedIcon("ErrorDialog")
    @JvmField val WarningDialog: Icon = NamedIcon("WarningDialog")
    @JvmField val GearPlain: Icon = NamedIcon("GearPlain")
    @JvmField val ShowInfos: Icon = NamedIcon("ShowInfos")
    @JvmField val Settings: Icon = NamedIcon("Settings")
  }

  object Actions {
    @JvmField val Help: Icon = NamedIcon("Help")
  }

  object Nodes {
    @JvmField val Module: Icon = NamedIcon("Module")
    @JvmField val DataTables: Icon = NamedIcon("DataTables")
  }
}
