/*
 * Declares the JSON-over-POST contract for PlanningSalarieDevis, with the same six-route layout as
 * the other planning resources. The by-id and delete routes read a bare Integer body, and the save
 * route reads one PlanningSalarieDevisDTO. The interval route reads an IntervalleLocalDateTimeDTO,
 * and saveListePlanningSalarieDevis reads an array of the same DTO.
 */
package com.prileria.endpoints.planning;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningSalarieDevisDTO;

/**
 * Endpoint pour PlanningSalarieDevis
 */
@Path( "PlanningSalarieDevis" )
public interface WSPlanningSalarieDevis {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningSalarieDevis" )
	public Response getListePlanningSalarieDevis();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningSalarieDevisById" )
	public Response getPlanningSalarieDevisById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningSalarieDevis" )
	public Response savePlanningSalarieDevis( PlanningSalarieDevisDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningSalarieDevisById" )
	public Response deletePlanningSalarieDevisById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningSalarieDevisInIntervalle" )
	public Response getListePlanningSalarieDevisInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * The element type comes from the generic parameter, so a body such as [{...},{...}] binds to
	 * a two-element list of PlanningSalarieDevisDTO.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveListePlanningSalarieDevis" )
	public Response saveListePlanningSalarieDevis( List<PlanningSalarieDevisDTO> liste );
}
