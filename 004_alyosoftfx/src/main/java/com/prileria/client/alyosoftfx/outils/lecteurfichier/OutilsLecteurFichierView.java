/*
 * Screen for reading part of a large file and for searching text in a file; each button lets the
 * user pick a file and passes it, with the field contents, to the controller. readFile sends the
 * start and end line fields as raw strings and shows the returned text. searchContentInFile sends
 * the search text and shows the returned line numbers in a single field. Any exception is logged
 * and shown in a dialog.
 */
package com.prileria.client.alyosoftfx.outils.lecteurfichier;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.outils.lecteurfichier.OutilsLecteurFichierController;

import java.io.File;

import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OutilsLecteurFichierView extends AbstractFXController<OutilsLecteurFichierController>{

    private static final Logger logger = LogManager.getLogger(OutilsLecteurFichierView.class);

    @FXML
    private TextField tfLigneDepart;

    @FXML
    private TextField tfLigneFin;

    @FXML
    private TextArea taFileContent;

    @FXML
    private TextField tfContenuRecherche;

    @FXML
    private TextField tfNumeroDeLigne;

    @Override
    @Value("/fxml/OutilsLecteurFichier.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Nothing to prepare besides logging; all the work happens in the two button handlers.
     */
    public void initView(){
        logger.debug("Initialisation de la lecture de gros fichier");
    }

    @FXML
    private void readFile() {
        try {
            FileChooser fileChooser = new FileChooser();
            // The chooser is owned by this view's window, so the view must already be attached to
            // a scene; showOpenDialog returns null when the user cancels.
            File file = fileChooser.showOpenDialog(this.getView().getScene().getWindow());

            // Line bounds go through as typed text; parsing them is left to the controller, and
            // its exceptions end in the catch below.
            String fileContent = this.controller.readFile(file, tfLigneDepart.getText(), tfLigneFin.getText());
            taFileContent.setText(fileContent);
        } catch (Exception ex) {
            logger.error("Erreur lors de la lecture du fichier");
            ex.printStackTrace();

            this.showException("Lecture de fichier", ex);
        }
    }

    @FXML
    private void searchContentInFile() {
        try {
            FileChooser fileChooser = new FileChooser();
            File file = fileChooser.showOpenDialog(this.getView().getScene().getWindow());

            // The result is a single string, shown as-is in a one-line field.
            String linesFound = this.controller.searchInFile(file, tfContenuRecherche.getText());
            tfNumeroDeLigne.setText(linesFound);
        } catch (Exception ex) {
            logger.error("Erreur lors de la lecture du fichier");
            ex.printStackTrace();

            this.showException("Lecture de fichier", ex);
        }
    }

}
