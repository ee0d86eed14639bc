/*
 * Reports Go calls whose target VulnerableApiService flags for the file's module. For a Go file
 * that GoInspectionBase accepts and that belongs to a module, it returns a visitor that builds a
 * dotted name for each call from its import path, optional receiver and name, then passes that
 * name, the holder and the call to the service. In every other case it returns an empty visitor.
 */
package com.intellij.packageChecker.go

import com.goide.inspections.core.GoCallableDescriptor
import com.goide.inspections.core.GoFunctionDescriptor
import com.goide.inspections.core.GoInspectionBase
import com.goide.inspections.core.GoMethodDescriptor
import com.goide.psi.GoCallExpr
import com.goide.psi.GoFile
import com.goide.psi.GoVisitor
import com.goide.util.GoUtil
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.packageChecker.service.VulnerableApiService
import com.intellij.psi.PsiElementVisitor
import com.intellij.util.asSafely

class GoVulnerableCodeUsagesInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
        // The `is GoFile` check runs inside ifClassesLoaded, so if Go plugin classes can't be
        // loaded the file becomes null and nothing is visited.
        val file = holder.file.takeIf { ifClassesLoaded { it is GoFile } }.asSafely<GoFile>()
        if (file != null && GoInspectionBase.shouldProcessFile(file)) {
            val module = GoUtil.module(holder.file) ?: return PsiElementVisitor.EMPTY_VISITOR
            return object : GoVisitor() {
                override fun visitCallExpr(o: GoCallExpr) {
                    super.visitCallExpr(o)

                    // Example: function Foo in import path a/b gives "a/b.Foo", and method Bar on
                    // receiver T gives "a/b.T.Bar"; any other kind of callable returns without a
                    // check.
                    val fqn = when (val callable = GoCallableDescriptor.of(o, false)) {
                        is GoFunctionDescriptor -> "${callable.importPath}.${callable.name}"
                        is GoMethodDescriptor -> "${callable.importPath}.${callable.receiver}.${callable.name}"
                        else -> return
                    }
                    VulnerableApiService.getInstance(module).registerProblemIfVulnerable(fqn, holder, o)
                }
            }
        }
        return PsiElementVisitor.EMPTY_VISITOR
    }
}
