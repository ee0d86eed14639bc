// Stand-in for the host IDE's API: holds only what this project calls.
package icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

/** Icons of the database support. */
object DatabaseIcons {
  @JvmField
  val ToolWindowDatabase: Icon = IconLoader.getIcon("icons/toolWindowDatabase.svg", DatabaseIcons::class.java.classLoader)
}
