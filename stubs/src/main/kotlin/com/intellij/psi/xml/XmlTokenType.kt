// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.xml

import com.intellij.psi.tree.IElementType

/** Token types of XML, also used by languages with XML-like attributes. */
object XmlTokenType {
  /**
   * No language here, unlike the host's XML token types.
   */
  @JvmField val XML_NAME = IElementType("XML_NAME")
  @JvmField val XML_ATTRIBUTE_VALUE_START_DELIMITER = IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER")
  @JvmField val XML_ATTRIBUTE_VALUE_TOKEN = IElementType("XML_ATTRIBUTE_VALUE_TOKEN")
  @JvmField val XML_ATTRIBUTE_VALUE_END_DELIMITER = IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER")
}
