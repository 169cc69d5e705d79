// Stand-in for an object type of the catalog API, which can't be had here.
package com.ibm.db2.common.icm.blapi;

import com.ibm.db2.common.icm.api.CharProperty;
import com.ibm.db2.common.icm.api.VarcharProperty;
import java.util.LinkedHashMap;
import java.util.Map;

public class ICMObjectType {
  final String name;
  private final String [] varcharProps;
  private final String [] charProps;

  // A type with its varchar and char property names, each list separated by spaces.
  ICMObjectType(String name, String varcharProps, String charProps) {
    this.name = name;
    this.varcharProps = varcharProps.split(" ");
    this.charProps = charProps.isEmpty() ? new String [0] : charProps.split(" ");
  }

  // A new instance of this type, with none of its properties set.
  public ICMObjectInstance newInstance(String instanceName) {
    Map<String, Object> properties = new LinkedHashMap<>();
    for (String prop : varcharProps)
      properties.put(prop, new VarcharProperty());
    for (String prop : charProps)
      properties.put(prop, new CharProperty());
    return new ICMObjectInstance(this, instanceName, properties);
  }
}
