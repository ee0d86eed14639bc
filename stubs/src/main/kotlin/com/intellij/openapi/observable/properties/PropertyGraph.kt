// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

/** Properties that follow each other. */
class PropertyGraph {
  fun <T> property(initial: T): GraphProperty<T> = object : AtomicProperty<T>(initial), GraphProperty<T> {
    override fun dependsOn(parent: ObservableProperty<*>, update: () -> T) {
      // Always follows here; IntelliJ stops after a direct set.
      parent.afterChange { set(update()) }
    }
  }
}
