package com.prileria.server.dto.seo;

/**
 * Conversation avec le conseiller IA SEO.
 */
public class SeoIaConversationDTO {

}
