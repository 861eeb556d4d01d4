/*
 * Mutable data holder for a site's database connection details: the type, a server key, the name,
 * the port and the credentials.
 */
package com.prileria.server.dto.site;

/**
 * Base de données d'un site.
 */
public class SiteDatabaseDTO {

	private SiteDatabaseTypeDTO databaseType;
	private Integer fkServeur;
	private Integer id;
	private String nom;
	private String password;
	/**
	 * Boxed Integer with no range check, so null or values outside 0 to 65535 are stored as given.
	 */
	private Integer port;
	private String username;

	public SiteDatabaseTypeDTO getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(SiteDatabaseTypeDTO databaseType) {
		this.databaseType = databaseType;
	}

	public Integer getFkServeur() {
		return fkServeur;
	}

	public void setFkServeur(Integer fkServeur) {
		this.fkServeur = fkServeur;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns only the name, so printing or listing this object shows nom. If nom is null,
	 * concatenation prints "null": "db: " + this gives "db: null".
	 */
	@Override
	public String toString() {
		return nom;
	}

}
