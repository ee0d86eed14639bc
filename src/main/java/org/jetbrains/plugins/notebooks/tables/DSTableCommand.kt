/*
 * Pairs an expression's text with its optional frame info and result; frameInfo and result can be
 * replaced.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.openapi.util.NlsSafe
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo

data class DSTableCommand(@NlsSafe val exprText: String, var frameInfo: DSDataFrameInfo?, var result: DSTableData)
