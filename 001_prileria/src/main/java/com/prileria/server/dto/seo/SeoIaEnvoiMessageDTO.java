/*
 * Request holder pairing a message text with the id of the conversation it targets. Neither field
 * is checked here, so an empty or null message passes through.
 */
package com.prileria.server.dto.seo;

/**
 * Message envoyé au conseiller IA SEO dans une conversation.
 */
public class SeoIaEnvoiMessageDTO {

	private String message;

	private Integer conversationId;

	public Integer getConversationId() {
		return conversationId;
	}

	public void setConversationId(Integer conversationId) {
		this.conversationId = conversationId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
