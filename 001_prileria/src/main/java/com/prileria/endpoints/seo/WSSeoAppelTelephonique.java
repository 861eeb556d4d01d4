/*
 * Declares the SeoAppelTelephonique routes, all POST with JSON in and out. Every route except
 * getAppelsNonAttribues receives a SeoAppelTelephoniqueDTO. The same DTO type serves as a record
 * to store, as an update carrier and as a query filter, depending on the route. Which of its
 * fields each route reads is decided by the implementing class.
 */
package com.prileria.endpoints.seo;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.seo.SeoAppelTelephoniqueDTO;

/**
 * Endpoint pour SeoAppelTelephonique
 */
@Path( "SeoAppelTelephonique" )
public interface WSSeoAppelTelephonique {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "attribuerCampagne" )
	public Response attribuerCampagne( SeoAppelTelephoniqueDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "definirSource" )
	public Response definirSource( SeoAppelTelephoniqueDTO dto );

	/**
	 * The parameter is named appel, but it binds the same SeoAppelTelephoniqueDTO JSON as the
	 * other routes.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "enregistrerAppel" )
	public Response enregistrerAppel( SeoAppelTelephoniqueDTO appel );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "exclureAttributionAds" )
	public Response exclureAttributionAds( SeoAppelTelephoniqueDTO dto );

	/**
	 * The body is used as a filtre, so a filter is posted in the same JSON shape as a stored call.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getAppelsGoogleAds" )
	public Response getAppelsGoogleAds( SeoAppelTelephoniqueDTO filtre );

	/**
	 * This route is the only one here without a parameter, so no body is read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getAppelsNonAttribues" )
	public Response getAppelsNonAttribues();

	/**
	 * The filter body has the same DTO type as getAppelsGoogleAds. The two routes differ in path
	 * only.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getAppelsParPeriode" )
	public Response getAppelsParPeriode( SeoAppelTelephoniqueDTO filtre );

	/**
	 * Linking, removing and excluding all receive the whole DTO, not a bare id.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "lierDevis" )
	public Response lierDevis( SeoAppelTelephoniqueDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "retirerAttribution" )
	public Response retirerAttribution( SeoAppelTelephoniqueDTO dto );
}
