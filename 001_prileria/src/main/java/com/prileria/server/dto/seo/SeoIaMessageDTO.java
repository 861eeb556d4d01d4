/*
 * Holds one conversation message as a role string and its text content. The role is free text, and
 * no fixed set of values is enforced.
 */
package com.prileria.server.dto.seo;

/**
 * Message d'une conversation avec le conseiller IA SEO.
 */
public class SeoIaMessageDTO {

	private String contenu;

	private String role;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}

}
