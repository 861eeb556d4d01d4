/*
 * Fetches the livre police entries from their REST client for the client UI. Each call to
 * getListeLivrePolice goes back to the server; the last result is kept in a field but is never
 * served from it.
 */
package com.prileria.client.control.commercial.livrepolice;

import com.prileria.client.ws.call.RESTClientComLivrePolice;
import com.prileria.server.dto.commercial.ComLivrePoliceDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.springframework.stereotype.Controller;

@Controller
public class ComLivrePoliceController {

    private final RESTClientComLivrePolice restClientComLivrePolice;
    private List<ComLivrePoliceDTO> listeLivrePolice;

    public ComLivrePoliceController(RESTClientComLivrePolice restClientComLivrePolice) {
        this.restClientComLivrePolice = restClientComLivrePolice;
    }

    public List<ComLivrePoliceDTO> getListeLivrePolice() throws PrileriaException {
        listeLivrePolice = restClientComLivrePolice.getListeComLivrePolice();
        return listeLivrePolice;
    }

}
