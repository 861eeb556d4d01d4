/*
 * Reads a whole text file into one string, rebuilding it line by line with a CRLF after every
 * line, so the result always ends with CRLF and an empty file gives an empty string.
 */
package com.prileria.client.control.labs.urlcomp;

import com.prileria.server.exceptions.PrileriaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.springframework.stereotype.Controller;

@Controller
public class LabsURLComparatorController {

    public String readFile(File fileToRead) throws PrileriaException {
        BufferedReader reader = null;
        String line = "";
        StringBuilder sbFileContent = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(fileToRead));
            while ((line = reader.readLine()) != null) {
                sbFileContent.append(line).append("\r\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new PrileriaException("Impossible de trouver le fichier", e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new PrileriaException("Erreur de lecture du fichier fichier", e);
        } finally {
            // A failure while closing is only printed, so the content already read is still
            // returned; open and read failures are rethrown as PrileriaException.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sbFileContent.toString();
    }

}
