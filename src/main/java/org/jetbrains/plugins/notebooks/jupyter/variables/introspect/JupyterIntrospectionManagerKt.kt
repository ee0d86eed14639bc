/*
 * Cleans introspection text for display by unescaping escape sequences, stripping one surrounding
 * pair of quotes, and removing color codes.
 */
@file:JvmName("JupyterIntrospectionManagerKt")

package org.jetbrains.plugins.notebooks.jupyter.variables.introspect

import com.intellij.openapi.util.text.StringUtil

fun reformatIntrospectionText(text: String): String {
  val cleanText = StringUtil.unescapeStringCharacters(text).removePrefix("\"").removeSuffix("\"")
  return removeColorCodecs(cleanText)
}

fun removeColorCodecs(coloredText: String): String {
  // Matches ANSI color sequences such as ESC[0;31m.
  return coloredText.replace("\u001b\\[[;\\d]*m".toRegex(), "")
}
