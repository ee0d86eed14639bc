// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** The host's icons: blank placeholders that know their names. */
object AllIcons {
  class NamedIcon(private val name: String) : Icon {
    /**
     * Paints nothing in this stub, and each icon here reports 16 by 16, while the platform's icons
     * draw images loaded from its resources.
     */
    override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
    override fun getIconWidth(): Int = 16
    override fun getIconHeight(): Int = 16
    override fun toString(): String = name
  }

  object Actions {
    @JvmField val Execute: Icon = NamedIcon("Execute")
    @JvmField val Suspend: Icon = NamedIcon("Suspend")
    @JvmField val Restart: Icon = NamedIcon("Restart")
    @JvmField val MenuSaveall: Icon = NamedIcon("MenuSaveall")
    @JvmField val Checked: Icon = NamedIcon("Checked")
    @JvmField val Refresh: Icon = NamedIcon("Refresh")
    @JvmField val Help: Icon = NamedIcon("Help")
    @JvmField val More: Icon = NamedIcon("More")
  }

  object Ide {
    @JvmField val ErrorPoint: Icon = NamedIcon("ErrorPoint")
    @JvmField val External_link_arrow: Icon = NamedIcon("External_link_arrow")
  }

  object Windows {
    @JvmField val CloseActive: Icon = NamedIcon("CloseActive")
    @JvmField val CloseInactive: Icon = NamedIcon("CloseInactive")
  }

  object General {
    @JvmField val InspectionsOK: Icon = NamedIcon("InspectionsOK")
    @JvmField val Error: Icon = NamedIcon("Error")
    @JvmField val Warning: Icon = NamedIcon("Warning")
    @JvmField val ErrorDialog: Icon = NamedIcon("ErrorDialog")
    @JvmField val WarningDialog: Icon = NamedIcon("WarningDialog")
    @JvmField val GearPlain: Icon = NamedIcon("GearPlain")
    @JvmField val ShowInfos: Icon = NamedIcon("ShowInfos")
    @JvmField val Add: Icon = NamedIcon("Add")
    @JvmField val Settings: Icon = NamedIcon("Settings")
  }

  object Nodes {
    @JvmField val Module: Icon = NamedIcon("Module")
    @JvmField val DataTables: Icon = NamedIcon("DataTables")
    @JvmField val Plugin: Icon = NamedIcon("Plugin")
    @JvmField val Pluginobsolete: Icon = NamedIcon("Pluginobsolete")
    @JvmField val Unknown: Icon = NamedIcon("Unknown")
    @JvmField val Folder: Icon = NamedIcon("Folder")
  }

  object Debugger {
    @JvmField val Db_exception_breakpoint: Icon = NamedIcon("Db_exception_breakpoint")
    @JvmField val Db_muted_breakpoint: Icon = NamedIcon("Db_muted_breakpoint")
    @JvmField val Db_muted_disabled_breakpoint: Icon = NamedIcon("Db_muted_disabled_breakpoint")
    @JvmField val Console: Icon = NamedIcon("Console")
  }
}
