package com.prileria.server.dto.seo;

/**
 * Proposition du conseiller IA SEO.
 */
public class SeoIaPropositionDTO {

}
