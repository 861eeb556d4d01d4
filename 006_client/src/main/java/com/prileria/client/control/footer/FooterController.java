/*
 * Empty Spring controller for the footer, holding no state or behaviour.
 */
package com.prileria.client.control.footer;

import org.springframework.stereotype.Controller;

@Controller
public class FooterController {

    public FooterController(){   }



}
