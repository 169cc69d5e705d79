import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

public class JDBCConn {
  /**
   * The connection of this instance, closed by its closeDBConn.
   */
  private Connection dbConn;

  static final String  jdbcprotocol = "jdbc";
  static final String  db2subname = "db2";
  public  String  dbProdName;
  public  String  dbProdVersion;
  private DatabaseMetaData md;

  // This is the static constructor builtin to Java.  It initializes
  // static variables before the main method is called.

  // It is being used here to load the database driver (i.e. JDBC driver).
  static {
    try {
      // Loading the driver class at class-load time lets DriverManager resolve jdbc:db2 URLs.
      Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
    } catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            JDBC2ICM.fatalError("DB2InitFailed");
        }
  }

  // The URL used to select the target DBMS is just
  // "jdbc:<dbms>:<dbname>".
  public  JDBCConn( String subprotocol, String subname, 
                    String user, String password )  {
    // For example, subprotocol db2 and subname SALES give "jdbc:db2:SALES".
    String dbURL = "jdbc:"+subprotocol+":"+subname;

    try {
      dbConn = DriverManager.getConnection(
                   dbURL, user, password);

      System.out.println ( "DEBUG:  Connected to url " + dbURL);
      // Metadata is read only once a connection exists.
      init();
    }
      // Failed to attach to the RDBMS
      catch(SQLException e) {
        Object[] msgArgs = {dbURL};
        JDBC2ICM.fatalError(MessageFormat.format(JDBC2ICM.extMsgs.getString("DBConnectFailed"),msgArgs));
      }
  }


  // This constructor does the same thing as the constructor above, except
  // that it does it specifically for a DB2 database.
  public  JDBCConn( String db, String user, String password )  {
    String dbURL = "jdbc:db2:"+db;

    try {
      dbConn = DriverManager.getConnection(
                   dbURL, user, password);

      init();
    }
      // Failed to attach to the RDBMS
      catch(SQLException e) {
        Object[] msgArgs = {dbURL};
        JDBC2ICM.fatalError(MessageFormat.format(JDBC2ICM.extMsgs.getString("DBConnectFailed"),msgArgs));
      }
  }


  // Fetch the metadata object and the product name and version
  // of the target database.
  private void init() throws SQLException {
    md = dbConn.getMetaData();
    dbProdName = md.getDatabaseProductName();
    dbProdVersion = md.getDatabaseProductVersion();
  }


  // Build the list of table types to import: tables and views, plus
  // nicknames when the database supports them.
  private String [] getTypeList() throws SQLException {
    // Column 1 is the table-type name. NICKNAME is requested only when the database lists it.
    ResultSet r = md.getTableTypes();
    while ( r.next() )
      if ( r.getString(1).equals("NICKNAME") )  {
        r.close();
        return new String [] {"TABLE", "VIEW", "NICKNAME"};
      }
    r.close();
    // Default list is here:
    return new String [] {"TABLE", "VIEW"} ;
     }


  // The table list method uses a class called DatabaseMetaData to
  // do the work for us.
  public ResultSet getTableList(String schema, String pattern) {
    ResultSet r = null;

    try {
      String  [] types = getTypeList();
      // A null catalog does not narrow the search. Schema and pattern follow JDBC pattern rules.
      r = md.getTables( null, schema, pattern, types );
    }
      // JDBC might have a problem with any one of the types.
      // Since we're not in the UI world, it's
      // not obvious how to handle that gracefully.
      catch (SQLException e) {
        e.printStackTrace();
        JDBC2ICM.fatalError(JDBC2ICM.extMsgs.getString("DBTableErr"));
      }
    return r;
  }



  // Retrieve the meta data from the connected database.
  public ResultSet getColumnList(String schema, String tablePattern)  {
    ResultSet r = null;

    try {
      // "%" matches every column of the matching tables.
      r = md.getColumns( null, schema, tablePattern, "%" );
    }
      // Failure to query the columns is reported as a fatal error.
      catch(SQLException e) {
        JDBC2ICM.fatalError(JDBC2ICM.extMsgs.getString("ImportFailed"));
      }
    return r;
  }



  // Retrieve primary key information from the connected database.
  public ResultSet getKeys(String schema, String table)  {
    ResultSet r = null;
    try {
      r = md.getPrimaryKeys( null, schema, table);
    }
    // Failure to query the keys is reported as a fatal error.
    catch(SQLException e) {
      JDBC2ICM.fatalError(JDBC2ICM.extMsgs.getString("ImportFailed"));
    }
    return r;
  }



  // Roll back and close the database connection
  public void closeDBConn () throws SQLException {
    try {
      // The rollback discards any open transaction before closing.
      dbConn.rollback();
    }
    catch ( SQLException sqlExcep ) {
      throw sqlExcep;
    }
    finally {
      // The connection is closed even when the rollback fails.
      dbConn.close();
    }
  }
  
}
