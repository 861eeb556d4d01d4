/*
 * Backs the supplier-filtered domain screen: initView binds the shared lists to the controls, then
 * initDatas loads suppliers and domains through a blocking service and refreshes everything.
 * listeDomaines holds every loaded domain, and filtrer copies the ones matching
 * cbFiltreFournisseur into listeDomainesAff, which the table shows. Selecting a row copies the
 * domain into the form through setForm. addDomaine, deleteDomaine and enregistrer act on
 * domaineSelected, and the save and delete actions finish by calling initDatas again, so the
 * screen always reloads from the controllers after a change.
 */
package com.prileria.client.alyosoftfx.site.domaines;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.domaines.SiteDomainesController;
import com.prileria.client.control.site.fournisseurs.SiteFournisseursController;
import com.prileria.server.dto.site.SiteDomaineDTO;
import com.prileria.server.dto.site.SiteFournisseurDTO;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Gestion des domaines, filtrés par fournisseur : liste, ajout, modification, suppression.
 */
@Component
public class SiteDomainesView extends AbstractFXController<SiteDomainesController> {

	private static final Logger logger = LogManager.getLogger(SiteDomainesView.class);

	@Autowired
	private SiteFournisseursController siteFournisseursController;

	@FXML
	private BorderPane bpSiteDomaines;
	@FXML
	private PrileriaComboBox<SiteFournisseurDTO> cbFiltreFournisseur;
	@FXML
	private TableView<SiteDomaineDTO> tableDomaines;
	@FXML
	private TableColumn<SiteDomaineDTO, String> colNom;
	@FXML
	private TableColumn<SiteDomaineDTO, String> colFournisseur;
	@FXML
	private TextField tfNom;
	@FXML
	private PrileriaComboBox<SiteFournisseurDTO> cbFournisseur;

	/**
	 * Shared by both supplier combo boxes, so one setAll in initDatas refreshes the filter and the
	 * form choices together.
	 */
	private final ObservableList<SiteFournisseurDTO> listeFournisseurs = FXCollections.observableArrayList();
	/**
	 * The table's backing list, rebuilt by filtrer; listeDomaines stays the full unfiltered set.
	 */
	private final ObservableList<SiteDomaineDTO> listeDomainesAff = FXCollections.observableArrayList();
	/**
	 * Starts as an empty list so filtrer can stream it before the first load ends.
	 */
	private List<SiteDomaineDTO> listeDomaines = List.of();
	/**
	 * Holds the suppliers fetched inside the service until the final callback copies them into
	 * listeFournisseurs.
	 */
	private List<SiteFournisseurDTO> tmpFournisseurs = List.of();

	/**
	 * The domain being edited: a row from the table, a new DTO after addDomaine, or null after
	 * clearForm.
	 */
	private SiteDomaineDTO domaineSelected;

	@Override
	@Value("/fxml/SiteDomaines.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation de l'IHM des domaines");
		// The pane follows the tab content size held by SessionIHM instead of a fixed size.
		bpSiteDomaines.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSiteDomaines.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		cbFiltreFournisseur.setItems(listeFournisseurs);
		cbFiltreFournisseur.setCustomConverter(SiteFournisseurDTO::getNom);
		cbFournisseur.setItems(listeFournisseurs);
		cbFournisseur.setCustomConverter(SiteFournisseurDTO::getNom);

		tableDomaines.setItems(listeDomainesAff);
		tableDomaines.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
		// A domain without a supplier shows an empty cell instead of failing on getNom.
		colFournisseur.setCellValueFactory(cellData -> new SimpleStringProperty(
				null != cellData.getValue().getFournisseur() ? cellData.getValue().getFournisseur().getNom() : ""));

