// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/** Reads XML. */
object JDOMUtil {
  /**
   * Returns a DOM element here, unlike the real JDOMUtil, which returns a JDOM one.
   */
  @JvmStatic
  fun load(text: CharSequence): Element =
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(org.xml.sax.InputSource(java.io.StringReader(text.toString()))).documentElement
}
