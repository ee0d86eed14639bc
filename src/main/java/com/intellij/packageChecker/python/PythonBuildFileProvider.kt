/*
 * Reads requirements.txt files and turns each requirement into a PyPI package, using the installed
 * version that satisfies it or else the version pinned with ==. declaredDependencies maps those
 * packages back to the text ranges of their lines. updatePackageDeclaration rewrites a
 * requirement's line to pin a new version and saves the file. Installed packages come from every
 * PyPIProjectDependenciesModel extension registered for the project. The module overloads of
 * import, declare and update return empty or do nothing.
 */
package com.intellij.packageChecker.python

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.ProjectDependenciesModel
import com.intellij.psi.PsiFile
import com.jetbrains.python.packaging.PyPackage
import com.jetbrains.python.packaging.PyRequirement
import com.jetbrains.python.packaging.PyRequirementParser
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType

/** Python requirements files: each requirement with the installed package that meets it, or its pinned version. */
class PythonBuildFileProvider(private val project: Project) : BuildFileProvider {
  override val id: String = "pypi"

  /**
   * Matches a file named exactly requirements.txt, in any directory.
   */
  override fun supports(file: PsiFile): Boolean = file.name == REQUIREMENTS
  /**
   * True when the module's guessed directory holds requirements.txt directly; a copy in a
   * subdirectory is not found.
   */
  override fun supports(module: Module): Boolean = ProjectUtil.guessModuleDir(module)?.findChild(REQUIREMENTS) != null

  /** Each requirement with the installed package that meets it (null when none does). */
  fun getMatchingImported(requirements: List<PyRequirement>): List<Pair<PyRequirement, PyPackage?>> {
    // Gathers installed packages from all PyPI models registered for the project, without checking
    // whether each one supports it.
    val installed = ProjectDependenciesModel.EP_NAME.getExtensions(project).filterIsInstance<PyPIProjectDependenciesModel>().flatMap { it.importedPackages }
    // Keeps input order and gives one pair per requirement, including requirements with no
    // installed match.
    return requirements.map { requirement -> requirement to requirement.match(installed) }
  }

  override fun importedPackages(file: PsiFile): List<Package> =
    getDependenciesFromMatchingImported(getMatchingImported(PyRequirementParser.fromText(file.text))).map { it.pkg }

  /**
   * Module-level import is empty; packages come only from a parsed file.
   */
  override fun importedPackages(module: Module): List<Package> = emptyList()

  /** The line of each requirement with a known version. */
  override fun declaredDependencies(file: PsiFile): List<PackageDeclaration> {
    // Keyed by normalized name, so "Foo_Bar" in the file finds package "foo-bar"; if two packages
    // normalize alike, the later one wins.
    val packages = importedPackages(file).associateBy { normalize(it.name) }
    var offset = 0
    return file.text.lines().mapNotNull { line ->
      val start = offset
      // Advances past the line and one separator character, so start is each line's offset in the
      // text; for "a\nbb" the starts are 0 and 2.
      offset += line.length + 1
      // Blank, comment-only or unparsable lines give no declaration but have already advanced the
      // offset above.
      val requirement = PyRequirementParser.fromLine(line) ?: return@mapNotNull null
      // The range ends before trailing whitespace; a requirement whose version is not known is
      // absent from packages and is dropped.
      packages[normalize(requirement.name)]?.let { PackageDeclaration(it, file, TextRange(start, start + line.trimEnd().length)) }
    }
  }

  /**
   * Adding a new requirement is not supported; both overloads do nothing.
   */
  override fun declarePackage(file: PsiFile, pkg: Package) = Unit
  override fun declarePackage(module: Module, pkg: Package) = Unit

  /** Pins the requirement of [pkg] to [version]. */
  override fun updatePackageDeclaration(file: PsiFile, pkg: Package, version: String) {
    val lines = file.text.lines().map { line ->
      val requirement = PyRequirementParser.fromLine(line)
      if (requirement != null && normalize(requirement.name) == normalize(pkg.name)) {
        // Keeps group 1 (name and extras) and group 3 (marker or comment) and replaces the
        // specifiers: "requests[socks]>=2.0 ; python_version>'3'" with version 2.31 becomes
        // "requests[socks]==2.31 ; python_version>'3'". When the regex does not match the whole
        // line, the line becomes just the parsed name and the pin.
        REQUIREMENT_LINE.matchEntire(line)?.let { "${it.groupValues[1]}==$version${it.groupValues[3]}" } ?: "${requirement.name}==$version"
      }
      else line
    }
    // Every line with the same normalized name is rewritten, and the lines are joined with "\n";
    // checkNotNull throws when the PSI file has no virtual file.
    VfsUtil.saveText(checkNotNull(file.virtualFile), lines.joinToString("\n"))
  }

  override fun updatePackageDeclaration(module: Module, pkg: Package, version: String) = Unit

  /**
   * Every imported package is its own root with no children; pkgs is not consulted.
   */
  override fun getRoots(file: PsiFile, pkgs: List<Package>): Map<Package, List<Package>> = importedPackages(file).associateWith { emptyList() }

  companion object {
    private const val REQUIREMENTS = "requirements.txt"

    /** Name with extras, then the version specifiers, then markers and comment. */
    private val REQUIREMENT_LINE = Regex("""(\s*[A-Za-z0-9._-]+\s*(?:\[[^\]]*])?)([^;#]*?)((?:\s*;|\s+#).*)?""")

    /**
     * Lowercases and turns underscores into hyphens, e.g. "Django_Rest" becomes "django-rest";
     * dots are left as they are.
     */
    private fun normalize(name: String) = name.lowercase().replace('_', '-')

    /** A dependency for each requirement whose version is known: installed, or pinned with ==. */
    fun getDependenciesFromMatchingImported(matching: List<Pair<PyRequirement, PyPackage?>>): List<Dependency> = matching.mapNotNull { (requirement, installed) ->
      val version = installed?.version ?: requirement.versionSpecs.singleOrNull { it.relation.presentableText == "==" }?.version ?: return@mapNotNull null
      // An installed version wins over the pin. With no installed match, exactly one "=="
      // specifier is needed, so ">=1.0" or two "==" specifiers drop the requirement. The package
      // has a null namespace and no child dependencies.
      Dependency(Package(PackageType.pypi, null, normalize(requirement.name), version), emptySet())
    }
  }
}
