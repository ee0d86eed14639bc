// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

/** Reads requirements files: one requirement a line (`name[extras] op version, ...`), comments and options skipped. */
object PyRequirementParser {
  private val LINE = Regex("""^\s*([A-Za-z0-9][A-Za-z0-9._-]*)\s*(\[[^\]]*])?\s*(.*)$""")
  private val SPEC = Regex("""(===|==|!=|~=|<=|>=|<|>)\s*([^\s,;]+)""")

  @JvmStatic
  fun fromLine(line: String): PyRequirement? {
    val code = line.substringBefore('#').trim()
    if (code.isEmpty() || code.startsWith("-")) return null
    val match = LINE.matchEntire(code) ?: return null
    val specs = SPEC.findAll(match.groupValues[3].substringBefore(';')).map { spec ->
      PyRequirementVersionSpec(PyRequirementRelation.entries.first { it.presentableText == spec.groupValues[1] }, spec.groupValues[2])
    }.toList()
    return PyRequirement(match.groupValues[1], specs, code)
  }

  @JvmStatic
  fun fromText(text: String): List<PyRequirement> = text.lines().mapNotNull(::fromLine)
}
