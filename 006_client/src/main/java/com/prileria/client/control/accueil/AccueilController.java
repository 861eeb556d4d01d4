/*
 * Spring controller with no state or behaviour beyond its no-argument constructor.
 */
package com.prileria.client.control.accueil;

import org.springframework.stereotype.Controller;

@Controller
public class AccueilController {
	
	/********************************/
	/*****
	/*****	    CONSTRUCTEURS 
	/*****
	/*******************************/
	public AccueilController() {
		super();
	}

}
