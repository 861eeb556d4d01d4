package com.prileria.server.database;

import com.prileria.server.exceptions.PrileriaException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service de connexion JDBC pour l'application PrileriaFX.
 *
 * <p>Cette classe gère les connexions à une base de données MySQL,
 * l'exécution de requêtes SELECT (lecture), INSERT/UPDATE/DELETE (modification),
 * et la fermeture des ressources.
 *
 * <h3>Exemples d'utilisation :</h3>
 * <pre>{@code
 * Connection conn = PrileriaJDBCConnector.connectMySQL("localhost", "prileria", "root", "pass");
 * ResultSet rs = PrileriaJDBCConnector.queryRead(conn, "SELECT * FROM users");
 * Integer rows = PrileriaJDBCConnector.queryCreateOrUpdate(conn, "INSERT INTO logs VALUES (...)");
 * PrileriaJDBCConnector.disconnectMySQL(conn);
 * }</pre>
 */
public class PrileriaJDBCConnector {
    
    /** Logger associé à cette classe */
    private static final Logger logger = LogManager.getLogger(PrileriaJDBCConnector.class);
    
    /**
     * Établit une connexion JDBC avec une base MySQL.
     *
     * @param ip adresse IP ou nom d'hôte du serveur MySQL
     * @param databaseName nom de la base de données
     * @param username nom d'utilisateur
     * @param password mot de passe
     * @return La connexion JDBC établie
     * @throws PrileriaException si une erreur de connexion ou driver se produit
     */
    public static Connection connectMySQL(String ip, String databaseName, String username, String password) throws PrileriaException {
        // The host is pasted between "//" and "/" as given, so it may carry a port such as
        // "localhost:3306". No URL parameters are added here.
        String connectionURL = "jdbc:mysql://" + ip + "/" + databaseName;
        try {
            // Loads the MySQL driver class by name so DriverManager can find it. A missing driver
            // jar surfaces as ClassNotFoundException and is wrapped the same way as a refused
            // connection.
            Class.forName("com.mysql.cj.jdbc.Driver");
            return DriverManager.getConnection(connectionURL, username, password);
        } catch (SQLException | ClassNotFoundException e) {
            e.printStackTrace();
            logger.error("Erreur lors de la tentative d'accès à la base de données " + databaseName, e);
            throw new PrileriaException("Erreur lors de la tentative d'accès à la base de données " + databaseName, e);
        }
    }
    
    /**
     * Exécute une requête SQL de lecture (SELECT) sur la connexion donnée.
     *
     * @param connection connexion JDBC active
     * @param query la requête SQL à exécuter
     * @return Le résultat de la requête (ResultSet)
     * @throws PrileriaException si une erreur SQL survient
     */
    public static ResultSet queryRead(Connection connection, String query) throws PrileriaException {
        logger.debug("Execution d'une requete de lecture en production : " + query);
        try {
            // Le Statement reste ouvert et se ferme avec le ResultSet renvoyé
            Statement statement = connection.createStatement();
            // With closeOnCompletion the statement closes once the returned ResultSet is closed.
            // The caller owns that ResultSet and must close it to release the statement.
            statement.closeOnCompletion();
            // The connection is neither closed nor committed here. It stays the caller's to
            // manage.
            return statement.executeQuery(query);
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("Erreur lors de l'execution de la requete " + query, e);
            throw new PrileriaException("Erreur lors de l'execution de la requete " + query, e);
        }
    }

    /**
     * Exécute une requête SQL de modification (INSERT, UPDATE, DELETE).
     *
     * @param connection connexion JDBC active
     * @param query requête SQL à exécuter
     * @return Le nombre de lignes affectées
     * @throws PrileriaException si une erreur SQL survient
     */
    public static Integer queryCreateOrUpdate(Connection connection, String query) throws PrileriaException {
        logger.debug("Execution d'une requete de modification en production : " + query);
        try {
            // Try-with-resources closes the statement as soon as the count is read, so nothing
            // stays open after return. The int count is boxed and is never null on success.
            try (Statement statement = connection.createStatement()) {
                return statement.executeUpdate(query);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("Erreur lors de l'execution de la requete " + query, e);
            throw new PrileriaException("Erreur lors de l'execution de la requete " + query, e);
        }
    }

    /**
     * Ferme une connexion MySQL donnée.
     *
     * @param connection connexion JDBC à fermer
     * @return true si la fermeture a réussi
     * @throws PrileriaException si une erreur SQL se produit lors de la fermeture
     */
    public static boolean disconnectMySQL(Connection connection) throws PrileriaException {
        try {
            // Under JDBC, closing an already closed connection is a no-op, so that case also
            // returns true. This method never returns false: a failure is reported only by the
            // exception.
            connection.close();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("Erreur lors de la fermeture de la connexion à la base de données", e);
            throw new PrileriaException("Erreur lors de la fermeture de la connexion à la base de données", e);
        }
    }
}
