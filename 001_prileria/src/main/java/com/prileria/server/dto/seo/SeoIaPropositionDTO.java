/*
 * Carries a proposal's id and its description text, both nullable and exposed through plain
 * accessors.
 */
package com.prileria.server.dto.seo;

/**
 * Proposition du conseiller IA SEO.
 */
public class SeoIaPropositionDTO {

	private String description;

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
