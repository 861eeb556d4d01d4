/*
 * Carries a conversation's id and title between layers; both fields may be null until set.
 */
package com.prileria.server.dto.seo;

/**
 * Conversation avec le conseiller IA SEO.
 */
public class SeoIaConversationDTO {

	private String titre;

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

}
