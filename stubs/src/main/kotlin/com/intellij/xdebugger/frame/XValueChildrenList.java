// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

/** Named values, in order: the variables of a frame or the children of a value. */
public class XValueChildrenList {
  public static final XValueChildrenList EMPTY = new XValueChildrenList();

  private final List<String> myNames;
  private final List<XValue> myValues;
  private final List<XValueGroup> myTopGroups = new ArrayList<>();
  private final List<XValueGroup> myBottomGroups = new ArrayList<>();

  public XValueChildrenList() {
    this(4);
  }

  public XValueChildrenList(int initialCapacity) {
    myNames = new ArrayList<>(initialCapacity);
    myValues = new ArrayList<>(initialCapacity);
  }

  public void add(String name, XValue value) {
    myNames.add(name);
    myValues.add(value);
  }

  public void add(XNamedValue value) {
    add(value.getName(), value);
  }

  public void addTopGroup(XValueGroup group) {
    myTopGroups.add(group);
  }

  public void addBottomGroup(XValueGroup group) {
    myBottomGroups.add(group);
  }

  public List<XValueGroup> getTopGroups() {
    return myTopGroups;
  }

  public List<XValueGroup> getBottomGroups() {
    return myBottomGroups;
  }

  public int size() {
    return myNames.size();
  }

  public String getName(int i) {
    return myNames.get(i);
  }

  public XValue getValue(int i) {
    return myValues.get(i);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < size(); i++) {
      result.append(i == 0 ? "" : "\n").append(myValues.get(i));
    }
    return result.toString();
  }
}
