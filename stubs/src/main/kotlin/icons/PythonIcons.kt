// Stand-in for the host IDE's API: holds only what this project calls.
package icons

import com.intellij.ui.IconManager
import javax.swing.Icon

/** The Python plug-in's icons: blank placeholders. */
object PythonIcons {
  object Python {
    object Debug {
      @JvmField
      val SpecialVar: Icon = IconManager.getInstance().loadRasterizedIcon("icons/specialVar.svg", PythonIcons::class.java.classLoader, 0, 0)
    }
  }
}
