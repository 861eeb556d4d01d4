/*
 * Builds the navigation tree from the module groups the controller returns and turns clicks on
 * module rows into menu events. initView fetches the groups and sorts both the groups and their
 * modules by their order value. It puts each group under an unnamed, expanded root item and each
 * module under its group, recording every module item in a map keyed by its TreeItem. initEvents
 * then installs a cell factory whose click handler looks the clicked item up in that map, so group
 * rows fire nothing. initView needs tvMenu, so it runs only after the FXML has been loaded.
 */
package com.prileria.client.alyosoftfx.menu;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.menu.MenuController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MenuView extends AbstractFXController<MenuController>{

    private static final Logger logger = LogManager.getLogger(MenuView.class);

    @Autowired
    private IEventManager eventManager;

    @FXML
    private TreeView<String> tvMenu;

    /**
     * Links each module item to its DTO. Group items are never put here, which is how the click
     * handler tells modules from groups.
     */
    private Map<TreeItem<String>, BaseModuleDTO> mapModulesInMenu = new HashMap<>();

    @Override
    @Value("/fxml/Menu.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    public void initView(){
        try{
            logger.debug("Initialisation des menus");
            List<BaseGroupeModuleDTO> listeModules = this.controller.getMenus();
            // Sorts the controller's list in place using getOrdre and compareTo; an exception
            // raised while sorting ends in the catch below.
            Collections.sort(listeModules, (g1,g2) -> g1.getOrdre().compareTo(g2.getOrdre()));

            // Unnamed root that holds the groups; it is expanded so the groups are visible as soon
            // as the root is set.
            TreeItem<String> tiFake = new TreeItem<>();
            tiFake.setExpanded(true);
            tvMenu.setRoot(tiFake);

            for (BaseGroupeModuleDTO groupe : listeModules) {

                if (null != groupe.getListeModules()) {
                    Collections.sort(groupe.getListeModules(), (m1, m2) -> m1.getOrdre().compareTo(m2.getOrdre()));
                }

                TreeItem<String> itemGrp = new TreeItem<>(groupe.getNom());
                itemGrp.setExpanded(groupe.getExpanded());

                // A group with a null or empty module list still gets its own item, just without
                // children.
                if(null!=groupe.getListeModules() && !groupe.getListeModules().isEmpty()){
                    for (BaseModuleDTO module : groupe.getListeModules()) {
                        TreeItem<String> itemModule = new TreeItem<>(module.getNom());
                        itemGrp.getChildren().add(itemModule);
                        this.mapModulesInMenu.put(itemModule, module);
                    }
                }

                tiFake.getChildren().add(itemGrp);
            }

            // The cell factory is installed only after the tree content is built; a failure above
            // skips it and is logged and shown to the user instead.
            this.initEvents();
        }catch (Exception ex){
            ex.printStackTrace();
            logger.error("Erreur lors de la récupéraiton des menus.", ex);
            showException(ex.getMessage(), ex);
        }
    }

    private void initEvents() {
        logger.debug("Initialisation des événements du menu");
        tvMenu.setCellFactory(tree -> {
            TreeCell<String> cell = new TreeCell<String>() {
                @Override
                public void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused while scrolling, so an empty cell must clear the text left
                    // by the item it showed before.
                    if (empty) {
                        setText(null);
                    } else {
                        setText(item);
                    }
                }
            };
            cell.setOnMouseClicked(event -> {
                if (!cell.isEmpty()) {
                    TreeItem<String> treeItem = cell.getTreeItem();
                    // The lookup uses the TreeItem object itself as the key; a group row yields
                    // null.
                    BaseModuleDTO moduleSelected = this.mapModulesInMenu.get(treeItem);

                    // Only module rows fire: the event comes from the module's event name, and the
                    // payload is a supplier that reads the map again when the event manager calls
                    // it.
                    if (null != moduleSelected) {
                       //Envoi de l'événement lié au module 
                       this.eventManager.fireEvent(MenuEvent.valueOf(moduleSelected.getEventName()), () -> this.mapModulesInMenu.get(treeItem));
                    }
                }
            });
            return cell;
        });
    }
}
