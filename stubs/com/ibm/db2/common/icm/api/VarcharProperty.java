// Stand-in for the catalog API's varchar property, which can't be had here.
package com.ibm.db2.common.icm.api;

public class VarcharProperty {
  private String value;

  // Set the property's value.
  public void setValue(String value) {
    this.value = value;
  }

  // The property's value, or null when it was never set.
  public String getValue() {
    return value;
  }
}
