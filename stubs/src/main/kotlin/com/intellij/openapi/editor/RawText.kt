// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The text as it was copied, before the pre-processors changed it. */
class RawText(@JvmField val rawText: String?)
