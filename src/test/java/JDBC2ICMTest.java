/*
 * Runs the program in a child JVM against an H2 database built from a SQL script, then checks the
 * tagged file or catalog text it writes and the message it prints on failure. makeDatabase builds
 * the database once, before any test, in the shared temporary directory. run starts the program
 * with that directory as its working directory and leaves its standard error in stderr for the
 * assertions that follow. names pulls the object names out of tagged output, in order. The tests
 * share the directory, so files written by one run stay for the next.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs JDBC2ICM as a program, in its own JVM with a temporary working directory, on the example
 * database SALES made from example/sales.sql.
 */
class JDBC2ICMTest {
  /**
   * Static, so the database made in makeDatabase and every file a run writes sit in the one
   * working directory of all runs.
   */
  @TempDir
  static Path dir;
  /**
   * Each run overwrites this, so read it right after run returns.
   */
  private static String stderr;

  // Make the source database ./SALES in the working directory.
  @BeforeAll
  static void makeDatabase() throws Exception {
    // The program later opens this same file by the plain name SALES or ./SALES, because run makes
    // dir its working directory.
    RunScript.main("-url", "jdbc:h2:" + dir.resolve("SALES"), "-user", "admin",
                   "-password", "secret", "-script", "example/sales.sql");
  }

  // Run the program with the given arguments; its exit status, standard error in stderr.
  private static int run(String... args) throws Exception {
    // The child uses this JVM's java binary and class path, so it loads the same program, drivers
    // and catalog classes as the test.
    List<String> command = new ArrayList<>(List.of(
        Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "JDBC2ICM"));
    command.addAll(List.of(args));
    File err = dir.resolve("stderr").toFile();
    // Standard output is thrown away; standard error goes to a file, which is read once waitFor
    // has returned.
    Process p = new ProcessBuilder(command).directory(dir.toFile())
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(err).start();
    int status = p.waitFor();
    stderr = Files.readString(err.toPath());
    return status;
  }

  // The names of the objects of the tagged file, in order.
  private static List<String> names(String tagged) {
    List<String> names = new ArrayList<>();
    // Group 1 runs to the last ") " on the same line, since the group is greedy and . does not
    // match a line break.
    Matcher m = Pattern.compile(":INSTANCE\\.NAME\\((.*)\\) ").matcher(tagged);
    while (m.find())
      names.add(m.group(1));
    return names;
  }

  @Test
  void tagImportFromDb2() throws Exception {
    // Exit status 0 means fatalError was never reached.
    assertEquals(0, run("SALES", "admin", "secret", "PUBLIC", "%", "-tag", "sales.tag"));
    String tagged = Files.readString(dir.resolve("sales.tag"));
    // Each name joins database, schema, table and column with spaces, in the order importTables
    // writes them: the database, then each table followed by its columns.
    assertEquals(List.of("SALES",
        "SALES PUBLIC CUSTOMER", "SALES PUBLIC CUSTOMER ID", "SALES PUBLIC CUSTOMER NAME",
        "SALES PUBLIC CUSTOMER CITY",
        "SALES PUBLIC ORDERS", "SALES PUBLIC ORDERS CUST_ID", "SALES PUBLIC ORDERS ORDER_NO",
        "SALES PUBLIC ORDERS AMOUNT",
        "SALES PUBLIC BIG_ORDERS", "SALES PUBLIC BIG_ORDERS CUST_ID",
        "SALES PUBLIC BIG_ORDERS ORDER_NO", "SALES PUBLIC BIG_ORDERS AMOUNT"), names(tagged));
    // SERVER(-) because no -server option was given; OWNER comes from the user.name property, as
    // in importTables.
    assertTrue(tagged.contains("OWNER(" + System.getProperty("user.name") + ") SERVER(-) \n"
                               + "\tDBTYPE(RELATIONAL) DBETYPE(H2) "));
    // The two-column key, nullability, length and scale.
    assertTrue(tagged.contains("COLUMNS(ORDER_NO) DATATYPE(INTEGER) \n\tFILENAME(-) LENGTH(32) "
        + "PRECDIG(32) SCALE(0) NULLS(N) POSNO(2) ORDINAL(1) KEYPOSNO(2) ISKEY(Y) "));
    // AMOUNT is nullable and missing from the key map, so keyPosition is 0, giving KEYPOSNO(0) and
    // ISKEY(N); ORDER_NO above has key position 2, giving ISKEY(Y).
    assertTrue(tagged.contains("COLUMNS(AMOUNT) DATATYPE(DECIMAL) \n\tFILENAME(-) LENGTH(10) "
        + "PRECDIG(10) SCALE(2) NULLS(Y) POSNO(3) ORDINAL(2) KEYPOSNO(0) ISKEY(N) "));
    assertTrue(tagged.contains("COLUMNS(NAME) DATATYPE(CHARACTER VARYING) \n\tFILENAME(-) "
        + "LENGTH(40) PRECDIG(40) SCALE(0) NULLS(N) POSNO(2) ORDINAL(1) KEYPOSNO(0) ISKEY(N) \n"
        + "\tSHRTDESC(Full name) "));
    // A remark of 250 characters or more is cut for SHRTDESC and kept whole in LONGDESC.
    Matcher desc = Pattern.compile("SHRTDESC\\((Orders[^)]*)\\) \n\tLONGDESC\\(([^)]*)\\)")
        .matcher(tagged);
    assertTrue(desc.find());
    // The short description holds exactly 250 characters, and the long one starts with them and
    // runs on.
    assertEquals(250, desc.group(1).length());
    assertTrue(desc.group(2).startsWith(desc.group(1)) && desc.group(2).length() > 250);
    assertTrue(tagged.contains(":INSTANCE.SOURCEKEY(SERVER(-) DBNAME(SALES) DBTYPE(RELATIONAL) )\n"
        + "\tTARGETKEY(DBNAME(SALES) OWNER(PUBLIC) TABLES(BIG_ORDERS) )"));
  }

