// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import java.awt.Component;

public class PlatformCoreDataKeys extends CommonDataKeys {
  public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
}
