// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev

import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.values.DataFrameDebugValue
import java.net.URLDecoder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads the pydev protocol's XML: `<xml><var name=".." type=".." qualifier=".." value=".." isContainer="True" shape=".."/>...</xml>`,
 * attribute values URL-encoded; an array chunk is `<xml><array rows=".." cols=".." format=".."/><row index="0"><var .../>...</row></xml>`.
 */
object ProtocolParser {
  @JvmStatic
  fun parseValues(text: String, frameAccessor: PyFrameAccessor): List<PyDebugValue> =
    vars(parse(text)).map { parseValue(it, frameAccessor) }

  @JvmStatic
  fun parseValue(text: String, frameAccessor: PyFrameAccessor): PyDebugValue =
    vars(parse(text)).firstOrNull()?.let { parseValue(it, frameAccessor) } ?: throw PyDebuggerException("No value in $text")

  @JvmStatic
  fun parseArrayValues(text: String, frameAccessor: PyFrameAccessor): ArrayChunk {
    val root = parse(text)
    val array = root.getElementsByTagName("array").item(0) as? Element ?: throw PyDebuggerException("No array in $text")
    val rows = root.getElementsByTagName("row")
    val data = Array(rows.length) { i -> vars(rows.item(i) as Element).map<Element, Any?> { decode(it.getAttribute("value")) }.toTypedArray() }
    return ArrayChunk(null, array.getAttribute("rows").toInt(), array.getAttribute("cols").toInt(), array.getAttribute("format"), data)
  }

  private fun parse(text: String): Element = try {
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(text.trim().byteInputStream()).documentElement
  }
  catch (e: Exception) {
    throw PyDebuggerException("Bad debugger answer: $text")
  }

  private fun vars(parent: Element): List<Element> =
    (0 until parent.childNodes.length).map { parent.childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == "var" }

  private fun decode(value: String): String = URLDecoder.decode(value, Charsets.UTF_8)

  private fun parseValue(element: Element, frameAccessor: PyFrameAccessor): PyDebugValue {
    val name = decode(element.getAttribute("name"))
    val type = decode(element.getAttribute("type"))
    val qualifier = decode(element.getAttribute("qualifier")).ifEmpty { null }
    val value = decode(element.getAttribute("value"))
    val container = element.getAttribute("isContainer") == "True"
    val shape = decode(element.getAttribute("shape")).ifEmpty { null }
    return if (type == "DataFrame" && qualifier?.startsWith("pandas") == true) {
      DataFrameDebugValue(name, type, qualifier, value, container, shape, frameAccessor)
    }
    else {
      // This stub passes false for all three flags and null after them, and reads no other
      // attribute of the var element, unlike the Python plug-in's parser, which also reads
      // attributes such as isRetVal and isErrorOnEval.
      PyDebugValue(name, type, qualifier, value, container, shape, false, false, false, null, frameAccessor)
    }
  }
}
