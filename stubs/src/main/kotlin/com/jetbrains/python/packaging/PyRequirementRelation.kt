// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

enum class PyRequirementRelation(val presentableText: String) {
  LT("<"), LTE("<="), GT(">"), GTE(">="), EQ("=="), NE("!="), COMPATIBLE("~="), STR_EQ("===")
}
