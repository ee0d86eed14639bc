// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.EventLogGroup;

/** Reports usage events of one group. */
public abstract class CounterUsagesCollector {
  public abstract EventLogGroup getGroup();
}
