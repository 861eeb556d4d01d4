package com.prileria.server.dto.ia;

/**
 * Résultat d'une demande d'accès à l'API OVH.
 */
public class OvhCredentialResultatDTO {

}
