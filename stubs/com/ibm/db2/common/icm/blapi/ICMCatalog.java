// Stand-in for the catalog API's catalog, which can't be had here. The catalog is a plain text
// file, DATABASE.SCHEMA.txt in the working directory, that records each object and relationship.
// It has no sign-in: the user and password are not checked.
package com.ibm.db2.common.icm.blapi;

import com.ibm.db2.common.icm.api.ICMException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ICMCatalog {
  private static final ICMCatalog catalog = new ICMCatalog();
  private PrintWriter file;

  // The one catalog of this program.
  public static ICMCatalog getInstance() {
    return catalog;
  }

  // Start the catalog file, replacing an earlier one.
  public void open(String database, String schema, String user, String password)
      throws ICMException {
    String fileName = database + "." + schema + ".txt";
    try {
      file = new PrintWriter(new FileWriter(fileName));
    }
    catch ( IOException ioe ) {
      throw new ICMException("Cannot open catalog " + fileName + ": " + ioe.getMessage());
    }
  }

  // Record one entry in the open catalog.
  void write(String entry) throws ICMException {
    if (file == null)
      throw new ICMException("The catalog is not open");
    file.println(entry);
    if (file.checkError())
      throw new ICMException("Cannot write the catalog");
  }

  // Finish the catalog file.
  public void close() throws ICMException {
    write("END");
    file.close();
    file = null;
  }
}
