// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options.colors

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import javax.swing.Icon

/**
 * A page of Settings | Editor | Color Scheme: its entries, and a demo text coloured by its highlighter. A tag such as
 * <attr>text</attr> in the demo text gives the text the key that the tag map names.
 */
interface ColorSettingsPage {
  fun getDisplayName(): String
  fun getIcon(): Icon?
  fun getAttributeDescriptors(): Array<AttributesDescriptor>
  fun getColorDescriptors(): Array<ColorDescriptor>
  fun getHighlighter(): SyntaxHighlighter
  fun getDemoText(): String
  fun getAdditionalHighlightingTagToDescriptorMap(): Map<String, TextAttributesKey>?
}
