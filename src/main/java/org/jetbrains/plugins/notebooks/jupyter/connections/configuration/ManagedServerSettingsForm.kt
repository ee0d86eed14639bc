/*
 * Holds the values edited in the Jupyter managed-server settings UI and converts them to and from
 * connection-settings objects for three server kinds chosen by ManagedServerKind.get(). reset
 * copies a stored settings object into the fields for its subtype (sdk and port, settingsId, or
 * extendedFields), and getConnectionSettingsFromUI builds a new object from the same fields for
 * the current kind. The companion's managedSettingsPanel adds Kotlin UI DSL rows bound to the form
 * for that kind. The run-configuration kind gets its combo box items from a
 * RunConfigurationsPanelExtension service and refreshes them through the project message bus. The
 * initial UI selection is read from the form when the panel is built, so reset has to run before
 * managedSettingsPanel.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.RunManager
import com.intellij.execution.RunManagerListener
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.icons.AllIcons
import com.intellij.ide.ui.UINumericRange
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.util.ui.EmptyIcon
import com.jetbrains.python.PyBundle
import com.jetbrains.python.sdk.PySdkListCellRenderer
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.sdk.PythonSdkUtil
import com.jetbrains.python.sdk.sdkSeemsValid
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ClassicManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.LegacyManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration.JupyterServerRunConfiguration
import org.jetbrains.plugins.notebooks.jupyter.server.ManagedServerKind
import java.awt.Component
import java.lang.ref.WeakReference
import kotlin.reflect.KMutableProperty0

class ManagedServerSettingsForm {
  /**
   * Computed once per form. An SDK is dropped if sdkSeemsValid is false, or if it is remote and no
   * registered JupyterPythonRemoteSdkFilter extension supports it; a remote SDK stays when at
   * least one extension accepts it.
   */
  internal val allPythonSdks: List<Sdk> =
      PythonSdkUtil.getAllSdks().filterNot {
        (PythonSdkUtil.isRemote(it) && JupyterPythonRemoteSdkFilter.EP.extensions.none { ext -> ext.sdkSupported(it) }) || !it.sdkSeemsValid
      }
  /**
   * Used only by the LEGACY kind; a null port is passed through unchanged when settings are built.
   */
  internal var sdk: Sdk? = null
  var port: Int? = null
  /**
   * Used only by the RUN_CONF kind; null stands for no run configuration and matches the None item
   * of the default extension.
   */
  internal var settingsId: String? = null

  /**
   * Observable storage for the EXTENDED kind; managedSettingsPanel also sets its moduleRef before
   * building that panel.
   */
  internal val extendedFields = ManagedServerSettingsFormExtendedFieldsClosure()

  /**
   * Only the fields belonging to the given subtype are overwritten; fields of the other kinds keep
   * whatever they held before.
   */
  fun reset(settings: ManagedServerJupyterModuleConnectionSettings) {
    when (settings) {
      is LegacyManagedServerJupyterModuleConnectionSettings -> {
        // The lookup searches only allPythonSdks, so an SDK removed by that filter is not selected
        // here.
        sdk = PythonSdkUtil.findSdkByPath(allPythonSdks, settings.sdkHomePath)
        port = settings.port
      }
      is RunConfigurationManagedServerJupyterModuleConnectionSettings -> {
        settingsId = settings.settingsId
      }
      is ExtendedManagedServerJupyterModuleConnectionSettings -> {
        // An empty name means no SDK. A non-empty name that findSdkByKey cannot resolve becomes a
        // new ProjectJdkImpl of Python type with that name, so the name survives a round trip:
        // "env-a" missing yields a placeholder "env-a", which getConnectionSettingsFromUI writes
        // back as "env-a".
        extendedFields.sdk.set(if (settings.sdkName.isNotEmpty()) PythonSdkUtil.findSdkByKey(settings.sdkName) ?: ProjectJdkImpl(
            settings.sdkName, PythonSdkType.getInstance()) else null)
        extendedFields.argv.set(settings.argv)
        extendedFields.environmentVariables.set(settings.environmentVariables)
      }
    }
  }

  /**
   * The kind is read at call time, not taken from the object passed to reset, so it must match the
   * kind used when the panel was built or the fields read here will be ones the UI never edited.
   */
  fun getConnectionSettingsFromUI(): ManagedServerJupyterModuleConnectionSettings =
      when (ManagedServerKind.get()) {
        ManagedServerKind.LEGACY -> {
          // With no SDK selected the home path is null.
          LegacyManagedServerJupyterModuleConnectionSettings(sdk?.homePath, port)
        }
        ManagedServerKind.EXTENDED -> {
          ExtendedManagedServerJupyterModuleConnectionSettings(
              extendedFields.argv.get(),
              extendedFields.environmentVariables.get(),
              extendedFields.sdk.get()?.name ?: "")
        }
        ManagedServerKind.RUN_CONF -> {
          RunConfigurationManagedServerJupyterModuleConnectionSettings(settingsId)
        }
      }

  /**
   * Lets a service choose the item type for the run-configuration combo box.
   * comboBoxItemToSettingsId must give at least one item in makeComboBoxItems the form's
   * settingsId, because defaultSelectedComboBoxItem uses first and throws NoSuchElementException
   * when nothing matches.
   */
  interface RunConfigurationsPanelExtension<ComboBoxItem> {
    fun defaultComboBoxItem(module: Module): ComboBoxItem
    fun makeComboBoxItems(module: Module): List<ComboBoxItem>
    fun comboBoxItemToSettingsId(item: ComboBoxItem): String?
    fun renderRunConfListCell(value: ComboBoxItem?): Component

    companion object {

      /**
       * The implementation is looked up as an application service; if none is registered, the
       * RuntimeException names the class, its class loader and the current client id.
       */
      fun instance(): RunConfigurationsPanelExtension<*> {
        val extensionClass = RunConfigurationsPanelExtension::class.java
        return ApplicationManager.getApplication().getService(extensionClass)
               ?: throw RuntimeException("Cannot find service ${extensionClass.name} (classloader=${extensionClass.classLoader}, client=${ClientId.currentOrNull})")
      }
    }

    /**
     * Builds the list as None first, then at most one Invalid entry, then one Valid entry per
     * Jupyter server run configuration.
     */
    class Default : RunConfigurationsPanelExtension<Default.ComboBoxItem> {
      /**
       * Being sealed lets the when expressions in comboBoxItemToSettingsId and
       * renderRunConfListCell cover every case without an else branch.
       */
      sealed interface ComboBoxItem {
        object None : ComboBoxItem

        /**
         * Keeps an id stored for the module that no longer matches any run configuration, so it
         * stays selectable and is saved back unchanged.
         */
        data class Invalid(val settingsId: String) : ComboBoxItem

        data class Valid(val settings: RunnerAndConfigurationSettings) : ComboBoxItem
      }

      override fun makeComboBoxItems(module: Module): List<ComboBoxItem> {
        val result = mutableListOf<ComboBoxItem>()
        result.add(ComboBoxItem.None)

        // Keeps only settings whose configuration is a JupyterServerRunConfiguration.
        val validJupyterConfigurations = RunManager.getInstance(module.project).allSettings.filter { it.configuration is JupyterServerRunConfiguration }

        // Reads the module's stored settings, not form.settingsId, so an unsaved selection in the
        // form does not produce an Invalid entry.
        val connectionSettings: JupyterModuleConnectionSettings = JupyterConnectionParametersSettings.getInstance(module.project).getConnectionParametersForModule(module)
        if (connectionSettings !is ConfiguredServerJupyterModuleConnectionSettings &&
            connectionSettings !is ClassicManagedServerJupyterModuleConnectionSettings &&
            connectionSettings is RunConfigurationManagedServerJupyterModuleConnectionSettings) {
          // Add invalid run configuration
          val settingsId = connectionSettings.settingsId
          // Example: a stored id "A" with configurations "B" and "C" gives [None, Invalid(A),
          // Valid(B), Valid(C)]; if "A" exists, or the id is null, no Invalid entry is added.
          if (settingsId != null &&
              validJupyterConfigurations.none { it.uniqueID == settingsId })
          {
            result.add(ComboBoxItem.Invalid(settingsId))
          }
        }

        for (conf in validJupyterConfigurations) {
          result.add(ComboBoxItem.Valid(conf))
        }
        return result
      }

      /**
       * None maps to null, so a form whose settingsId is null selects None.
       */
      override fun comboBoxItemToSettingsId(item: ComboBoxItem): String? = when (item) {
        ComboBoxItem.None -> null
        is ComboBoxItem.Valid -> item.settings.uniqueID
        is ComboBoxItem.Invalid -> item.settingsId
      }

      override fun defaultComboBoxItem(module: Module): ComboBoxItem = ComboBoxItem.None

      override fun renderRunConfListCell(value: ComboBoxItem?): Component =
          when (value) {
            // A null value and None share the "create new" label; the 16-pixel empty icon lines
            // its text up with the rows that carry icons.
            null, ComboBoxItem.None -> JBLabel(JupyterBundle.message("jupyter.managed.server.settings.run.configuration.create.new"), EmptyIcon.create(16), JBLabel.LEFT)
            is ComboBoxItem.Valid -> JBLabel(value.settings.name, value.settings.configuration.icon, JBLabel.LEFT)
            is ComboBoxItem.Invalid -> JBLabel(JupyterBundle.message("Jupyter.managed.server.settings.invalid.run.configuration", value.settingsId), AllIcons.General.Error, JBLabel.LEFT)
          }
    }
  }

  companion object {
    /**
     * Default 8888, allowed values 1 through 65535.
     */
    internal val portRange = UINumericRange(8888, 1, 65535)

    /**
     * Text field with [columns] 10 bound to the nullable Int property [prop].
     */
    internal fun Row.jbIntTextField(prop: KMutableProperty0<Int?>, range: UINumericRange? = null, @NlsContexts.StatusText emptyText: String): Cell<JBTextField> =
        textField()
            .columns(10)
            .bindText(
                ManagedServerSettingsFormCompanionJbIntTextFieldClosure(prop),
                ManagedServerSettingsFormCompanionJbIntTextFieldClosure2(prop, range),
            )
            .applyToComponent(ManagedServerSettingsFormCompanionJbIntTextFieldClosure3(emptyText))

    /**
     * The formDisposable is used only by the RUN_CONF branch, where it scopes the message bus
     * connection. The EXTENDED branch holds the module through a WeakReference, so extendedFields
     * do not keep the module alive.
     */
    fun Panel.managedSettingsPanel(form: ManagedServerSettingsForm, module: Module, predicate: ComponentPredicate, formDisposable: Disposable) {
      when (ManagedServerKind.get()) {
        ManagedServerKind.LEGACY -> legacyManagedSettingsPanel(form, module, predicate)
        ManagedServerKind.EXTENDED -> {
          form.extendedFields.moduleRef = WeakReference(module)
          extendedManagedSettingsPanel(form, module, predicate)
        }
        ManagedServerKind.RUN_CONF -> {
          val extension = RunConfigurationsPanelExtension.instance()
          extension.managedSettingsPanelViaRunConfigurations(this, form, module, predicate, formDisposable)
        }
      }
    }

    /**
     * Wires two properties, the item list and the selected item, to one CollectionComboBoxModel
     * seeded with the current list; afterChange listeners built from the model are registered on
     * both properties.
     */
    private fun <ComboBoxItem> RunConfigurationsPanelExtension<ComboBoxItem>.managedSettingsPanelViaRunConfigurations(
        panel: Panel,
        form: ManagedServerSettingsForm,
        module: Module,
        predicate: ComponentPredicate,
        formDisposable: Disposable,
    ) {
      val comboBoxItemsProperty = jupyterRunConfComboBox(module, formDisposable)
      // This must come after the list is built, because its initial value is searched for in that
      // list.
      val runConfigurationProperty = jupyterRunConfigurationProperty(panel, module, comboBoxItemsProperty, form)

      val comboBoxModel = CollectionComboBoxModel(comboBoxItemsProperty.get())
      comboBoxItemsProperty.afterChange(ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure(comboBoxModel))
      runConfigurationProperty.afterChange(ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure2(comboBoxModel))

      // The row is enabled only while the predicate holds; it receives the model, the selected
      // property, this extension and the form.
      panel.row(
          JupyterBundle.message("jupyter.managed.server.settings.run.configuration.row"),
          ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure3(comboBoxModel, runConfigurationProperty, this, form)
      ).enabledIf(predicate)
    }

    /**
     * The initial value is the item matching form.settingsId. An onReset handler and a listener on
     * list changes are both registered with the selected property, the list and this extension.
     */
    private fun <ComboBoxItem> RunConfigurationsPanelExtension<ComboBoxItem>.jupyterRunConfigurationProperty(
        panel: Panel,
        module: Module,
        comboBoxItemsProperty: ObservableMutableProperty<List<ComboBoxItem>>,
        form: ManagedServerSettingsForm
    ): AtomicProperty<ComboBoxItem> = AtomicProperty(defaultSelectedComboBoxItem(comboBoxItemsProperty, form, this)).apply {
      panel.onReset(
          ManagedServerSettingsFormCompanionJupyterRunConfigurationPropertyClosure(this, comboBoxItemsProperty, form, this@jupyterRunConfigurationProperty)
      )

      comboBoxItemsProperty.afterChange(
          ManagedServerSettingsFormCompanionJupyterRunConfigurationPropertyClosure2(comboBoxItemsProperty, this, this@jupyterRunConfigurationProperty, module)
      )
    }

    /**
     * The item that maps to the form's settings id.
     */
    internal fun <ComboBoxItem> defaultSelectedComboBoxItem(
        comboBoxItemsProperty: ObservableMutableProperty<List<ComboBoxItem>>,
        form: ManagedServerSettingsForm,
        extension: RunConfigurationsPanelExtension<ComboBoxItem>,
    ): ComboBoxItem = comboBoxItemsProperty.get().first { item -> form.settingsId == extension.comboBoxItemToSettingsId(item) }

    /**
     * The property starts as a single default item and is then replaced by the full list. The
     * listener holds it only through a WeakReference, and the connection ends when formDisposable
     * is disposed.
     */
    private fun <ComboBoxItem> RunConfigurationsPanelExtension<ComboBoxItem>.jupyterRunConfComboBox(
        module: Module, formDisposable: Disposable
    ): ObservableMutableProperty<List<ComboBoxItem>> {
      val comboBoxItemsProperty: ObservableMutableProperty<List<ComboBoxItem>> = AtomicProperty(listOf(defaultComboBoxItem(module)))
      comboBoxItemsProperty.set(makeComboBoxItems(module))

      // Refresh the items whenever run configurations change
      val connection = module.project.messageBus.connect(formDisposable)
      connection.subscribe(
          RunManagerListener.TOPIC,
          ManagedServerSettingsFormCompanionJupyterRunConfComboBoxClosure1x1(WeakReference(comboBoxItemsProperty), connection, this@jupyterRunConfComboBox, module)
      )
      return comboBoxItemsProperty
    }

    /**
     * A null entry is inserted at index 0 so that no interpreter can be chosen. When the module
     * has an SDK, the renderer receives that SDK and a message naming it.
     */
    private fun Panel.legacyManagedSettingsPanel(form: ManagedServerSettingsForm, module: Module, predicate: ComponentPredicate) {
      val sdks = form.allPythonSdks.toMutableList<Sdk?>()

      sdks.add(0, null)
      val moduleSdk = ModuleRootManager.getInstance(module).sdk
      val renderer = when (moduleSdk) {
        null -> PySdkListCellRenderer()
        else -> PySdkListCellRenderer(PyBundle.message("python.sdk.rendering.project.default.0", moduleSdk.name), moduleSdk)
      }
      // The model starts with no selection; the second argument sets the combo box width.
      val interpreterComboBox = ComboBox(CollectionComboBoxModel(sdks, null), 100).also { it.renderer = renderer }

      row(
          JupyterBundle.message("Jupyter.managed.server.settings.python.interpreter"),
          ManagedServerSettingsFormCompanionLegacyManagedSettingsPanelClosure(interpreterComboBox, form, moduleSdk)
      ).enabledIf(predicate)

      row(
          JupyterBundle.message("Jupyter.managed.server.settings.port"),
          ManagedServerSettingsFormCompanionLegacyManagedSettingsPanelClosure2(form)
      ).enabledIf(predicate)
    }

    /**
     * Unlike allPythonSdks, every registered filter extension must accept an SDK, local ones
     * included, given this module, and sdkSeemsValid is not checked. The UI properties live in a
     * fresh PropertyGraph.
     */
    private fun Panel.extendedManagedSettingsPanel(form: ManagedServerSettingsForm, module: Module, predicate: ComponentPredicate) {
      val graph = PropertyGraph()

      val interpreters = PythonSdkUtil.getAllSdks().filter { sdkCandidate -> JupyterPythonRemoteSdkFilter.EP.extensions.all { ext -> ext.sdkSupported(sdkCandidate, module) } }

      // UI property wraps the stored Sdk into an SdkHolder
      val formSdkProperty = form.extendedFields.sdk
      // The UI property wraps the stored SDK in an SdkHolder and follows the storage property
      // through dependsOn. The modification check and the apply action both receive the storage
      // property and the UI property.
      val sdkProperty = graph.property(SdkHolder(formSdkProperty.get()))

      sdkProperty.dependsOn(formSdkProperty, ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelInlinedMakeUiPropertyFromStoragePropertyClosure(formSdkProperty))

      onIsModified(ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelInlinedMakeUiPropertyFromStoragePropertyClosure2(formSdkProperty, sdkProperty))
      onApply(ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelInlinedMakeUiPropertyFromStoragePropertyClosure3(formSdkProperty, sdkProperty))

      // argv and the environment variables get their UI properties from the same graph, each built
      // from its own storage property.
      extendedManagedSettingsPanelImpl(
          module, interpreters,
          predicate,
          sdkProperty,
          argv = makeUiPropertyFromStorageProperty(graph, form.extendedFields.argv),
          environmentVariables = makeUiPropertyFromStorageProperty(graph, form.extendedFields.environmentVariables)
      )
    }

    /**
     * Adds an interpreter button group, then argument and environment rows, each enabled only
     * while the predicate holds.
     */
    private fun Panel.extendedManagedSettingsPanelImpl(
        module: Module,
        sdkCollection: Collection<Sdk>,
        predicate: ComponentPredicate,
        sdk: GraphProperty<SdkHolder>,
        argv: GraphProperty<String>,
        environmentVariables: GraphProperty<Map<String, String>>,
    ) {
      buttonsGroup(
          init = ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelImplClosure(sdkCollection, module, sdk)
      ).enabledIf(predicate)

      row(
          JupyterBundle.message("Jupyter.managed.server.settings.command.line.arguments"),
          ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelImplClosure2(argv)
      ).enabledIf(predicate)

      row(
          JupyterBundle.message("Jupyter.managed.server.settings.environment.variables"),
          ManagedServerSettingsFormCompanionExtendedManagedSettingsPanelImplClosure3(environmentVariables)
      ).enabledIf(predicate)

    }
  }
}
