import com.ibm.db2.common.icm.api.CharProperty;
import com.ibm.db2.common.icm.api.ICMException;
import com.ibm.db2.common.icm.api.VarcharProperty;
import com.ibm.db2.common.icm.blapi.ICMCatalog;
import com.ibm.db2.common.icm.blapi.ICMObjectInstance;
import com.ibm.db2.common.icm.blapi.ICMRelationshipType;
import com.ibm.db2.common.icm.blapi.ObjectTypeManager;
import com.ibm.db2.common.icm.blapi.RelationshipManager;

/**
 * Wraps one ICM catalog session and creates DATABASE, TABLES and COLUMN instances linked by
 * Contains relationships. Call order matters: createICMdbObject before createICMTableObject, and
 * createICMTableObject before that table's columns.
 */
public class ICMConn {
  private ICMCatalog icmCatalog;
  
  // Maximum size of short description property
  static final int maxShrtDesc = 250;

  // Constants names

  // Application name used when generating exception messages
  static final String  appName = "ICM";
  // Name of type used for database
  static final String  dbObjectType = "DATABASE";
  // Name of type used for table
  static final String  tableObjectType = "TABLES";
  // Name of type used for columns
  static final String  columnObjectType = "COLUMN";

  // Name of property containing column in COLUMN object type
  static final String  columnNameProp = "COLUMNS";
  // Name of property containing database in DATABASE object type
  static final String  dbNameProp = "DBNAME";
  // Name of property containing owner in DATABASE object type
  static final String  ownerProperty = "OWNER";
  // Name of property containing server in DATABASE object type
  static final String  dbServerProp = "SERVER";
  // Name of character property containing database type in DATABASE object type
  static final String  dbTypeProp = "DBTYPE";
  // Name of character property containing database extension type in DATABASE object type
  static final String  dbeTypeProp = "DBETYPE";
  // Database type value 
  static final String  dbTypeValue = "RELATIONAL";
  // Name of long character description property in DATABASE object type
  static final String  longDescProp = "LONGDESC";
  // Name of variable character description property in DATABASE object type
  static final String  shrtDescProp = "SHRTDESC";
  // Name of property containing data type in COLUMN object type
  static final String  dataTypeProp = "DATATYPE";
  // Name of property containing data length in COLUMN object type
  static final String  lengthProp = "LENGTH";
  // Name of property containing data precision in COLUMN object type
  static final String  precision = "PRECDIG";
  // Name of property containing null indication in COLUMN object type
  static final String  nullsProp = "NULLS";
  // Name of property containing column position in COLUMN object type
  static final String  posNo = "POSNO";
  // Name of property containing is key flag in COLUMN object type
  static final String  isKeyProp = "ISKEY";
  // Name of property containing key position flag in COLUMN object type
  static final String  keyPosNo = "KEYPOSNO";
  // Name of property containing file name in COLUMN object type
  static final String  filenameProp = "FILENAME";
  // Name of property containing data scale in COLUMN object type
  static final String  scaleProp = "SCALE";
  // Name of property containing numeric order in COLUMN object type
  static final String  ordinalProp = "ORDINAL";

  // Name of Contains relationship type
  static final String  containsRelType = "Contains";

  private String  icmDatabase;
  private String  icmSchema;
  private String  icmUser;
  private String  icmPwd;
  /**
   * Set by createICMdbObject. Every later table is attached to this instance.
   */
  private ICMObjectInstance dbInst;
  /**
   * Set by each createICMTableObject call. Every later column is attached to the most recent
   * table, whatever table name the column call is given.
   */
  private ICMObjectInstance tableInst;

  // Constructor
  public  ICMConn(String database, String schema, String user,
                  String password) throws ICMException {
    try {
      // On failure the message is printed and the exception is rethrown, so no ICMConn is built
      // with an unopened catalog.
      icmCatalog = ICMCatalog.getInstance();
      icmCatalog.open(database, schema, user, password);
    }
    catch ( ICMException icmExcep ) {
      System.err.println("\nICM "+
                         JDBC2ICM.extMsgs.getString("ICMConnectFailed"));
      throw icmExcep;
    }

    // Remember initialization values in case they are needed later.
    setDatabase ( database );
    // These fields are stored only after the catalog opened successfully.
    setSchema ( schema );
    setUser ( user );
    setPassword ( password );
  }

