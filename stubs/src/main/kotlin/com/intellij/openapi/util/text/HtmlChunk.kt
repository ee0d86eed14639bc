// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.text

/** A piece of HTML: texts in it are escaped. */
class HtmlChunk private constructor(private val tag: String, private val attributes: List<Pair<String, String>>, private val children: List<String>) {
  fun attr(name: String, value: String): HtmlChunk = HtmlChunk(tag, attributes + (name to value), children)

  fun addText(text: String): HtmlChunk = HtmlChunk(tag, attributes, children + escape(text))

  override fun toString(): String =
    "<$tag" + attributes.joinToString("") { (name, value) -> " $name=\"${escape(value)}\"" } + ">" + children.joinToString("") + "</$tag>"

  companion object {
    @JvmStatic
    fun tag(tag: String): HtmlChunk = HtmlChunk(tag, emptyList(), emptyList())

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
  }
}
