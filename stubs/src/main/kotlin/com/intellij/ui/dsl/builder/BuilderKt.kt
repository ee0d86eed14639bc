// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** Builds a form. */
fun panel(init: Panel.() -> Unit): Panel = Panel().apply(init)
