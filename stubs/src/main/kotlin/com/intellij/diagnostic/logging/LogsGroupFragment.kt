// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diagnostic.logging

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.ui.SettingsEditorFragment
import javax.swing.JPanel

/** The "logs" part of a run configuration's editor (empty here). */
class LogsGroupFragment<T : RunConfigurationBase<*>> : SettingsEditorFragment<T, JPanel>("logs", "Logs", JPanel())
