/*
 * Spring-managed controller bean that declares no fields or methods.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisLigneDialogController 
{
}
