import com.ibm.db2.common.icm.api.ICMException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Starts the program. It reads the tables, views, columns and primary keys of a database over
 * JDBC (JDBCConn) and writes them to a tagged input file (JDBC2Tag) or into the catalog (ICMConn).
 */
public class JDBC2ICM {
  // Messages of the program, from JDBC2ICMMsgs.properties.
  static final ResourceBundle extMsgs = ResourceBundle.getBundle("JDBC2ICMMsgs");

  // Print the message on standard error and end the program.
  //   message     -- message to print
  public static void fatalError(String message) {
    System.err.println(message);
    System.exit(1);
  }


  // Start the program:
  //   [-subprotocol NAME] [-server NAME] DATABASE USER PASSWORD SCHEMA TABLES
  //   followed by -tag FILE or -icm ICMDATABASE ICMSCHEMA ICMUSER ICMPASSWORD
  public static void main(String [] args) {
    String subprotocol = null;
    String server = null;
    int i = 0;

    // The options come before the other arguments.
    while ( i + 1 < args.length &&
            ( args[i].equals("-subprotocol") || args[i].equals("-server") ) ) {
      if ( args[i].equals("-subprotocol") )
        subprotocol = args[i+1];
      else server = args[i+1];
      i += 2;
    }
    int rest = args.length - i;
    boolean tag = rest == 7 && args[i+5].equals("-tag");
    if ( !tag && !( rest == 10 && args[i+5].equals("-icm") ) )
      fatalError(extMsgs.getString("Usage"));

    // Without -subprotocol the source is a DB2 database.
    JDBCConn db;
    if ( subprotocol == null )
      db = new JDBCConn(args[i], args[i+1], args[i+2]);
    else db = new JDBCConn(subprotocol, args[i], args[i+1], args[i+2]);

    JDBC2Tag tagFile = null;
    ICMConn icm = null;
    try {
      if ( tag )
        tagFile = new JDBC2Tag(args[i+6]);
      else icm = new ICMConn(args[i+6], args[i+7], args[i+8], args[i+9]);
    }
    catch ( ICMException icmExcep ) {
      fatalError(extMsgs.getString("ICMConnectFailed") + ": " + icmExcep.getMessage());
    }

    try {
      importTables(db, tagFile, icm, args[i], server, args[i+3], args[i+4]);
      db.closeDBConn();
      if ( tagFile != null )
        tagFile.closeTagFile();
      if ( icm != null )
        icm.closeICMConnection();
    }
    catch ( SQLException | ICMException excep ) {
      fatalError(extMsgs.getString("ImportFailed") + ": " + excep.getMessage());
    }
  }


  // Write the database object, then each table and view with its columns right after it, to
  // the tagged file when one is given, else to the catalog.
  //   database    -- database name
  //   server      -- server name, or null
  //   schema      -- schema pattern of the tables
  //   tables      -- table name pattern
  private static void importTables(JDBCConn db, JDBC2Tag tagFile, ICMConn icm,
                                   String database, String server, String schema,
                                   String tables) throws SQLException, ICMException {
    // The database owner is the OS user.
    String owner = System.getProperty("user.name");
    if ( tagFile != null )
      tagFile.createDBObject(database, server, owner, db.dbProdName);
    else icm.createICMdbObject(database, server, owner, db.dbProdName);

    ResultSet tableList = db.getTableList(schema, tables);
    while ( tableList.next() ) {
      String tableOwner = tableList.getString("TABLE_SCHEM");
      String table = tableList.getString("TABLE_NAME");
      if ( tagFile != null )
        tagFile.createTableObject(database, tableOwner, table,
                                  tableList.getString("REMARKS"), server);
      else icm.createICMTableObject(database, tableOwner, table,
                                    tableList.getString("REMARKS"));

      // Key position of each primary key column.
      Map<String, Integer> keys = new HashMap<>();
      ResultSet keyList = db.getKeys(tableOwner, table);
      while ( keyList.next() )
        keys.put(keyList.getString("COLUMN_NAME"), keyList.getInt("KEY_SEQ"));

      ResultSet c = db.getColumnList(tableOwner, table);
      while ( c.next() ) {
        String column = c.getString("COLUMN_NAME");
        int keyPosition = keys.getOrDefault(column, 0);
        boolean nullable = c.getInt("NULLABLE") == DatabaseMetaData.columnNullable;
        if ( tagFile != null )
          tagFile.createColumnObject(database, tableOwner, table, c.getString("REMARKS"),
                                     column, c.getString("TYPE_NAME"), c.getInt("COLUMN_SIZE"),
                                     nullable, c.getInt("DECIMAL_DIGITS"),
                                     c.getInt("ORDINAL_POSITION"), keyPosition, keyPosition > 0);
        else icm.createICMColumnObject(database, tableOwner, table, c.getString("REMARKS"),
                                       column, c.getString("TYPE_NAME"), c.getInt("COLUMN_SIZE"),
                                       nullable, c.getInt("DECIMAL_DIGITS"),
                                       c.getInt("ORDINAL_POSITION"), keyPosition, keyPosition > 0);
      }
    }
  }
}
