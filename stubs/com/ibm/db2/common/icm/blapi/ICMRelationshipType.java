// Stand-in for a relationship type of the catalog API, which can't be had here.
package com.ibm.db2.common.icm.blapi;

public class ICMRelationshipType {
  final String name;

  // A relationship type of the given name.
  ICMRelationshipType(String name) {
    this.name = name;
  }
}
