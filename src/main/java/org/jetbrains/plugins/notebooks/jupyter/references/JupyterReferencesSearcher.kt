/*
 * Extends reference search to elements inside backed notebook files. When the user's scope
 * contains the origin file and the search is not already local, it adds one extra search limited
 * to the element's own containing file.
 */
package org.jetbrains.plugins.notebooks.jupyter.references

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.psi.PsiReference
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.searches.ReferenceSearcher
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.util.Query

class JupyterReferencesSearcher : ReferenceSearcher {
  override fun collectSearchRequests(parameters: ReferencesSearch.SearchParameters): Collection<Query<out PsiReference>> {
    val file = parameters.elementToSearch.containingFile?.virtualFile ?: return emptyList()
    if (file !is BackedVirtualFile) return emptyList()
    if (!parameters.scopeDeterminedByUser.contains(file.originFile)) return emptyList()
    // The extra search below uses a LocalSearchScope, so this check stops that search from
    // reaching this searcher again and repeating itself.
    if (parameters.effectiveSearchScope is LocalSearchScope) return emptyList()
    return listOf(ReferencesSearch.search(ReferencesSearch.SearchParameters(
      parameters.elementToSearch,
      LocalSearchScope(parameters.elementToSearch.containingFile),
      false
    )))
  }
}
