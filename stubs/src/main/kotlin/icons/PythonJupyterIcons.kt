// Stand-in for the host IDE's API: holds only what this project calls.
package icons

import com.intellij.icons.AllIcons
import javax.swing.Icon

/** The Python plug-in's Jupyter icons: blank placeholders that know their names. */
object PythonJupyterIcons {
  @JvmField val ToolWindowJupyter: Icon = AllIcons.NamedIcon("ToolWindowJupyter")
}
