/*
 * Declares the PlanningSalarieHotel routes. Every route is a POST with JSON in and out, and its
 * full path is PlanningSalarieHotel followed by the method path. Like the Debarras and Devis
 * resources, it pairs a single-record save with a list save that takes an array of
 * PlanningSalarieHotelDTO.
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
import com.prileria.server.dto.planning.PlanningSalarieHotelDTO;

/**
 * Endpoint pour PlanningSalarieHotel
 */
@Path( "PlanningSalarieHotel" )
public interface WSPlanningSalarieHotel {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningSalarieHotel" )
	public Response getListePlanningSalarieHotel();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningSalarieHotelById" )
	public Response getPlanningSalarieHotelById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningSalarieHotel" )
	public Response savePlanningSalarieHotel( PlanningSalarieHotelDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningSalarieHotelById" )
	public Response deletePlanningSalarieHotelById( Integer id );

	/**
	 * Here the method path repeats the full resource name before InIntervalle. Clients must match
	 * this spelling exactly, because path matching is literal.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningSalarieHotelInIntervalle" )
	public Response getListePlanningSalarieHotelInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * The list route accepts an array body, so callers send several records in one request instead
	 * of calling savePlanningSalarieHotel once per record.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveListePlanningSalarieHotel" )
	public Response saveListePlanningSalarieHotel( List<PlanningSalarieHotelDTO> liste );
}