  @Test
  void icmImport() throws Exception {
    // Options must precede the positional arguments, because main reads them first.
    assertEquals(0, run("-server", "SRV1", "SALES", "admin", "secret", "PUBLIC", "%",
                        "-icm", "ICMDB", "ICM", "icmuser", "icmpw"));
    // The catalog file is named DATABASE.SCHEMA.txt from the ICMDB and ICM arguments.
    String catalog = Files.readString(dir.resolve("ICMDB.ICM.txt"));
    assertTrue(catalog.startsWith("OBJECT DATABASE(SALES)\n  DBNAME(SALES)\n  DBTYPE(RELATIONAL)\n"
        + "  SERVER(SRV1)\n  OWNER(" + System.getProperty("user.name") + ")\n  DBETYPE(H2)\n"));
    // CUSTOMER's last column relation comes just before the ORDERS object, so each table's columns
    // are written before the next table.
    assertTrue(catalog.contains("RELATION Contains TABLES(CUSTOMER) COLUMN(CITY)\n"
        + "OBJECT TABLES(ORDERS)\n  DBNAME(SALES)\n  OWNER(PUBLIC)\n  TABLES(ORDERS)\n  SHRTDESC("));
    assertTrue(catalog.contains("OBJECT COLUMN(ORDER_NO)\n  DBNAME(SALES)\n  OWNER(PUBLIC)\n"
        + "  COLUMNS(ORDER_NO)\n  TABLES(ORDERS)\n  FILENAME(-)\n  DATATYPE(INTEGER)\n  LENGTH(32)\n"
        + "  PRECDIG(32)\n  SCALE(0)\n  NULLS(N)\n  POSNO(2)\n  ORDINAL(1)\n  KEYPOSNO(2)\n"
        + "  ISKEY(Y)\nRELATION Contains TABLES(ORDERS) COLUMN(ORDER_NO)\n"));
    assertTrue(catalog.endsWith("RELATION Contains TABLES(BIG_ORDERS) COLUMN(AMOUNT)\nEND\n"));
    // Splitting gives one more piece than there are matches: 3 tables contain relations.
    assertEquals(3, catalog.split("RELATION Contains DATABASE\\(SALES\\) TABLES").length - 1);
    // 9 column relations, three columns for each of the 3 tables.
    assertEquals(9, catalog.split("RELATION Contains TABLES\\(").length - 1);
  }

  @Test
  void importFromOtherJdbcDatabase() throws Exception {
    // With a subprotocol, ./SALES is passed as given, and the pattern ORDERS selects one table.
    assertEquals(0, run("-subprotocol", "h2", "./SALES", "admin", "secret", "PUBLIC", "ORDERS",
                        "-tag", "orders.tag"));
    assertEquals(List.of("./SALES", "./SALES PUBLIC ORDERS", "./SALES PUBLIC ORDERS CUST_ID",
                         "./SALES PUBLIC ORDERS ORDER_NO", "./SALES PUBLIC ORDERS AMOUNT"),
                 names(Files.readString(dir.resolve("orders.tag"))));
  }

  @Test
  void errorsEndTheProgramWithTheirMessage() throws Exception {
    // -tag without a file leaves 6 arguments, neither 7 nor 10, so main prints Usage.
    assertNotEquals(0, run("SALES", "admin", "secret", "PUBLIC", "%", "-tag"));
    assertTrue(stderr.startsWith("Usage: JDBC2ICM"));
    assertNotEquals(0, run("SALES", "admin", "wrong", "PUBLIC", "%", "-tag", "x.tag"));
    assertEquals("Cannot connect to the database jdbc:db2:SALES", stderr.trim());
    assertNotEquals(0, run("NOSUCH", "admin", "secret", "PUBLIC", "%", "-tag", "x.tag"));
    assertEquals("Cannot connect to the database jdbc:db2:NOSUCH", stderr.trim());
    // The directory no does not exist, so the tagged file cannot be created.
    assertNotEquals(0, run("SALES", "admin", "secret", "PUBLIC", "%", "-tag", "no/x.tag"));
    assertEquals("Cannot open the tagged file no/x.tag", stderr.trim());
    assertNotEquals(0, run("SALES", "admin", "secret", "PUBLIC", "%", "-icm", "no/I", "S", "u", "p"));
    // Only the text from the line break on is checked; what comes before it and the exception text
    // after it are not pinned.
    assertTrue(stderr.contains("\nCannot open the information catalog: "));
  }
}
