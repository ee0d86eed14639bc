package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils

object JupyterScriptUtils {
  /**
   * Takes the first config call's '*' map, up to its first closing brace, so only a flat map of
   * entries is read.
   */
  private val requireConfigMap = Regex("""config\s*\(\s*\{.*?map\s*:\s*\{\s*['"]\*['"]\s*:\s*\{(.*?)}""", RegexOption.DOT_MATCHES_ALL)
  private val mapEntry = Regex("""['"]([^'"]+)['"]\s*:\s*['"]([^'"]+)['"]""")

  /**
   * The module mappings of a widget extension's entry script, `require.config({map: {'*': {'module': 'path'}}})`, with
   * each path under [baseUrl]; null when the script has none.
   */
  fun extractRequireConfigFromWidgetEntry(baseUrl: String, contents: String): Map<String, String>? {
    // A script without such a map gives null.
    val entries = requireConfigMap.find(contents)?.groupValues?.get(1) ?: return null
    return mapEntry.findAll(entries)
      .associate { it.groupValues[1] to "${baseUrl.removeSuffix("/")}/${it.groupValues[2].removePrefix("/")}" }
      .takeIf { it.isNotEmpty() }
  }

  /** Drops the white space and the quotes around a printed string, as in ` 'a/b.js'`. */
  fun trimQuotes(value: String): String = value.trim().trim('\'', '"')
}
