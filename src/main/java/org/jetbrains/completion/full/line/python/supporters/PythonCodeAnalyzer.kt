/*
 * Derives Python features from PSI for full-line completion: imports, their top-level package
 * names, the declaration behind a preceding reference, and abstract-method context. Import
 * elements feed getSourceNames and countLibraries, and the package names feed the popularity and
 * topic features. Resolve-heavy work runs under RESOLVE_TIMEOUT and yields null when time runs
 * out.
 */
package org.jetbrains.completion.full.line.python.supporters

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.codeInsight.mlcompletion.PyMlCompletionHelpers
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFromImportStatement
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyImportElement
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.PyStatementList
import com.jetbrains.python.psi.PyTypedElement
import com.jetbrains.python.psi.types.TypeEvalContext
import org.jetbrains.completion.full.line.isFromThirdPartyLibrary
import org.jetbrains.completion.full.line.language.FullLineCodeAnalyzer

class PythonCodeAnalyzer : FullLineCodeAnalyzer {

  override fun getAllImports(file: PsiFile): Collection<PsiElement> {
    return PsiTreeUtil.collectElementsOfType(file, PyImportElement::class.java)
  }

  override fun getSourceNames(imports: Collection<PsiElement>): Collection<String> {
    return imports.mapNotNull { (it as PyImportElement).getSource() }
  }

  /**
   * For "from a.b import c" this gives a, and for "import x.y" it gives x; a null name is dropped
   * by getSourceNames.
   */
  private fun PyImportElement.getSource(): String? {
    return when (val importParent = parent) {
      is PyFromImportStatement -> importParent.importSourceQName?.firstComponent
      else -> importedQName?.firstComponent
    }
  }

  /**
   * Classes and modules are returned as they are, functions give their return type's declaration,
   * and typed elements give their type's declaration. Any null result, a timeout included, is
   * logged at debug level.
   */
  override fun getReceiverClassElement(element: PsiElement): PsiElement? {
    return ProgressIndicatorUtils.withTimeout(RESOLVE_TIMEOUT) {
      val prevSibling = PsiTreeUtil.getPrevSiblingOfType(element, PyReferenceExpression::class.java)
                        ?: return@withTimeout null
      val resolveElement = prevSibling.reference.resolve()
                           ?: return@withTimeout null

      val typeContext = TypeEvalContext.codeInsightFallback(element.project)
      return@withTimeout when (resolveElement) {
        is PyClass ->
          resolveElement
        is PyFile -> resolveElement
        is PyFunction ->
          typeContext.getReturnType(resolveElement)?.declarationElement
        is PyTypedElement ->
          typeContext.getType(resolveElement)?.declarationElement
        else -> null
      }
    } ?: run { LOG.debug("Could not resolve receiver class in $RESOLVE_TIMEOUT ms"); null }
  }

  /**
   * Null outside a function body; otherwise true only for an abstractmethod or abc.abstractmethod
   * decorator, and false with no decorators.
   */
  override fun isInAbstractMethodBody(element: PsiElement): Boolean? {
    val statementList = PsiTreeUtil.getParentOfType(element, PyStatementList::class.java) ?: return null
    val function = PsiTreeUtil.getParentOfType(statementList, PyFunction::class.java) ?: return null
    return function.decoratorList?.let {
      it.findDecorator("abstractmethod") != null || it.findDecorator("abc.abstractmethod") != null
    } ?: false
  }

  override fun countLibraries(project: Project, imports: Collection<@JvmWildcard PsiElement>): Int? {
    return ProgressIndicatorUtils.withTimeout(RESOLVE_TIMEOUT) {
      imports.count {
        ProgressManager.checkCanceled()
        val referenceExpression = (it as PyImportElement).importReferenceExpression
        val reference = referenceExpression?.reference
        val resolved = reference?.resolve()
        // Imports that have no reference or fail to resolve count as libraries too.
        reference == null || resolved == null || resolved.isFromThirdPartyLibrary(project)
      }
    } ?: run { LOG.debug("Could not find library imports in $RESOLVE_TIMEOUT ms"); null }
  }

  /**
   * Duplicates count: ["numpy", "numpy"] gives 2 if numpy is an importPopularity key.
   */
  override fun countPopularLibraries(sources: Collection<String>): Int =
    sources.leaveOnly(PyMlCompletionHelpers.importPopularity.keys).size

  /**
   * Gives one feature per topic: ["flask"] sets has_web_imports true and has_data_science_imports
   * false.
   */
  override fun classifyByImports(sources: Collection<String>): Map<String, MLFeatureValue> {
    return TOPIC_LIBRARIES.map { (topic, topicLibraries) ->
      "has_${topic}_imports" to MLFeatureValue.binary(sources.have(topicLibraries))
    }.toMap()
  }

  private fun Collection<String>.leaveOnly(libraries: Collection<String>): List<String> =
    filter { it in libraries }

  private fun Collection<String>.have(libraries: Collection<String>): Boolean =
    leaveOnly(libraries).isNotEmpty()

  companion object {
    val LOG: Logger = Logger.getInstance(javaClass)

    // Libraries are matched exactly against top-level package names from getSourceNames.
    private val TOPIC_LIBRARIES = mapOf(
      "data_science" to listOf("numpy", "scipy", "pandas", "sklearn", "torch", "pytorch_lightning", "tensorflow",
                               "wandb", "pattern", "keras", "shogun", "chainer", "dask", "scrapy", "xgboost", "theano", "nltk",
                               "dash", "plotly", "matplotlib"),
      "web" to listOf("django", "flask", "cherrypy", "pyramid", "tg", "gluon", "bottle", "tornado", "quixote")
    )

    // In milliseconds, as the debug messages state.
    const val RESOLVE_TIMEOUT = 5L
  }
}
