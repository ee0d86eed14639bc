// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.injection

import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiLanguageInjectionHost

/** Takes the injections of an injector: a language, then its places in hosts. The stand-in keeps what it was told. */
open class MultiHostRegistrar {
  /** A finished injection: its language and the text ranges of its hosts. */
  data class Injection(val language: Language, val places: List<Pair<PsiLanguageInjectionHost, TextRange>>)

  val injections = mutableListOf<Injection>()
  private var language: Language? = null
  private val places = mutableListOf<Pair<PsiLanguageInjectionHost, TextRange>>()

  fun startInjecting(language: Language): MultiHostRegistrar = apply { this.language = language; places.clear() }

  /**
   * Drops prefix and suffix, which the IDE puts around the place's text.
   */
  fun addPlace(prefix: String?, suffix: String?, host: PsiLanguageInjectionHost, rangeInsideHost: TextRange): MultiHostRegistrar =
    apply { places += host to rangeInsideHost }

  fun doneInjecting() {
    injections += Injection(checkNotNull(language), places.toList())
  }

  override fun toString() = injections.joinToString { "${it.language.id} at ${it.places.map { (host, range) -> range.substring(host.text) }}" }
}
