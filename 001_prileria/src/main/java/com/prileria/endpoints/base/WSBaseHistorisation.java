/*
 * Declares five POST routes under BaseHistorisation that exchange JSON. Four take nothing, an
 * Integer or a BaseHistorisationDTO. The fifth takes an IntervalleLocalDateTimeDTO body, so
 * callers send the range as one JSON object rather than as separate parameters.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseHistorisationDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;

/**
 * Endpoint pour BaseHistorisation
 */
@Path( "BaseHistorisation" )
public interface WSBaseHistorisation {

	/**
	 * There is no parameter, so nothing is read from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseHistorisation" )
	public Response getListeBaseHistorisation();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseHistorisationById" )
	public Response getBaseHistorisationById( Integer id );

	/**
	 * The BaseHistorisationDTO is deserialized from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseHistorisation" )
	public Response saveBaseHistorisation( BaseHistorisationDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseHistorisationById" )
	public Response deleteBaseHistorisationById( Integer id );

	/**
	 * The whole interval travels as one IntervalleLocalDateTimeDTO entity, and how its bounds are
	 * applied is left to the implementation.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseHistorisationInIntervalle" )
	public Response getListeBaseHistorisationInIntervalle( IntervalleLocalDateTimeDTO intervalle );
}
