import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * Writes the tagged input file. Each object is a comment banner, a MERGE action, its type, its
 * instance name and tab-indented property lines, ended by a commit checkpoint.
 */
public class JDBC2Tag {
  private PrintWriter outFile;

  // Strings used to generate tagged input file information.
  static final String  commentLine = ":COMMENT.***********************************************";
  static final String  comment = ":COMMENT.";
  static final String  instance = ":INSTANCE.";
  static final String  instanceName = ":INSTANCE.NAME";
  static final String  mergeAction = ":ACTION.OBJINST(MERGE)";
  static final String  addRelation = ":ACTION.RELATION(ADD)";
  static final String  objectType = ":OBJECT.TYPE";
  static final String  relTypeTag = ":RELTYPE.TYPE";
  static final String  sourceType = "SOURCETYPE";
  static final String  targetType = "TARGETYPE";
  static final String  sourceKey = "SOURCEKEY";
  static final String  targetKey = "TARGETKEY";
  static final String  commit = ":COMMIT.CHKPID";
  /**
   * One counter shared by all checkpoint types, so ids never repeat within a file. For example, a
   * database, a table and its relationship give D1, T2, R3.
   */
  private int chkpid = 1;  //commit checkpoint

  public JDBC2Tag( String fileName )  {
    try {
      // FileWriter replaces any existing file of this name. If opening fails, the error is
      // reported through fatalError.
      outFile = new PrintWriter(new BufferedWriter(
                    new FileWriter(fileName)) );
    }
    catch ( IOException ioe ) {
      Object[] msgArgs = {fileName};
      JDBC2ICM.fatalError(MessageFormat.format(JDBC2ICM.extMsgs.getString("OpenFileError"),msgArgs));
    }
  }


  // Add DATABASE object instance to the tagged input file.
  //   database
  //   server
  //   owner       -- OS user name
  //   dbeType
  public void createDBObject (
               String database, String server, String owner,
               String dbeType ) {
    String instanceNameLine = null;   //holds instance name line

    addComment("Database object instance");
    outFile.println(mergeAction);
    addPropertyValue(objectType,"DATABASE");
    outFile.println();

    // Owner and server join the instance name only when both are non-null. For example: "SALES
    // ADMIN SRV1", or just "SALES".
    if ( server == null || owner == null )
      instanceNameLine = database;
    else instanceNameLine = database + " " + owner + " " + server;
    addPropertyValue(instanceName,instanceNameLine);
    outFile.println();

    outFile.print("\t");
    addPropertyValue("DBNAME",database);
    if (owner != null)
      addPropertyValue("OWNER",owner);
    // "-" for a null server must match the SERVER value written in dbContainsTable's source key.
    if (server != null)
      addPropertyValue("SERVER",server);
    else
      addPropertyValue("SERVER","-");
    outFile.println();

    outFile.print("\t");
    addPropertyValue ( "DBTYPE", "RELATIONAL");
    addPropertyValue ( "DBETYPE", dbeType);
    outFile.println();

    addCommit ("D");
  }


  // Add TABLE or VIEW object instance to the tagged input file.
  //   db          -- database name
  //   owner       -- OS user name
  //   table       -- table name
  //   description -- table description
  //   server      -- server name
  public void createTableObject (
               String db, String owner, String table, 
               String description, String server ) {

    addComment("Table object instance");
    outFile.println(mergeAction);
    addPropertyValue(objectType,ICMConn.tableObjectType);
    outFile.println();
    // The table instance name is "db owner table".
    addPropertyValue(instanceName,db + " " + owner + " " + table);
    outFile.println();

    outFile.print("\t");
    addPropertyValue("DBNAME",db);
    addPropertyValue("OWNER",owner);
    addPropertyValue(ICMConn.tableObjectType,table);
    outFile.println();

    if ( description != null ) {
      outFile.print("\t");
      // Same 250-character split as ICMConn. Here LONGDESC is written on its own tab-indented
      // line.
      if ( description.length() < ICMConn.maxShrtDesc )
        addPropertyValue (
            ICMConn.shrtDescProp,
            description );
      else {
        addPropertyValue ( ICMConn.shrtDescProp,
                           description.substring(0,ICMConn.maxShrtDesc) );
        outFile.println();  //start a new line
        outFile.print("\t");
        addPropertyValue ( ICMConn.longDescProp, description );
      }
      outFile.println();
    }

    // The table is committed before its Contains relationship, which gets its own checkpoint.
    addCommit("T");

    // Add relationship for DATABASE that contains the table.
    dbContainsTable(db, server, owner, table);
  }


