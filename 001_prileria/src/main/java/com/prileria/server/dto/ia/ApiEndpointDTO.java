package com.prileria.server.dto.ia;

/**
 * Endpoint d'une API externe.
 */
public class ApiEndpointDTO {

}
