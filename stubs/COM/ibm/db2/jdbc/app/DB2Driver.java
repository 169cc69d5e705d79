// Stand-in for the DB2 JDBC driver, which can't be had here. It accepts jdbc:db2:NAME URLs and
// hands them on to the H2 database ./NAME in the working directory; a database that does not
// exist is refused, as DB2 refuses an unknown database.
package COM.ibm.db2.jdbc.app;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {
  static final String  db2Prefix = "jdbc:db2:";

  // Register with DriverManager when the class is loaded.
  static {
    try {
      DriverManager.registerDriver(new DB2Driver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  // Connect to the H2 database named by a jdbc:db2 URL; null for other URLs.
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    String h2URL = "jdbc:h2:./" + url.substring(db2Prefix.length()) + ";IFEXISTS=TRUE";
    return DriverManager.getConnection(h2URL, info);
  }

  // Only jdbc:db2 URLs are accepted.
  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(db2Prefix);
  }

  // No properties beyond user and password.
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  // Version of this stand-in.
  public int getMajorVersion() {
    return 1;
  }

  // Version of this stand-in.
  public int getMinorVersion() {
    return 0;
  }

  // A stand-in is no compliant driver.
  public boolean jdbcCompliant() {
    return false;
  }

  // No logging of its own.
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