		// Null is ignored because clearForm's clearSelection fires this listener with null; the
		// form is then already reset.
		tableDomaines.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> {
			if (null != newValue) {
				domaineSelected = newValue;
				setForm();
			}
		});
		// Any change of filter value, including a reset to null, rebuilds the table list.
		cbFiltreFournisseur.valueProperty().addListener((obs, oldValue, newValue) -> filtrer());

		initDatas();
	}

	private void initDatas() {
		// The loader only stores the results in plain fields; listeFournisseurs and the form are
		// updated in the last callback.
		startServiceBloquant("Chargement des domaines…", () -> {
			tmpFournisseurs = siteFournisseursController.getListeFournisseurs();
			listeDomaines = controller.getListeDomaines();
		}, ex -> logger.error("Impossible de charger les domaines", ex), () -> {
			// The filter is read before the supplier list is replaced, because the reloaded list
			// holds new objects.
			final SiteFournisseurDTO filtre = cbFiltreFournisseur.getValue();
			listeFournisseurs.setAll(tmpFournisseurs != null ? tmpFournisseurs : List.of());
			if (null == listeDomaines) {
				listeDomaines = List.of();
			}
			// The filter is chosen again by id in the new list, e.g. a filter on supplier id 4
			// picks the reloaded supplier with id 4, or becomes null if that supplier is gone.
			cbFiltreFournisseur.setValue(null == filtre ? null : listeFournisseurs.stream().filter(f -> Objects.equals(f.getId(), filtre.getId())).findFirst().orElse(null));
			clearForm();
			// Called explicitly because setValue fires the listener only when the value changes,
			// and the domain list has changed anyway.
			filtrer();
		});
	}

	/**
	 * Les domaines du fournisseur choisi dans le filtre, ou tous sans filtre, triés par nom.
	 */
	private void filtrer() {
		// Domains without a supplier only appear when no filter is set; sorting uses
		// StringUtils.compare, which accepts null names and puts them first.
		final SiteFournisseurDTO filtre = cbFiltreFournisseur.getValue();
		listeDomainesAff.setAll(listeDomaines.stream()
				.filter(d -> null == filtre || (null != d.getFournisseur() && Objects.equals(d.getFournisseur().getId(), filtre.getId())))
				.sorted((d1, d2) -> StringUtils.compare(d1.getNom(), d2.getNom()))
				.toList());
	}

	private void setForm() {
		// A null name shows as an empty field.
		tfNom.setText(StringUtils.defaultString(domaineSelected.getNom()));
		// Cleared first so a domain whose supplier is not in listeFournisseurs does not keep the
		// previous row's supplier.
		cbFournisseur.setValue(null);
		if (null != domaineSelected.getFournisseur()) {
			// Suppliers are matched by id because the domain's supplier object is not the instance
			// held in the combo list.
			for (SiteFournisseurDTO fournisseur : listeFournisseurs) {
				if (Objects.equals(fournisseur.getId(), domaineSelected.getFournisseur().getId())) {
					cbFournisseur.setValue(fournisseur);
				}
			}
		}
	}

	private void clearForm() {
		// Clearing the selection triggers the selection listener with null, which does nothing.
		tableDomaines.getSelectionModel().clearSelection();
		domaineSelected = null;
		tfNom.setText("");
		// A new domain is prefilled with the supplier currently used as the filter, or none.
		cbFournisseur.setValue(cbFiltreFournisseur.getValue());
	}

	@FXML
	private void resetFiltre() {
		cbFiltreFournisseur.setValue(null);
	}

	@FXML
	private void addDomaine() {
		clearForm();
		// The new DTO has no id, so deleteDomaine refuses it until it has been saved.
		domaineSelected = new SiteDomaineDTO();
	}

	@FXML
	private void deleteDomaine() {
		// Both an empty selection and an unsaved new domain are rejected.
		if (null == domaineSelected || null == domaineSelected.getId()) {
			showMessage("Domaines", "Suppression", "Veuillez sélectionner un domaine");
			return;
		}
		if (showMessageConfirmation("Domaines", "Suppression", "Êtes-vous sûr de vouloir supprimer le domaine " + domaineSelected.getNom() + " ?")) {
			// Captured in a final local for the lambda, so later selection changes do not alter
			// which domain is deleted.
			final SiteDomaineDTO domaineToDelete = domaineSelected;
			// As in initDatas, the last callback runs after the service and reloads suppliers and
			// domains.
			startServiceBloquant("Suppression du domaine…", () -> controller.deleteDomaine(domaineToDelete),
					ex -> logger.error("Impossible de supprimer le domaine", ex), this::initDatas);
		}
	}

	@FXML
	private void enregistrer() {
		if (null == domaineSelected) {
			showMessage("Domaines", "Enregistrement", "Veuillez cliquer sur ajouter un domaine ou en sélectionner un avant de l'enregistrer");
			return;
		}
		// Nothing is sent unless the name is not blank and a supplier is chosen.
		if (StringUtils.isBlank(tfNom.getText()) || null == cbFournisseur.getValue()) {
			showMessageWarning("Validation", "Domaine", "Veuillez saisir le nom du domaine et choisir son fournisseur");
			return;
		}
		// The edited values are written into domaineSelected itself before the save call.
		domaineSelected.setNom(tfNom.getText().trim());
		domaineSelected.setFournisseur(cbFournisseur.getValue());
		final SiteDomaineDTO domaineToSave = domaineSelected;
		startServiceBloquant("Enregistrement du domaine…", () -> controller.saveDomaine(domaineToSave),
				ex -> logger.error("Impossible d'enregistrer le domaine", ex), this::initDatas);
	}
}
