// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

/** A boolean that others can watch. */
class AtomicBooleanProperty(initial: Boolean) : AtomicProperty<Boolean>(initial)
