/*
 * Request holder naming a proposal by id together with a reason for rejecting it; the reason is
 * stored as given, even when null or empty.
 */
package com.prileria.server.dto.seo;

/**
 * Rejet d'une proposition du conseiller IA SEO avec son motif.
 */
public class SeoIaRejeterPropositionDTO {

	private Integer id;
	private String motifRejet;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMotifRejet() {
		return motifRejet;
	}

	public void setMotifRejet(String motifRejet) {
		this.motifRejet = motifRejet;
	}

}
