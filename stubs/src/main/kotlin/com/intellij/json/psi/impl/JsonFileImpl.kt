// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi.impl

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.JsonToken
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.json.psi.JsonStringLiteral
import com.intellij.json.psi.JsonValue
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.tree.LeafPsiElement

/** A JSON file's tree, with the text ranges that the JSON parser reports. */
class JsonFileImpl(project: Project, file: VirtualFile) : PsiFileImpl(project, file), JsonFile {
  /**
   * A syntax error anywhere gives a null top-level value here, whereas the platform's JSON PSI is
   * error-tolerant and keeps a partial tree.
   */
  override val topLevelValue: JsonValue? by lazy {
    try {
      JsonFactory().createParser(text).use { parser -> parser.nextToken()?.let { parseValue(parser, this) } }
    }
    catch (e: JsonProcessingException) {
      null
    }
  }

  override val children: Array<PsiElement> get() = listOfNotNull<PsiElement>(topLevelValue).toTypedArray()

  private fun start(parser: JsonParser) = parser.currentTokenLocation().charOffset.toInt()
  private fun end(parser: JsonParser): Int {
    parser.text
    return parser.currentLocation().charOffset.toInt()
  }

  private fun parseValue(parser: JsonParser, parent: PsiElement): JsonValue {
    val start = start(parser)
    return when (parser.currentToken()) {
      JsonToken.START_OBJECT -> {
        val properties = ArrayList<Pair<Int, String>>()
        val values = ArrayList<JsonValue>()
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
          properties += start(parser) to parser.currentName()
          parser.nextToken()
          values += parseValue(parser, parent)
        }
        val obj = ObjectImpl(TextRange(start, end(parser)), parent)
        properties.zip(values).forEach { (property, value) ->
          obj.properties += PropertyImpl(property.second, value, TextRange(property.first, value.textRange.endOffset), obj)
        }
        obj
      }
      // Array elements are parsed only to step past them, so the array becomes a plain value with
      // no children, unlike the platform's JSON array, which lists its values.
      JsonToken.START_ARRAY -> {
        while (parser.nextToken() != JsonToken.END_ARRAY) parseValue(parser, parent)
        ValueImpl(TextRange(start, end(parser)), parent)
      }
      JsonToken.VALUE_STRING -> StringImpl(parser.text, TextRange(start, end(parser)), parent)
      else -> ValueImpl(TextRange(start, end(parser)), parent)
    }
  }

  private open inner class ValueImpl(range: TextRange, parent: PsiElement) : LeafPsiElement(this@JsonFileImpl, parent, range), JsonValue

  private inner class StringImpl(override val value: String, range: TextRange, parent: PsiElement) : ValueImpl(range, parent), JsonStringLiteral

  private inner class ObjectImpl(range: TextRange, parent: PsiElement) : ValueImpl(range, parent), JsonObject {
    val properties = ArrayList<JsonProperty>()
    override val propertyList: List<JsonProperty> get() = properties
    override val children: Array<PsiElement> get() = properties.toTypedArray()
  }

  private inner class PropertyImpl(override val name: String, override val value: JsonValue, range: TextRange, parent: PsiElement) :
    LeafPsiElement(this@JsonFileImpl, parent, range), JsonProperty {
    override val children: Array<PsiElement> get() = arrayOf(value)
  }
}
