// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** The file a persistent component's state is kept in. */
annotation class Storage(val value: String = "")
