/*
 * Offers two line-based text file tools: extracting a range of lines, and listing the numbers of
 * lines that contain a search string. Both read the file with a BufferedReader and count lines
 * from 1. Both wrap open and read failures in PrileriaException and only log a failure on close.
 */
package com.prileria.client.control.outils.lecteurfichier;

import com.prileria.server.exceptions.PrileriaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class OutilsLecteurFichierController {
    private final static Logger logger = LogManager.getLogger(OutilsLecteurFichierController.class);

    public String readFile(File file, String ligneDepart, String ligneFin) throws PrileriaException {
        logger.debug("Extraction du contenu d'un fichier " + file.toString());
        BufferedReader reader = null;
        String line = "";
        int numLine = 0;
        // The bounds are parsed before the file is opened, so a non-numeric value throws
        // NumberFormatException rather than PrileriaException.
        int startLine = Integer.parseInt(ligneDepart);
        int endLine = Integer.parseInt(ligneFin);
        StringBuilder sbFileContent = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                numLine++;
                if (numLine >= startLine && numLine <= endLine) {
                    sbFileContent.append(line).append("\r\n");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.error("Impossible de trouver le fichier", e);
            throw new PrileriaException("Impossible de trouver le fichier", e);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Erreur de lecture du fichier", e);
            throw new PrileriaException("Erreur de lecture du fichier fichier", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    logger.error("Erreur de lecture du fichier", e);
                }
            }
        }
        return sbFileContent.toString();
    }

    public String searchInFile(File file, String searched) throws PrileriaException {
        logger.debug("Recherche du champ '" + searched + "' dans le fichier" + file.toString());
        BufferedReader reader = null;
        String line = "";
        int numLine = 0;
        List<Integer> linesFound = new ArrayList<>();
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                numLine++;
                // Plain case-sensitive substring test; an empty search string matches every line.
                if (line.contains(searched)) {
                    linesFound.add(numLine);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.error("Impossible de trouver le fichier", e);
            throw new PrileriaException("Impossible de trouver le fichier", e);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Erreur de lecture du fichier", e);
            throw new PrileriaException("Erreur de lecture du fichier fichier", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    logger.error("Erreur de lecture du fichier", e);
                }
            }
        }
        StringBuilder lines = new StringBuilder();
        if (!linesFound.isEmpty()) {
            for (Integer numLineInList : linesFound) {
                lines.append(String.valueOf(numLineInList));
                if (!numLineInList.equals(linesFound.get(linesFound.size() - 1))) {
                    lines.append(" / ");
                }
            }
        }
        return lines.toString();
    }

}
