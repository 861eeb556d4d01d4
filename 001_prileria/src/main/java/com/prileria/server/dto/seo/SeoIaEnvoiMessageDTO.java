package com.prileria.server.dto.seo;

/**
 * Message envoyé au conseiller IA SEO dans une conversation.
 */
public class SeoIaEnvoiMessageDTO {

	private Integer conversationId;

	public Integer getConversationId() {
		return conversationId;
	}

	public void setConversationId(Integer conversationId) {
		this.conversationId = conversationId;
	}

}
