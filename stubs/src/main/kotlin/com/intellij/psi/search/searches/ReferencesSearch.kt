// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.search.searches

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.search.SearchScope
import com.intellij.util.Query

/** Finds the references to an element; the stand-in has no resolver, so it finds none. */
object ReferencesSearch {
  class SearchParameters(val elementToSearch: PsiElement, val scopeDeterminedByUser: SearchScope, val isIgnoreAccessScope: Boolean) {
    /**
     * Not narrowed to the element's use scope, unlike the host.
     */
    val effectiveSearchScope: SearchScope get() = scopeDeterminedByUser
  }

  @JvmStatic
  fun search(parameters: SearchParameters): Query<PsiReference> = Query { emptyList() }
}
