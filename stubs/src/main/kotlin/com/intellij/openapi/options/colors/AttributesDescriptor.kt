// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options.colors

import com.intellij.openapi.editor.colors.TextAttributesKey
import java.util.function.Supplier

/** One entry of a colour settings page: its name and the key whose colours it edits. */
class AttributesDescriptor(val displayName: String, val key: TextAttributesKey) {
  constructor(displayName: Supplier<String>, key: TextAttributesKey) : this(displayName.get(), key)
}
