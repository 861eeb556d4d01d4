/*
 * Mutable holder for a server's name, its IPv4 and IPv6 addresses as strings, and its SSH login
 * fields. No format checks are applied to any of them.
 */
package com.prileria.server.dto.site;

/**
 * Serveur.
 */
public class SiteServeurDTO {

	private Integer id;
	private String ipv4;
	private String ipv6;
	private String nom;
	private String sshPassword;
	private String sshUsername;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIpv4() {
		return ipv4;
	}

	public void setIpv4(String ipv4) {
		this.ipv4 = ipv4;
	}

	public String getIpv6() {
		return ipv6;
	}

	public void setIpv6(String ipv6) {
		this.ipv6 = ipv6;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getSshPassword() {
		return sshPassword;
	}

	public void setSshPassword(String sshPassword) {
		this.sshPassword = sshPassword;
	}

	public String getSshUsername() {
		return sshUsername;
	}

	public void setSshUsername(String sshUsername) {
		this.sshUsername = sshUsername;
	}

	@Override
	public String toString() {
		// Display and string concatenation show only nom, never the addresses or SSH fields; the
		// result is null when nom is unset.
		return nom;
	}

}
