/*
 * Empty class with no members, declared without extending QuantaPosition.
 */
package com.prileria.client.aion.matiere.particules.quantas.geospatial.position;

public class QuantaPosition_6 {

}
