/*
 * Declares a Spring controller bean that holds no state and defines no behaviour.
 */
package com.prileria.client.control.rh.salarie.contrat;

import org.springframework.stereotype.Controller;

@Controller
public class RHSalarieContratRemunerationDialogController {

}