  // Utility routine to set the database name
  public void setDatabase ( String database ) {
    icmDatabase = database;
  }
  
  // Utility routine to set the database scheme
  public void setSchema ( String schema ) {
    icmSchema = schema;
  }
  
  // Utility routine to set the user name
  public void setUser ( String user ) {
    icmUser = user;
  }
  
  // Utility routine to set the user passwword
  public void setPassword ( String pwd ) {
    icmPwd = pwd;
  }
  

  // Create ICMObject database object instance.
  //   databaseName -- database name
  //   server       -- server name
  //   owner        -- OS user
  //   dbeType      -- database extension type
  public void createICMdbObject(String databaseName, String server, String owner,
                                 String dbeType) throws ICMException {


    //  Associate object type with database object
    try {
      // The instance name is the database name alone.
      dbInst =
          ObjectTypeManager.getInstance().get(ICMConn.dbObjectType).newInstance(databaseName);

      // Set properties
      ((VarcharProperty) dbInst.getProperty(ICMConn.dbNameProp)).setValue(databaseName);
      ((VarcharProperty) dbInst.getProperty(ICMConn.dbTypeProp)).setValue(dbTypeValue);
      // A null server is stored as "-", so SERVER always has a value. The tagged-file writer uses
      // the same "-" for its database key.
      if ( server != null )
        ((VarcharProperty) dbInst.getProperty(ICMConn.dbServerProp)).setValue(server);
      else
        ((VarcharProperty) dbInst.getProperty(ICMConn.dbServerProp)).setValue("-");
      // A null owner leaves OWNER unset.
      if ( owner != null )
        ((VarcharProperty) dbInst.getProperty(ICMConn.ownerProperty)).setValue(owner);
      ((VarcharProperty) dbInst.getProperty(ICMConn.dbeTypeProp)).setValue(dbeType);

      // Created only after all properties are set. Any failure before this leaves nothing stored.
      dbInst.create ();
    }
    catch ( ICMException icmExcep ) {
      System.err.println("\nICM "+
                          JDBC2ICM.extMsgs.getString("ICMDBObjErr"));
      throw icmExcep;
    }

  }

  // Create ICMObject table object instance.
  //   db          -- database name
  //   owner       -- OS user
  //   table       -- table
  //   description -- table description
  public void createICMTableObject(String db, String owner, String table, 
                                   String description) throws ICMException {

    try {
      // Replaces the previous tableInst.
      tableInst = ObjectTypeManager.getInstance().get
        (ICMConn.tableObjectType).newInstance(table);

      // Set properties
      ((VarcharProperty) tableInst.getProperty(ICMConn.dbNameProp)).setValue(db);
      ((VarcharProperty) tableInst.getProperty(ICMConn.ownerProperty)).setValue(owner);
      ((VarcharProperty) tableInst.getProperty(ICMConn.tableObjectType)).setValue(table);
      // Descriptions shorter than 250 characters go to SHRTDESC only. At 250 or more, SHRTDESC
      // gets the first 250 and LONGDESC gets the full text. For example, 300 characters gives
      // SHRTDESC 0..249 and LONGDESC all 300. A null description sets neither.
      if (description != null)
        if ( description.length() < maxShrtDesc )
          ((VarcharProperty) tableInst.getProperty(ICMConn.shrtDescProp)).setValue(description);
        else {
          ((VarcharProperty) tableInst.getProperty(ICMConn.shrtDescProp)).setValue
              (description.substring(0,maxShrtDesc));
          ((VarcharProperty) tableInst.getProperty(ICMConn.longDescProp)).setValue(description);
        }

      // Establish relationship with the database object
      try {
        // Requires dbInst from createICMdbObject. Otherwise it is null and addRelated cannot be
        // called.
        ICMRelationshipType relType =
            RelationshipManager.getInstance().getType(containsRelType);
        dbInst.addRelated (tableInst, relType, true);
      }
      catch ( ICMException icmExcep ) {
        // Rethrown unchanged, so the outer catch prints ICMTableObjErr once for either failure.
        throw icmExcep;
      }
    }
    catch ( ICMException icmExcep ) {
      System.err.println("\nICM "+
                          JDBC2ICM.extMsgs.getString("ICMTableObjErr"));
      throw icmExcep;
    }

  }

