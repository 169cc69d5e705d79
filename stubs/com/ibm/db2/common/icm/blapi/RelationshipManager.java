// Stand-in for the catalog API's relationship manager, which can't be had here. It knows the
// relationship type Contains.
package com.ibm.db2.common.icm.blapi;

import com.ibm.db2.common.icm.api.ICMException;

public class RelationshipManager {
  private static final RelationshipManager manager = new RelationshipManager();
  private final ICMRelationshipType contains = new ICMRelationshipType("Contains");

  // The one manager of this program.
  public static RelationshipManager getInstance() {
    return manager;
  }

  // The named relationship type.
  public ICMRelationshipType getType(String typeName) throws ICMException {
    if (!typeName.equals(contains.name))
      throw new ICMException("Unknown relationship type " + typeName);
    return contains;
  }
}
