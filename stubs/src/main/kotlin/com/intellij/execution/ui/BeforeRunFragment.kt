// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.execution.configurations.RunConfigurationBase

/** The "before launch" part of a run configuration's editor. */
class BeforeRunFragment<S : RunConfigurationBase<*>> private constructor(component: BeforeRunComponent) :
  SettingsEditorFragment<S, BeforeRunComponent>("beforeRunTasks", "Before launch", component) {
  companion object {
    @JvmStatic
    fun <S : RunConfigurationBase<*>> createBeforeRun(component: BeforeRunComponent, key: Any?): SettingsEditorFragment<S, BeforeRunComponent> =
      BeforeRunFragment(component)

    /**
     * Empty here, while the IDE returns its before-launch option fragments.
     */
    @JvmStatic
    fun <S : RunConfigurationBase<*>> createGroup(): List<SettingsEditorFragment<S, *>> = emptyList()
  }
}
