/*
 * Fills in and submits a login form held in a DOM document, using fixed field ids and fixed email
 * and password constants, with the login page address kept as a public constant.
 */
package com.prileria.client.control.labs.autoduc;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLFormElement;

@Controller
public class LabsAutoDUCController {

	private static final Logger logger = LogManager.getLogger(LabsAutoDUCController.class);

	private static final String FB_FIELD_ID_AUTH_EMAIL = "email";
	private static final String FB_FIELD_ID_AUTH_PASSWORD = "pass";
	private static final String FB_FIELD_ID_AUTH_FORM = "login_form";
        private static final String FB_EMAIL = "utilisateur@mail.example";
        private static final String FB_PASS = "CHANGE_ME";

	public static final String FB_URL = "https://fr-fr.facebook.com/login/";

	/**
	 * Only prints the given page source to standard output; nothing is analysed or returned.
	 */
	public void analyzeFbAuthPage(String sourceCode){
            System.out.println(sourceCode);
        }
	
	/**
	 * The cast to HTMLFormElement requires a document built on the HTML DOM interfaces, and all
	 * three ids must be present or the call throws; the values are set as attributes before submit
	 * so the posted form carries them.
	 */
	public void authenticateOnFacebook(Document authDocument) {

		logger.debug("Tentative d'authentification sur Facebook");
                
                // On met à jour les champs email et password
                authDocument.getElementById(FB_FIELD_ID_AUTH_EMAIL).setAttribute("value", FB_EMAIL);
                authDocument.getElementById(FB_FIELD_ID_AUTH_PASSWORD).setAttribute("value", FB_PASS);

                // On poste le formulaire
                ((HTMLFormElement) authDocument.getElementById(FB_FIELD_ID_AUTH_FORM)).submit();
	}

}
