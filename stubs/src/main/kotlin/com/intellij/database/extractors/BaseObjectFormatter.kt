// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

/** Turns cell values into text. */
open class BaseObjectFormatter
