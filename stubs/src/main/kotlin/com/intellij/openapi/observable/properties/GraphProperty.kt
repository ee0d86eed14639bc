// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

/** A property of a [PropertyGraph]: it can follow other properties. */
interface GraphProperty<T> : ObservableMutableProperty<T> {
  /** When [parent] changes, this property takes the value of [update]. */
  fun dependsOn(parent: ObservableProperty<*>, update: () -> T)
}
