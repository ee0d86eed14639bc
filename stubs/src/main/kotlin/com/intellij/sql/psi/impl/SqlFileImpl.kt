// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.sql.psi.impl

import com.intellij.psi.PsiFile

/** A file of SQL, such as a fragment injected into another file. */
interface SqlFileImpl : PsiFile
