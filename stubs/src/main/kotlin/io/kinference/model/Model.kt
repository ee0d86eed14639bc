// Stand-in for the KInference engine and its models, which no registry here serves: holds only what this project calls.
package io.kinference.model

/**
 * A code model. The stand-in has no weights: it continues the last line of the context the way earlier lines of
 * the same context go on — first the lines that start as the last line does, then, word by word, the lines where
 * its last word starts. Hypotheses seen more often come first; among equals, the later ones.
 */
class Model private constructor(val name: String) {
  class Hypothesis(val text: String, val score: Double, val tokens: List<String>)

  fun generate(context: String, maxHypotheses: Int): List<Hypothesis> {
    val lines = context.split('\n')
    val current = lines.last().trimStart()
    if (current.isEmpty()) return emptyList()
    val earlier = lines.dropLast(1).map { it.trim() }.filter { it.isNotEmpty() }.asReversed()
    val continuations = earlier.filter { it.length > current.length && it.startsWith(current) }.map { it.substring(current.length) }
      .ifEmpty {
        val word = Regex("[A-Za-z_][A-Za-z0-9_]*$").find(current)?.value ?: return emptyList()
        earlier.flatMap { line ->
          Regex("\\b" + Regex.escape(word) + "[A-Za-z0-9_]*").findAll(line).map { line.substring(it.range.first + word.length) }.toList()
        }.filter { it.isNotEmpty() }
      }
    val counts = continuations.groupingBy { it }.eachCount()
    val total = continuations.size.toDouble()
    return counts.keys.sortedByDescending { counts.getValue(it) }.take(maxHypotheses).map {
      // Score is the hypothesis's share of continuations: 2 of 4 gives 0.5.
      Hypothesis(it, counts.getValue(it) / total, TOKEN.findAll(it).map { token -> token.value }.toList())
    }
  }

  companion object {
    private val TOKEN = Regex("\\w+|\\s+|[^\\w\\s]")

    fun load(name: String): Model = Model(name)
  }
}
