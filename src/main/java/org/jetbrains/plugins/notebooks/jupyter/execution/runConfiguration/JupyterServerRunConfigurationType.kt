/*
 * Contributes a Jupyter server run configuration type that exists only when
 * ManagedServerKind.get() reports RUN_CONF. In the other modes the constructor rejects the
 * extension and the applicability checks return false. Template configurations are
 * JupyterServerRunConfiguration instances, and the options class comes from the path form's shared
 * instance. The companion holds the type ID and the lazily loaded icon. It also builds a
 * standalone factory that looks up the registered type and repeats the same mode check.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import icons.PythonJupyterIcons
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.server.ManagedServerKind
import javax.swing.Icon

class JupyterServerRunConfigurationType : SimpleConfigurationType(
  ID,
  JupyterBundle.message("jupyter.server.run.configuration.type.name"),
  JupyterBundle.message("jupyter.server.run.configuration.type.description"),
  NotNullLazyValue.atomicLazy { JUPYTER_RUN_CONFIGURATION_ICON }
) {
  // Throwing ExtensionNotApplicableException from the constructor makes the platform skip this
  // extension, so the type is never instantiated in EXTENDED or LEGACY mode.
  init {
    when (ManagedServerKind.get()) {
      ManagedServerKind.EXTENDED -> throw ExtensionNotApplicableException.create()
      ManagedServerKind.RUN_CONF -> Unit
      ManagedServerKind.LEGACY -> throw ExtensionNotApplicableException.create()
    }
  }

  override fun isDumbAware(): Boolean = true

  // The mode is read again on every call rather than cached from construction. Because the when
  // has no else branch, adding a ManagedServerKind entry will not compile until it is handled
  // here.
  override fun isApplicable(project: Project): Boolean {
    return when (ManagedServerKind.get()) {
      ManagedServerKind.EXTENDED -> false
      ManagedServerKind.RUN_CONF -> super.isApplicable(project)
      ManagedServerKind.LEGACY -> false
    }
  }

  override fun createTemplateConfiguration(project: Project): RunConfiguration =
    JupyterServerRunConfiguration(project, this, name)

  // The factory below uses the same source, so configurations from either path get the same
  // options type.
  override fun getOptionsClass() =
    JupyterServerRunConfigurationPathForm.instance().optionsClass


  companion object {
    const val ID = "JupyterServerRunConfigurationType"

    /**
     * Deferring the load means the icon is first resolved when the type's atomicLazy value is
     * read.
     */
    internal val JUPYTER_RUN_CONFIGURATION_ICON: Icon by lazy { PythonJupyterIcons.StatusBarJupyter }

    /**
     * The template name is fixed to "Jupyter Server" rather than the type's localized name. getId
     * returns the type ID, so the factory and the type share one identifier.
     */
    fun factory(): ConfigurationFactory {
      val type = ConfigurationTypeUtil.findConfigurationType(JupyterServerRunConfigurationType::class.java)
      return object : ConfigurationFactory(type) {
        override fun createTemplateConfiguration(project: Project): JupyterServerRunConfiguration =
          JupyterServerRunConfiguration(project, this, "Jupyter Server")

        override fun getOptionsClass() = JupyterServerRunConfigurationPathForm.instance().optionsClass

        override fun isApplicable(project: Project): Boolean {
          return when (ManagedServerKind.get()) {
            ManagedServerKind.EXTENDED -> false
            ManagedServerKind.RUN_CONF -> super.isApplicable(project)
            ManagedServerKind.LEGACY -> false
          }
        }

        override fun getId() = ID
      }
    }
  }
}
