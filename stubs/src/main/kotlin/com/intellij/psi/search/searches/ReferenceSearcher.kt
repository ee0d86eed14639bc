// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.search.searches

import com.intellij.psi.PsiReference
import com.intellij.util.Query

/** Adds searches to a reference search (registered as referencesSearch). */
interface ReferenceSearcher {
  fun collectSearchRequests(parameters: ReferencesSearch.SearchParameters): Collection<Query<out PsiReference>>
}
