package com.prileria.server.dto.seo;

/**
 * Message d'une conversation avec le conseiller IA SEO.
 */
public class SeoIaMessageDTO {

}
