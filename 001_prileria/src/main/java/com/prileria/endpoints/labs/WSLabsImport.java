/*
 * Declares a single parameterless POST operation at LabsImport/importCrm that returns a raw
 * Response.
 */
package com.prileria.endpoints.labs;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Endpoint pour LabsImport
 */
@Path( "LabsImport" )
public interface WSLabsImport {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "importCrm" )
	public Response importCrm();
}
