/*
 * Dialog that walks the user through the LanguageTool matches found in a phrase, letting them
 * apply a suggestion, add a word to the dictionary or ignore a match, then hands back the
 * corrected phrase. initView sorts the matches by start position, resets the state and maps each
 * match to its suggestions. It then loads the valid-word dictionary through a blocking service
 * and, once it is loaded, fills the error table with the matches whose word is not in the
 * dictionary. Matches keep positions in the analysed text, so every read of a word subtracts
 * offsetInString, the sum of the size changes that earlier corrections recorded in mapOffsets.
 * valider and annuler close the dialog and set valid, which getPhrase checks; analyser restarts
 * the check on the edited text area.
 */
package com.prileria.client.alyosoftfx.outils.orthographe;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.outils.orthographe.OutilsOrthographeDialogController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.OrthEvent;
import com.prileria.server.dto.base.OrthoDictionnaireDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.languagetool.rules.RuleMatch;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OutilsOrthographeDialogView extends AbstractFXDialogController<OutilsOrthographeDialogController>{

    private static final Logger logger = LogManager.getLogger(OutilsOrthographeDialogView.class);

    @Autowired
    private IEventManager eventManager;

    @FXML
    private StackPane overlay;

    @FXML
    private BorderPane mainToolBar;

    @FXML
    private TextArea taPhrase;

    @FXML
    private TextField tfMot;

    @FXML
    private TableView<RuleMatch> tableErreurs;

    @FXML
    private TableColumn<RuleMatch, String> colMotErreur;

    @FXML
    private TableView<String> tableSuggestions;

    @FXML
    private TableColumn<String, String> colMotSuggestion;

    /**
     * Pointer position inside the scene when the mouse is pressed, kept so that dragging moves the
     * window by the same grab point.
     */
    private double mouseDragOffsetX = 0;
    private double mouseDragOffsetY = 0;

    /**
     * Dictionary words; a match whose current text is in this list is left out of the error table.
     */
    private List<String> listeMotsValides = new ArrayList<>();

    /**
     * Working copy of the phrase: corrections rewrite it, and getPhrase returns it once the user
     * has validated.
     */
    private String phrase;

    /**
     * Backing list of the error table; after setItems, removals through tableErreurs.getItems()
     * change this same list.
     */
    private ObservableList<RuleMatch> laiPhoteDAurtaugrafes = FXCollections.observableArrayList();

    /**
     * Each match with its suggestions, kept in start-position order because a LinkedHashMap keeps
     * insertion order and the matches are sorted before they are inserted.
     */
    private Map<RuleMatch, List<String>> mapErreurs = new LinkedHashMap<>();

    /**
     * Current selections: corriger needs both, ajoutDico and ignorer need only the match.
     */
    private RuleMatch erreurSelected;
    private String suggestionSelected;

    /**
     * Match positions refer to the text as analysed. Each correction records here the shrink of
     * the phrase at the end of its word; the shrinks recorded up to a match are subtracted from its
     * positions. Example: replacing "colr" (0–4) by "color" records 4 → -1, so a match at 10–14 is
     * then read at 11–15, and a match before 4 is read where it was.
     */
    private Map<Integer, Integer> mapOffsets = new LinkedHashMap<>();

    /**
     * Becomes true only in valider; initView and annuler reset it to false.
     */
    private boolean valid;

    @Override
    @Value("/fxml/OutilsOrthographe.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Entry point, also called by analyser. The list passed in is sorted in place. cleanFields
     * must run before phrase and mapErreurs are filled, and initFields is reached only from the
     * dictionary load's success callback.
     */
    public void initView(String phrase, List<RuleMatch> rules){
        logger.debug("Initialisation du controle orthographique");
        this.valid = false;
        //On tri la liste de correction de la plus antecedente à la plus tardive
        Collections.sort(rules, (r1,r2) -> r1.getFromPos() - r2.getFromPos());

        // Resets the offsets, because the new matches refer to the new phrase.
        cleanFields();

        this.phrase = phrase;

        this.mapErreurs.clear();

        //Formatage de la liste d'erreurs
        for (RuleMatch match : rules) {
            // The suggestion list is stored as given and feeds the suggestion table when the match
            // is selected.
            this.mapErreurs.put(match, match.getSuggestedReplacements());
        }

        // Records the grab point at press time, which the drag handler below needs.
        this.mainToolBar.setOnMousePressed(event -> {
            mouseDragOffsetX = event.getSceneX();
            mouseDragOffsetY = event.getSceneY();
        });

        //Gestion du drag and drop pour deplacer la fenetre
        this.mainToolBar.setOnMouseDragged(event -> {
            Stage mainStage = (Stage) this.getView().getScene().getWindow();

            // Screen position minus the grab point keeps the same spot under the cursor: pressed
            // at scene x 50 and dragged to screen x 400, the window's x becomes 350.
            mainStage.setX(event.getScreenX() - mouseDragOffsetX);
            mainStage.setY(event.getScreenY() - mouseDragOffsetY);
        });

        this.initDatas();

        this.initTable();

        this.initEvents();
    }

    private void initDatas(){
        // The dictionary fetch runs under startServiceBloquant with the overlay pane, and the
        // failure callback passed here does nothing.
        startServiceBloquant("Contrôle othographique", () ->{
            this.listeMotsValides.clear();
            List<OrthoDictionnaireDTO> listeMots = this.controller.getListeMotsValides();
            if(null!=listeMots && !listeMots.isEmpty()){
                for (OrthoDictionnaireDTO dto : listeMots) {
                    this.listeMotsValides.add(dto.getMot());
                }
            }
        }, ex ->{}, () -> {
            // initFields is called only from this success callback, so the table is filled once
            // the dictionary is known.
            logger.debug( "Récupération des données terminée");
            //Une fois les données récupérées, on initialise les champs
            this.initFields();
        }, this.overlay);
    }

    /**
     * Initialisation des colonnes des tableaux d'erreur et de suggestion
     */
    private void initTable(){
        logger.debug("Initialisation du tableau");
        // Clears the rows and selections left from a previous run before the next fill.
        this.tableErreurs.getItems().clear();
        this.tableErreurs.getSelectionModel().clearSelection();

        this.tableSuggestions.getItems().clear();
        this.tableSuggestions.getSelectionModel().clearSelection();

        tableErreurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        tableSuggestions.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);


        colMotErreur.setMaxWidth(2.147483648E9);
        // Reads the word at display time with its current offset, so it follows the phrase after
        // corrections.
        colMotErreur.setCellValueFactory(cellData -> new SimpleStringProperty(phrase.substring(cellData.getValue().getFromPos() - offsetInString(cellData.getValue()), cellData.getValue().getToPos() - offsetInString(cellData.getValue()))));

        colMotSuggestion.setMaxWidth(2.147483648E9);
        // Suggestion rows are plain strings, shown unchanged.
        colMotSuggestion.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue()));
    }

    private void initEvents(){
        logger.debug("Initialisation des événements");
        //Selection d'une erreur dans le tableau des erreurs
        this.tableErreurs.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) ->{
            // A null value, as when the selection is cleared, is ignored.
            if(null!=newSelection){
                logger.debug("Selection d'une erreur : " + newSelection);
                // Swaps the suggestion table to this match's suggestions and resets the chosen
                // suggestion, so corriger never applies a suggestion picked for another match.
                this.erreurSelected = newSelection;
               this.tableSuggestions.setItems(FXCollections.observableArrayList(this.mapErreurs.get(newSelection)));
               // An empty string fails corriger's isNotBlank check, just as no choice would.
               suggestionSelected = "";
               this.tableSuggestions.getSelectionModel().clearSelection();
            }
        });

        this.tableSuggestions.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) ->{
            if(null!=newSelection){
                logger.debug("Selection d'une suggestion : " + newSelection);
                suggestionSelected = newSelection;
            }
        });

        // Appends the controller's words to listeMotsValides; the list is read only through
        // contains, so a repeated word does not change which matches are shown.
        this.eventManager.registerEvent(OrthEvent.UPDATE_MOT, (evt,obj) ->{
            try {
                List<OrthoDictionnaireDTO> listeMots = this.controller.getListeMotsValides();
                if(null!=listeMots && !listeMots.isEmpty()){
                    for (OrthoDictionnaireDTO dto : listeMots) {
                        listeMotsValides.add(dto.getMot());
                    }
                }
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de la mise à jour de la liste des mots valides", ex);
                this.showException("Liste des mots", ex);
            }
        });
    }

    private void initFields() {
        logger.debug("Initialisation des champs");

        // The text area shows the stored phrase; analyser reads it back from there.
        this.taPhrase.setText(this.phrase);

        this.laiPhoteDAurtaugrafes.clear();
        for (Map.Entry<RuleMatch, List<String>> entryErreur : this.mapErreurs.entrySet()) {
            // A match is shown unless its exact current text, case included, equals a dictionary
            // word, because List.contains compares with equals.
            if(!listeMotsValides.contains(new StringBuffer(phrase).substring(entryErreur.getKey().getFromPos() - offsetInString(entryErreur.getKey()), entryErreur.getKey().getToPos() - offsetInString(entryErreur.getKey())).toString())){
                this.laiPhoteDAurtaugrafes.add(entryErreur.getKey());
            }
        }
        // The table uses the backing list itself, so later removals show up at once.
        tableErreurs.setItems(this.laiPhoteDAurtaugrafes);

    }

    private void cleanFields(){
        logger.debug("Nettoyage des champs");
        // Offsets belong to one analysed text, so they are dropped together with the matches.
        this.mapOffsets.clear();

        this.laiPhoteDAurtaugrafes.clear();
        this.mapErreurs.clear();
        this.erreurSelected = null;
        this.suggestionSelected = null;
    }

    /**
     * Returns the working phrase only after valider; before that, or after annuler, it throws.
     */
    public String getPhrase() throws PrileriaException {
        if(this.valid)
            return this.phrase;
        else
            throw new PrileriaException("L'utilisateur n'a pas valider la correction donc nous ne sommes pas censé récupérer les modifications.");
    }

    /**
     * Sums the recorded shrinks whose key, the end of a corrected match, is at or before this
     * match's start. Example: with 4 → -1 and 20 → 2 recorded, a match starting at 25 gets -1 + 2
     * = 1, and one starting at 10 gets -1.
     */
    private int offsetInString(RuleMatch match){
        int offset = 0;
        for (Map.Entry<Integer, Integer> entryOffset : this.mapOffsets.entrySet()) {
            if(entryOffset.getKey() <= match.getFromPos()){
                offset += entryOffset.getValue();
            }
        }
        return offset;
    }

    public boolean isValid(){
        return this.valid;
    }

    @FXML
    private void corriger(){
        logger.debug("Clic sur corriger");
        //Si une suggestion a été sélectionnée
        if(StringUtils.isNotBlank(suggestionSelected) && null!=erreurSelected){
            // Every row whose current text equals the selected word is collected before the phrase
            // changes. All of them leave the table, but only the selected occurrence is rewritten
            // in the phrase.
            String motToReplace = this.phrase.substring(erreurSelected.getFromPos()-offsetInString(erreurSelected), erreurSelected.getToPos()-offsetInString(erreurSelected));

            //Recherche des autres occurences du mot dans la liste des erreurs
            List<RuleMatch> listeRmARemove = new ArrayList<>();
            for (RuleMatch erreurInTable : this.tableErreurs.getItems()) {
                String motToTest = new StringBuffer(phrase).substring(erreurInTable.getFromPos()-offsetInString(erreurInTable), erreurInTable.getToPos()-offsetInString(erreurInTable)).toString();
                if(motToTest.equals(motToReplace)){
                    listeRmARemove.add(erreurInTable);
                }
            }
            //On remplace le mot corrigé dans la phrase

            phrase = new StringBuffer(phrase).replace(erreurSelected.getFromPos()-offsetInString(erreurSelected), erreurSelected.getToPos()-offsetInString(erreurSelected), suggestionSelected).toString();
            // A replacement longer than the original records a negative offset, a shorter one a
            // positive offset; it applies to the matches after the corrected word only.
            mapOffsets.put(erreurSelected.getToPos(), erreurSelected.getToPos()-erreurSelected.getFromPos() - suggestionSelected.length());

            //On affiche la phrase corrigé
            this.taPhrase.setText(this.phrase);

            //Et on enleve toutes les correspondances du mot de la table
            if(!listeRmARemove.isEmpty()){
                // removeAll edits the shared backing list; the selection and the suggestions are
                // cleared so that nothing points at a removed row.
                this.tableErreurs.getItems().removeAll(listeRmARemove);

                this.tableErreurs.getSelectionModel().clearSelection();
                this.tableSuggestions.getItems().clear();
                this.tableSuggestions.getSelectionModel().clearSelection();
            }
            // Cleared so that a second click without a new selection shows the prompt instead of
            // replacing again.
            erreurSelected = null;
            suggestionSelected = null;
        }else{
            this.showMessageErreur("Orthographe","Erreur","Veuillez sélectionner une correction");
        }
    }

    @FXML
    private void ajoutDico(){
        logger.debug("Clic sur ajouter au dictionnaire");
        try {
            //Si une erreur a été selectionnée et que celle-ci n'est pas dans la liste des mots valides
            if(null!=erreurSelected){

                // The word is read at its current, offset-adjusted position.
                String motToAdd = new StringBuffer(phrase).substring(erreurSelected.getFromPos()-offsetInString(erreurSelected), erreurSelected.getToPos()-offsetInString(erreurSelected)).toString();

                if(!listeMotsValides.contains(motToAdd)){

                    // The controller's reply replaces the local dictionary; a null or empty reply
                    // leaves both the list and the table unchanged.
                    List<OrthoDictionnaireDTO> listeDico = this.controller.addMot(motToAdd);
                    if(null!=listeDico && !listeDico.isEmpty()){
                        this.listeMotsValides.clear();

                        for (OrthoDictionnaireDTO dto : listeDico) {
                            this.listeMotsValides.add(dto.getMot());
                        }

                        //On enleve toutes les autres occurences de cette erreur dans le tableau
                        List<RuleMatch> listeRmARemove = new ArrayList<>();
                        // As in corriger, every row whose current text equals the added word is
                        // removed.
                        for (RuleMatch erreurInTable : this.tableErreurs.getItems()) {
                            String motToTest = new StringBuffer(phrase).substring(erreurInTable.getFromPos()-offsetInString(erreurInTable), erreurInTable.getToPos()-offsetInString(erreurInTable)).toString();
                            if(motToTest.equals(motToAdd)){
                                listeRmARemove.add(erreurInTable);
                            }
                        }
                        if(!listeRmARemove.isEmpty()){
                            this.tableErreurs.getItems().removeAll(listeRmARemove);
                            
                            this.tableSuggestions.getItems().clear();
                            this.tableErreurs.getSelectionModel().clearSelection();
                        }
                    }
                }else{
                    // The word is already in the local list, so nothing is sent to the controller.
                    this.showMessage("Ajout au dictionnaire", "Erreur", "Ce mot a déjà été ajouté au dictionnaire");
                }
            }
            else
                this.showMessageErreur("Ajout au dictionnaire", "Erreur", "Veuillez sélectionner un mot à ajouter au dictionnaire");

        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de l'ajout du mot dans le dictionnaire", ex);
            this.showException(ex.getMessage(), ex);
        }
    }

    @FXML
    private void ignorer(){
        logger.debug("Clic sur ignorer");
        //Si une erreur a été sélectionnée, on la supprime de la liste d'erreur
        if(null!=erreurSelected){

            // Also removed from the map, so a later initFields does not bring it back. Done first:
            // removing the row moves the selection, and erreurSelected, to the next error.
            this.mapErreurs.remove(erreurSelected);

            //On enleve l'erreur de la table selectionnée
            this.tableErreurs.getItems().remove(erreurSelected);
            // Only this match leaves the table; other matches on the same word stay.
            this.tableErreurs.getSelectionModel().clearSelection();
            this.tableSuggestions.getSelectionModel().clearSelection();

            erreurSelected = null;
        }else{
            this.showMessageErreur("Orthographe", "Selection nécessaire", "Veuillez selectionner une erreur à ignorer");
        }
    }

    @FXML
    private void annuler(){
        logger.debug("Clic sur annuler");
        // cleanFields drops the matches and offsets but keeps phrase; valid set to false makes
        // getPhrase throw afterwards.
        this.cleanFields();
        this.valid = false;
        this.close();
    }

    @FXML
    private void valider(){
        logger.debug("Clic sur valider");
        // phrase survives cleanFields, so getPhrase returns the corrected text after the dialog
        // closes.
        this.cleanFields();
        this.valid = true;
        this.close();
    }

    @FXML
    private void analyser(){
        logger.debug("Clic sur analyse de la nouvelle phrase corrigée par l'utilisateur");
        try {
            // Restarts the dialog on the text area content, so hand-typed edits are analysed too
            // and the old offsets are dropped by cleanFields.
            this.initView(this.taPhrase.getText(), this.controller.checkOrthographe(this.taPhrase.getText()));
        } catch (PrileriaException | IOException ex) {
            logger.error("Erreur lors de l'analyse du nouveau texte", ex);
            ex.printStackTrace();
            this.showException(ex.getMessage(), ex);
        }
    }

    
}
