// Stand-in for the host IDE's API: holds only what this project calls.
package org.jdom

/** An XML element of stored settings: its name and attributes. */
open class Element(val name: String) {
  private val attributes = LinkedHashMap<String, String>()

  fun getAttributeValue(name: String): String? = attributes[name]

  /**
   * Unlike JDOM, which rejects illegal XML names and characters, this stub does not check names or
   * values.
   */
  fun setAttribute(name: String, value: String): Element = apply { attributes[name] = value }
}
