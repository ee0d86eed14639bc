// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.uast

interface UExpression : UElement
