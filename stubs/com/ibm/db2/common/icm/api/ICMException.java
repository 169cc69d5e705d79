// Stand-in for the catalog API's exception, which can't be had here.
package com.ibm.db2.common.icm.api;

public class ICMException extends Exception {
  // An exception with the catalog's message.
  public ICMException(String message) {
    super(message);
  }
}
