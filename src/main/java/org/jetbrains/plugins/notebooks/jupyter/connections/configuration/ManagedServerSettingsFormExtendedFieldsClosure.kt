/*
 * Holds the extra form fields as properties of one shared PropertyGraph, so that properties built
 * on the same graph can depend on them, and refers to the module only weakly.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.projectRoots.Sdk
import java.lang.ref.WeakReference

class ManagedServerSettingsFormExtendedFieldsClosure internal constructor() {
  /**
   * Starts empty, so get() returns null both before assignment and after the module is collected.
   */
  var moduleRef: WeakReference<Module?> = WeakReference(null)

  val graph: PropertyGraph = PropertyGraph()
  val sdk: GraphProperty<Sdk?> = graph.property(null)
  val argv: GraphProperty<String> = graph.property("")
  val environmentVariables: GraphProperty<Map<String, String>> = graph.property(emptyMap())
}
