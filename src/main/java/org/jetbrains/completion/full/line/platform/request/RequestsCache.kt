package org.jetbrains.completion.full.line.platform.request

import com.intellij.openapi.editor.Document
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/**
 * Proposals kept from the last request for the next one at the same place (a document and the offset where the
 * prefix starts). A request at another place starts an empty cache.
 */
class RequestsCache {
    private var key: Pair<Document, Int>? = null
    private var proposals: MutableList<AnalyzedFullLineProposal> = mutableListOf()

    @Synchronized
    fun getOrInitializeCache(document: Document, offset: Int): MutableList<AnalyzedFullLineProposal> {
        val newKey = document to offset
        // At the same document and offset, the earlier list is returned with its contents.
        // Elsewhere a new list starts, synchronized because it is used outside this lock.
        if (key != newKey) {
            key = newKey
            proposals = java.util.Collections.synchronizedList(mutableListOf())
        }
        return proposals
    }
}