  // Add COLUMN object instance to the tagged input file.
  //   db          -- database name
  //   owner       -- OS user name
  //   table       -- table name
  //   description -- column description
  //   column      -- column name
  //   type        -- column type
  //   length      -- column length
  //   nullable    -- can be null
  //   scale
  //   position    -- column position in table
  //   keyPosition -- column position in index
  //   key         -- is key column
  public void createColumnObject (
               String db, String owner, String table, String description,
               String column, String type, int    length, boolean nullable,
               int    scale, int position, int keyPosition,
               boolean key ) {

    addComment("Column object instance");
    outFile.println(mergeAction);
    addPropertyValue(objectType,ICMConn.columnObjectType);
    outFile.println();
    // The column instance name has four tokens: db, owner, table, column.
    addPropertyValue(instanceName,db+" "+owner+" "+table+" "+column);
    outFile.println();

    outFile.print("\t");
    addPropertyValue(ICMConn.dbNameProp,db);
    addPropertyValue(ICMConn.ownerProperty,owner);
    addPropertyValue(ICMConn.tableObjectType,table);
    addPropertyValue(ICMConn.columnNameProp,column);
    addPropertyValue(ICMConn.dataTypeProp,type);
    outFile.println();

    outFile.print("\t");
    addPropertyValue(ICMConn.filenameProp,"-");
    addPropertyValue(ICMConn.lengthProp,Integer.toString(length));
    addPropertyValue(ICMConn.precision,Integer.toString(length));
    addPropertyValue(ICMConn.scaleProp,Integer.toString(scale));
    if (nullable)
      addPropertyValue(ICMConn.nullsProp,"Y");
    else
      addPropertyValue(ICMConn.nullsProp,"N");
    addPropertyValue(ICMConn.posNo,Integer.toString(position));
    // ORDINAL is zero-based, POSNO as given.
    addPropertyValue(ICMConn.ordinalProp,Integer.toString(position-1));
    addPropertyValue(ICMConn.keyPosNo,Integer.toString(keyPosition));
    if (key)
      addPropertyValue(ICMConn.isKeyProp,"Y");
    else
      addPropertyValue(ICMConn.isKeyProp,"N");

    outFile.println();

    if ( description != null ) {
      outFile.print("\t");
      if ( description.length() < ICMConn.maxShrtDesc ) 
        addPropertyValue (
                             ICMConn.shrtDescProp, description );
      else {
        // Unlike tables, LONGDESC stays on the same line as SHRTDESC here.
        addPropertyValue ( ICMConn.shrtDescProp,
                          description.substring(0,ICMConn.maxShrtDesc) );
        addPropertyValue ( ICMConn.longDescProp, description );
      }
      outFile.println();
    }
    // Columns use "T", as tables do.
    addCommit("T");

    // Add relationship for tables that contain a column
    tableContainsCol(db, owner, table, column);
  }


  // Add Contains relationships between the database and table.
  //   db          -- database name
  //   owner       -- OS user name
  //   server      -- server name
  //   table       -- table name
  public void dbContainsTable (
               String db, String server, String owner, String table ) {

    addRelType(ICMConn.containsRelType, "DATABASE", ICMConn.tableObjectType);
    // The source key must repeat the values createDBObject wrote: SERVER or "-", DBNAME, and
    // DBTYPE RELATIONAL.
    outFile.print(instance+sourceKey+"(");

    if (server != null)
      addPropertyValue("SERVER",server);
    else
      addPropertyValue("SERVER","-");
    addPropertyValue("DBNAME",db);
    addPropertyValue("DBTYPE","RELATIONAL");
    outFile.println(")");

    // The target key matches the DBNAME, OWNER and TABLES written by createTableObject.
    outFile.print("\t" + targetKey + "(");
    addPropertyValue("DBNAME",db);
    addPropertyValue("OWNER",owner);
    addPropertyValue("TABLES",table);
    outFile.println(")");
    addCommit("R");
  }


  // Add Contains relationships between the table and column.
  //   db          -- database name
  //   owner       -- OS user name
  //   table       -- table name
  //   column      -- column name
  public void tableContainsCol (
               String db, String owner, String table, String column) {

    addRelType(ICMConn.containsRelType, ICMConn.tableObjectType, ICMConn.columnObjectType);
    outFile.print(instance+sourceKey+"(");

    addPropertyValue(ICMConn.dbNameProp,db);
    addPropertyValue(ICMConn.ownerProperty,owner);
    addPropertyValue(ICMConn.tableObjectType,table);
    outFile.println(")");

    outFile.print("\t" + targetKey + "(");
    addPropertyValue(ICMConn.dbNameProp,db);
    addPropertyValue(ICMConn.ownerProperty,owner);
    addPropertyValue(ICMConn.tableObjectType,table);
    addPropertyValue(ICMConn.columnNameProp,column);
    outFile.println(")");
    addCommit("R");
  }


  // Add a relationship type
  //   relType     -- relationship type
  //   sourceType
  //   targetType
  public void addRelType (
               String relType, String sourceType, String targetType ) {
    addComment(relType+" Relationship");
    outFile.println(addRelation);
    // Produces, for example, ":RELTYPE.TYPE(Contains) SOURCETYPE(DATABASE) TARGETYPE(TABLES)".
    outFile.print(":RELTYPE.TYPE("+relType+")");
    outFile.print(" " + JDBC2Tag.sourceType + "("+sourceType+")");
    outFile.println(" " + JDBC2Tag.targetType + "("+targetType+")");
  }


  // Utility routine to add a property and value.
  //   name        -- property name
  //   value       -- property value
  public void addPropertyValue ( String name, String value ) {
    // Each pair ends with a space, so consecutive calls read "DBNAME(SALES) OWNER(ADMIN) ".
    outFile.print(name+"("+value+") ");
  }

  
  // Utility routine to add a comment to the tagged input file.
  //   comment     -- comment string
  public void addComment(String comment) {
    outFile.println(commentLine);
    outFile.println(":COMMENT. " + comment);
    outFile.println(commentLine);
  }


  // Utility routine to add a commit checkpoint:
  //   type        -- D-database, T-table or column object, R-relationship
  public void addCommit(String type) {
    // For example, chkpid 3 with type R writes ":COMMIT.CHKPID(R3)". Flushing after each
    // checkpoint keeps everything up to the last commit on disk.
    outFile.println(commit+"("+type+chkpid+")");
    ++chkpid;		//next checkpoint number
    outFile.flush();
  }


  // Close the tagged input file.
  public void closeTagFile() {
    outFile.close();
  }
  
}
