/*
 * Supplies UI helpers for the managed server form. One is a list renderer for SdkHolder items that
 * labels the module's or project's Python SDK as the default. The others mirror a stored
 * GraphProperty into a separate UI property that reports itself modified when the two differ and
 * writes back only on apply.
 */
@file:JvmName("ManagedServerSettingsFormKt")

package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.ui.components.JBLabel
import com.intellij.ui.dsl.builder.Panel
import com.jetbrains.python.PyBundle
import com.jetbrains.python.sdk.PySdkListCellRenderer
import com.jetbrains.python.sdk.pythonSdk
import javax.swing.ListCellRenderer

internal fun Module.makePySdkListCellRenderer(): ListCellRenderer<in SdkHolder?> {
  // The module's own Python SDK takes priority, the project SDK is the fallback, and the value is
  // null when neither is set.
  val projectSdk = pythonSdk ?: project.pythonSdk
  // With no default SDK the plain renderer is used; otherwise the default SDK and its name feed
  // the project-default label.
  val renderer = when (projectSdk) {
    null -> PySdkListCellRenderer()

    else -> PySdkListCellRenderer(
      PyBundle.message("python.sdk.rendering.project.default.0", projectSdk.name),
      projectSdk
    )
  }

  return ListCellRenderer<SdkHolder?> { list, value, index, isSelected, cellHasFocus ->
    when (value) {
      is SdkHolder -> {
        renderer.getListCellRendererComponent(list, value.sdk, index, isSelected, cellHasFocus)
      }

      else -> {
        // Null entries render as an empty label.
        JBLabel()
      }
    }
  }
}


/**
 * The UI property starts at the stored value and follows it through dependsOn, while edits stay in
 * the UI property until apply.
 */
internal fun <T> Panel.makeUiPropertyFromStorageProperty(
  graph: PropertyGraph,
  storageProperty: GraphProperty<T>,
) = graph.property(storageProperty.get()).apply {
  dependsOn(storageProperty) { storageProperty.get() }

  this@makeUiPropertyFromStorageProperty.onIsModified { storageProperty.get() != get() }
  this@makeUiPropertyFromStorageProperty.onApply { storageProperty.set(get()) }
}

/**
 * Modification is judged by comparing storageToUi of the stored value with the UI value, so a
 * lossy conversion can hide a change.
 */
private fun <S, U> Panel.makeUiPropertyFromStorageProperty(
  graph: PropertyGraph,
  storageProperty: GraphProperty<S>,
  storageToUi: (S) -> U,
  uiToStorage: (U) -> S,
) = graph.property(storageToUi(storageProperty.get())).apply {
  dependsOn(storageProperty) { storageToUi(storageProperty.get()) }

  this@makeUiPropertyFromStorageProperty.onIsModified { storageToUi(storageProperty.get()) != get() }
  this@makeUiPropertyFromStorageProperty.onApply { storageProperty.set(uiToStorage(get())) }
}
