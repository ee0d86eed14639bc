// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** Where a persistent component keeps its state. */
@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [])