  // Create ICMObject column object instance.
  //   db          -- database name
  //   owner       -- OS user
  //   table       -- table containing the column
  //   description -- column description
  //   column
  //   type        -- column type
  //   length      -- column length
  //   nullable
  //   scale       -- column scale
  //   position    -- column position
  //   key
  public void createICMColumnObject(String db, String owner, String table, 
                                    String description, String column, 
                                    String type, int length, boolean nullable, 
                                    int scale, int position, int keyPosition, 
                                    boolean key) throws ICMException {

    try {
      // Local only, since columns are never parents. Numbers are stored as decimal strings in
      // CharProperty fields. The length fills both LENGTH and PRECDIG.
      ICMObjectInstance colInst = ObjectTypeManager.getInstance().get
        (ICMConn.columnObjectType).newInstance(column);

      // Set properties
      ((VarcharProperty) colInst.getProperty(ICMConn.dbNameProp)).setValue(db);
      ((VarcharProperty) colInst.getProperty(ICMConn.ownerProperty)).setValue(owner);
      ((VarcharProperty) colInst.getProperty(ICMConn.columnNameProp)).setValue(column);
      ((VarcharProperty) colInst.getProperty(ICMConn.tableObjectType)).setValue(table);

      ((CharProperty) colInst.getProperty(ICMConn.dataTypeProp)).setValue(type);
      // Set filename to `-'
      ((VarcharProperty) colInst.getProperty
          (ICMConn.filenameProp)).setValue("-");
      ((CharProperty) (colInst.getProperty(ICMConn.lengthProp))).setValue(Integer.toString(length));
      ((CharProperty) (colInst.getProperty(ICMConn.precision))).setValue(Integer.toString(length));
      ((CharProperty) (colInst.getProperty(ICMConn.scaleProp))).setValue(Integer.toString(scale));
      // NULLS and ISKEY take "Y" or "N". ORDINAL is position minus one: position 1 gives POSNO 1
      // and ORDINAL 0.
      if (nullable)
        ((CharProperty) (colInst.getProperty(ICMConn.nullsProp))).setValue("Y");
      else
        ((CharProperty) (colInst.getProperty(ICMConn.nullsProp))).setValue("N");
      ((CharProperty) (colInst.getProperty(ICMConn.posNo))).setValue(Integer.toString(position));
      ((CharProperty) (colInst.getProperty(ICMConn.ordinalProp))).setValue(Integer.toString(position-1));
      ((CharProperty) (colInst.getProperty(ICMConn.keyPosNo))).setValue(Integer.toString(keyPosition));
      if (key)
        ((CharProperty) (colInst.getProperty(ICMConn.isKeyProp))).setValue("Y");
      else
        ((CharProperty) (colInst.getProperty(ICMConn.isKeyProp))).setValue("N");

      // Same short/long description split as for tables.
      if ( description != null )
        if ( description.length() < maxShrtDesc )
          ((VarcharProperty) colInst.getProperty(ICMConn.shrtDescProp)).setValue(description);
        else {
          ((VarcharProperty) colInst.getProperty(ICMConn.shrtDescProp)).setValue
              (description.substring(0,maxShrtDesc));
          ((VarcharProperty) colInst.getProperty(ICMConn.longDescProp)).setValue(description);
        }

      // Establish relationship with table
      try {
        ICMRelationshipType relType =
            RelationshipManager.getInstance().getType(containsRelType);
        // Requires tableInst from an earlier createICMTableObject.
        tableInst.addRelated (colInst, relType, true);
      }
      catch ( ICMException icmExcep ) {
        throw icmExcep;
      }
    }
    catch ( ICMException icmExcep ) {
      System.err.println("\nICM "+
                          JDBC2ICM.extMsgs.getString("ICMColObjErr"));
      throw icmExcep;
    }

  }

 
  // Close the connection to ICM
  public void closeICMConnection () throws ICMException {
    try {
      // Errors from closing propagate to the caller unchanged.
      icmCatalog.close();
    }
    catch ( ICMException icmExcep ) {
      throw icmExcep;
    }
  }
  
}
