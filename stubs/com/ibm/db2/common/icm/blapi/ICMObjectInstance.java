// Stand-in for an object instance of the catalog API, which can't be had here.
package com.ibm.db2.common.icm.blapi;

import com.ibm.db2.common.icm.api.CharProperty;
import com.ibm.db2.common.icm.api.ICMException;
import com.ibm.db2.common.icm.api.VarcharProperty;
import java.util.Map;

public class ICMObjectInstance {
  private final ICMObjectType type;
  private final String name;
  private final Map<String, Object> properties;

  // An instance of a type, with its properties.
  ICMObjectInstance(ICMObjectType type, String name, Map<String, Object> properties) {
    this.type = type;
    this.name = name;
    this.properties = properties;
  }

  // The named property: a VarcharProperty or a CharProperty.
  public Object getProperty(String propName) throws ICMException {
    Object prop = properties.get(propName);
    if (prop == null)
      throw new ICMException("Object type " + type.name + " has no property " + propName);
    return prop;
  }

  // Record the instance and each property value that was set in the catalog.
  public void create() throws ICMException {
    StringBuilder entry = new StringBuilder("OBJECT " + this);
    for (Map.Entry<String, Object> prop : properties.entrySet()) {
      String value = prop.getValue() instanceof CharProperty
          ? ((CharProperty) prop.getValue()).getValue()
          : ((VarcharProperty) prop.getValue()).getValue();
      if (value != null)
        entry.append("\n  " + prop.getKey() + "(" + value + ")");
    }
    ICMCatalog.getInstance().write(entry.toString());
  }

  // Record a relationship from this instance to target, creating target first when asked.
  public void addRelated(ICMObjectInstance target, ICMRelationshipType relType,
                         boolean createTarget) throws ICMException {
    if (createTarget)
      target.create();
    ICMCatalog.getInstance().write("RELATION " + relType.name + " " + this + " " + target);
  }

  // Type and name, such as "TABLES(ORDERS)".
  public String toString() {
    return type.name + "(" + name + ")";
  }
}
