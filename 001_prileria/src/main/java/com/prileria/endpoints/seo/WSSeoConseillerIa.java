/*
 * Declares the SeoConseillerIa routes. Every route is a POST that takes and returns JSON. Two
 * routes read an Integer from the body, two read a DTO, one reads a String, and two read nothing.
 * The route that rejects a proposal takes a SeoIaRejeterPropositionDTO, while the route that
 * validates one takes only its Integer id.
 */
package com.prileria.endpoints.seo;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.seo.SeoIaEnvoiMessageDTO;
import com.prileria.server.dto.seo.SeoIaRejeterPropositionDTO;

/**
 * Endpoint pour SeoConseillerIa
 */
@Path( "SeoConseillerIa" )
public interface WSSeoConseillerIa {

	/**
	 * The parameter is a plain String bound from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "demarrerConversation" )
	public Response demarrerConversation( String titre );

	/**
	 * A SeoIaEnvoiMessageDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "envoyerMessage" )
	public Response envoyerMessage( SeoIaEnvoiMessageDTO envoi );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeConversations" )
	public Response getListeConversations();

	/**
	 * The conversationId is posted as the bare JSON body, for example 3.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getMessagesConversation" )
	public Response getMessagesConversation( Integer conversationId );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPropositionsEnAttente" )
	public Response getPropositionsEnAttente();

	/**
	 * Rejecting needs a full SeoIaRejeterPropositionDTO, unlike validerProposition below, which
	 * needs only the id.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "rejeterProposition" )
	public Response rejeterProposition( SeoIaRejeterPropositionDTO dto );

	/**
	 * The body is only the Integer propositionId.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "validerProposition" )
	public Response validerProposition( Integer propositionId );
}
