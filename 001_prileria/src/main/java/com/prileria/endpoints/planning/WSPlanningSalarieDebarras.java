/*
 * Declares the POST routes under PlanningSalarieDebarras, all taking and returning JSON. The
 * single-record routes bind either an Integer or a PlanningSalarieDebarrasDTO from the request
 * body. The interval route binds an IntervalleLocalDateTimeDTO, and the last route binds a whole
 * list, so one resource accepts four different body shapes. What goes into each Response is
 * decided by the implementing class.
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
import com.prileria.server.dto.planning.PlanningSalarieDebarrasDTO;

/**
 * Endpoint pour PlanningSalarieDebarras
 */
@Path( "PlanningSalarieDebarras" )
public interface WSPlanningSalarieDebarras {

	/**
	 * This route takes no parameter, so any body sent with the POST is ignored by the binding.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningSalarieDebarras" )
	public Response getListePlanningSalarieDebarras();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningSalarieDebarrasById" )
	public Response getPlanningSalarieDebarrasById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningSalarieDebarras" )
	public Response savePlanningSalarieDebarras( PlanningSalarieDebarrasDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningSalarieDebarrasById" )
	public Response deletePlanningSalarieDebarrasById( Integer id );

	/**
	 * The bounds of the interval arrive inside the IntervalleLocalDateTimeDTO in the body. The
	 * contract does not show how they are applied.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningSalarieDebarrasInIntervalle" )
	public Response getListePlanningSalarieDebarrasInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * The body must be a JSON array. The provider uses the generic List type to bind each element
	 * to a PlanningSalarieDebarrasDTO, so an empty array binds to an empty list.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveListePlanningSalarieDebarras" )
	public Response saveListePlanningSalarieDebarras( List<PlanningSalarieDebarrasDTO> liste );
}
