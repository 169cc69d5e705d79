// Stand-in for the catalog API's object type manager, which can't be had here. It knows the
// object types DATABASE, TABLES and COLUMN.
package com.ibm.db2.common.icm.blapi;

import com.ibm.db2.common.icm.api.ICMException;
import java.util.HashMap;
import java.util.Map;

public class ObjectTypeManager {
  private static final ObjectTypeManager manager = new ObjectTypeManager();
  private final Map<String, ICMObjectType> types = new HashMap<>();

  // Define the catalog's object types.
  private ObjectTypeManager() {
    add(new ICMObjectType("DATABASE", "DBNAME DBTYPE SERVER OWNER DBETYPE", ""));
    add(new ICMObjectType("TABLES", "DBNAME OWNER TABLES SHRTDESC LONGDESC", ""));
    add(new ICMObjectType("COLUMN", "DBNAME OWNER COLUMNS TABLES FILENAME SHRTDESC LONGDESC",
                          "DATATYPE LENGTH PRECDIG SCALE NULLS POSNO ORDINAL KEYPOSNO ISKEY"));
  }

  // Add an object type.
  private void add(ICMObjectType type) {
    types.put(type.name, type);
  }

  // The one manager of this program.
  public static ObjectTypeManager getInstance() {
    return manager;
  }

  // The named object type.
  public ICMObjectType get(String typeName) throws ICMException {
    ICMObjectType type = types.get(typeName);
    if (type == null)
      throw new ICMException("Unknown object type " + typeName);
    return type;
  }
}
