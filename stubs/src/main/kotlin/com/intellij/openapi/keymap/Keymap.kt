// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.keymap

/** A set of shortcuts for actions. */
interface Keymap
