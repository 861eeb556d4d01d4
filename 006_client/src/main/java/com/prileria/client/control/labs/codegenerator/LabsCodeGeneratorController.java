package com.prileria.client.control.labs.codegenerator;

import com.prileria.client.control.utils.CodeGeneratorUtil;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaStringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller launching code generator
 */
@Controller
public class LabsCodeGeneratorController {

	/** Logger */
	private static final Logger logger = LogManager.getLogger( LabsCodeGeneratorController.class );

	/** Directory "constants" */
	private static final String DIR_CONSTANTS = "constants";

	/** Directory "Server\dao\" */
	private static final String DIR_DAO = "Server\\dao\\";

	/** Directory "\\src\\main\\java\\com\\prileria\\server\\dao\\" */
	private static final String DIR_DAO_SRC = "\\src\\main\\java\\com\\alyosoft\\server\\dao\\";

	/** Directory "Server\dto\src\main\java\com\alyosoft\server\dto\" */
	private static final String DIR_DTO = "Server\\dto\\src\\main\\java\\com\\alyosoft\\server\\dto\\";

	/** Directory "commons" */
	private static final String DIR_DTO_COMMONS = "commons";

	/** Directory "Endpoints\" */
	private static final String DIR_ENDPOINTS = "Endpoints\\";

	/** Directory "\\src\\main\\java\\com\\prileria\\endpoints\\" */
	private static final String DIR_ENDPOINTS_SRC = "\\src\\main\\java\\com\\alyosoft\\endpoints\\";

	/** Directory "Server\entities\src\main\java\com\alyosoft\server\entities\" */
	private static final String DIR_ENTITIES = "Server\\entities\\src\\main\\java\\com\\alyosoft\\server\\entities\\";

	/** Directory for implementation "\\impl\\" */
	private static final String DIR_IMPL = "\\impl\\";

	/** Directory "Server\subservices\" */
	private static final String DIR_MAPPING = "Server\\subservices\\";

	/** Directory "\\src\\main\\java\\com\\prileria\\server\\subservices\\" */
	private static final String DIR_MAPPING_SRC = "\\src\\main\\java\\com\\alyosoft\\server\\subservices\\";

	/** Directory for mapping interface "\\mapper\\" */
	private static final String DIR_MAPPING_INTERFACE = "\\mapper\\";

	/** Directory for mapping implementation "\\mapper\\impl\\" */
	private static final String DIR_MAPPING_IMPLEMENTATION = "\\mapper\\impl\\";

	/** Directory "Server\services\" */
	private static final String DIR_SERVICES = "Server\\services\\";

	/** Directory "Server\subservices\" */
	private static final String DIR_SUBSERVICES = "Server\\subservices\\";

	/** Directory "\\src\\main\\java\\com\\prileria\\server\\services\\" */
	private static final String DIR_SERVICES_SRC = "\\src\\main\\java\\com\\alyosoft\\server\\services\\";

	/** Directory "\\src\\main\\java\\com\\prileria\\server\\subservices\\" */
	private static final String DIR_SUBSERVICES_SRC = "\\src\\main\\java\\com\\alyosoft\\server\\subservices\\";

	/** Directory for client WS implementation "Client\WsCli\src\main\java\com\alyosoft\client\ws\call\" */
	private static final String DIR_WS_CLI_IMPL = "\\Client\\WsCli\\src\\main\\java\\com\\alyosoft\\client\\ws\\call\\";

	/** Directory for server WS implementation "Server\WsSrv\src\main\java\com\alyosoft\server\ws\" */
	private static final String DIR_WS_SRV_IMPL = "\\Server\\WsSrv\\src\\main\\java\\com\\alyosoft\\server\\ws\\";

	/** DTO "serialVersionUID" field name */
	private static final String DTO_SERIAL_FIELD = "serialVersionUID";

	/** Extension des fichiers java */
	private static final String EXTENSION_JAVA = ".java";

	/** Nom du fichier "persistence.xml" */
	private static final String FILE_PERSISTENCE = "persistence.xml";

	/** Chemin du fichier "persistence.xml" */
	private static final String PATH_PERSISTENCE_FILE = "Server\\entities\\src\\main\\resources\\META-INF\\persistence.xml";

	/** Chemin du fichier "springServer.xml" */
	private static final String PATH_SPRING_SERVER = "\\Server\\wsSrv\\WebContent\\WEB-INF\\springServer.xml";

	/** Chemin du fichier "WSClientFactory.java" */
	private static final String PATH_WSCLIENTFACTORY = "Client\\wsCli\\src\\main\\java\\com\\prileria\\client\\ws\\utils\\WSClientFactory.java";

	/** Prefixe des classes DAO */
	private static final String PREFIX_DAO = "Dao";

	/** Prefixe des endpoints cote client */
	private static final String PREFIX_ENDPOINT_CLIENT = "RESTClient";

	/** Prefixe des endpoints cote serveur */
	private static final String PREFIX_ENDPOINT_SERVER = "WS";

	/** Prefixe des services */
	private static final String PREFIX_SERVICE = "Service";

	/** Prefixe des sous services */
	private static final String PREFIX_SUBSERVICES = "Subservice";

	/** Suffixe des DTO */
	private static final String SUFFIX_DTO = "DTO";

	/** Suffixe des implementations */
	private static final String SUFFIX_IMPL = "Impl";

	/** Suffixe mapping */
	private static final String SUFFIX_MAPPING = "Mapping";

	/** Suffixe mapping implementation */
	private static final String SUFFIX_MAPPING_IMPL = "MappingImpl";

	/** Chemin du projet */
	private String projectDirectory = null;

	/** Liste des champs du DTO */
	private List<String> listeDtoFields = null;

	/** Liste des champs de l'entite */
	private List<String> listeEntityFields = null;

	/**
	 * Methode pour recuperer la liste de tous les modules existants, c'est a dire les
	 * sous-repertoires du repertoire des entites, situe a "Server\entities\src\main\java\com\alyosoft\server\entities\"
	 *
	 * @return La liste de tout les modules existants
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public List<String> getListeModulesExistants() throws PrileriaException {
		// This is the only method that sets projectDirectory, so it must run before any other
		// method of this controller. Until it has run, every path built elsewhere begins with the
		// text "null". The working directory is expected to be the launcher folder:
		// "C:\ws\Client\launcher" becomes "C:\ws\". That trailing backslash lets relative
		// constants such as DIR_ENTITIES be appended directly. Started from any other folder, the
		// path is left unchanged and every lookup points somewhere else.
		try {
			// Declaration de la liste a retourner
			List<String> listeModules = new ArrayList<>();

			// Recuperation du repertoire courant
			this.projectDirectory = Paths.get( "" ).toAbsolutePath().toString().replace( "Client\\launcher", "" );

			// Recuperation des entites
			String allEntitiesDirectory = this.projectDirectory + DIR_ENTITIES;
			File entityDirectory = new File( allEntitiesDirectory );
			// list() returns null when the entities directory is absent, so this loop throws and
			// the caller receives the wrapped exception. Every entry is taken as a module, whether
			// it is a subfolder or a plain file.
			for ( String subDirectory : entityDirectory.list() ) {
				listeModules.add( subDirectory );
			}

			// Trie de la liste
			Collections.sort( listeModules, ( module1, module2 ) -> {
				// String.compareTo orders by char value, so uppercase names come before lowercase
				// ones, e.g. "Stock" before "achat".
				return module1.compareTo( module2 );
			} );

			// Delivraison de la reponse
			return listeModules;
		} catch ( Exception ex ) {
			// All methods here follow the same pattern: print the stack trace, log it, then wrap
			// it in the project exception. Callers therefore see one checked type with the
			// original cause attached.
			ex.printStackTrace();
			logger.error( "Erreur lors de la recuperation des repertoires des modules.", ex );
			throw new PrileriaException( "Erreur lors de la recuperation des repertoires des modules", ex );
		}
	}

	/**
	 * Methode pour recuperer toutes les entites de tous les modules existants
	 *
	 * @param listeModules
	 * 		La liste de tous les modules existants
	 * @return Map associant les modules et les entites existantes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Map<String, List<String>> getMapEntitiesByModule( List<String> listeModules ) throws PrileriaException {
		try {
			// Declaration de la Map a retourner
			Map<String, List<String>> mapEntitiesByModule = new HashMap<>();

			// Module names must be subfolders of the entities directory. A name with no folder
			// makes list() return null, and the whole call fails with the wrapped exception
			// instead of skipping that module.
			String entitiesFolder = this.projectDirectory + DIR_ENTITIES;
			for ( String module : listeModules ) {

				// Recuperation des fichiers entites dans le dossier du module
				File browsedFolder = new File( entitiesFolder + module );
				for ( String entity : browsedFolder.list() ) {
					// Only the ".java" text is removed; "persistence.xml" and the "constants"
					// folder pass through unchanged so the next test can recognise them. Example:
					// "Article.java" → "Article".
					entity = entity.replace( EXTENSION_JAVA, "" );

					// Si le module n'est pas encore dans la Map
					if ( null == mapEntitiesByModule.get( module ) ) {
						mapEntitiesByModule.put( module, new ArrayList<String>() );
					}

					// Si l'entite n'est pas une entite technique, on l'ajoute a la liste
					if ( !entity.equals( DIR_CONSTANTS ) && !entity.equals( FILE_PERSISTENCE ) ) {
						// The values are absolute paths without the extension, e.g.
						// "…\entities\stock\Article", not bare class names. The list of a module
						// that holds only "constants" or "persistence.xml" stays empty but
						// present.
						mapEntitiesByModule.get( module ).add( browsedFolder.getAbsolutePath() + "\\" + entity );
					}
				}
			}

			// Trie des entites associees a chaque module
			for ( Map.Entry<String, List<String>> entry : mapEntitiesByModule.entrySet() ) {
				// Within one module every path shares the same folder prefix, so this sort orders
				// by file name, uppercase before lowercase.
				Collections.sort( entry.getValue(), ( entity1, entity2 ) -> {
					return entity1.compareTo( entity2 );
				} );
			}

			// Delivraison de la reponse
			return mapEntitiesByModule;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la recuperation des entites.", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la recuperation des entites.", ex );
		}
	}

	/**
	 * Methode pour recuperer tous les DTO de tous les modules existants
	 *
	 * @param listeModules
	 * 		La liste de tous les modules existants
	 * @return Map associant les modules et les DTO existants
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Map<String, List<String>> getMapDTOByModule( List<String> listeModules ) throws PrileriaException {
		try {
			// Declaration de la Map a retourner
			Map<String, List<String>> mapDTOByModule = new HashMap<>();

			String dtoFolder = this.projectDirectory + DIR_DTO;
			for ( String module : listeModules ) {

				// Recuperation des fichiers DTO dans le dossier du module
				File browsedFolder = new File( dtoFolder + module );
				for ( String dto : browsedFolder.list() ) {
					// Same extension stripping as for entities, e.g. "ArticleDTO.java" →
					// "ArticleDTO".
					dto = dto.replace( EXTENSION_JAVA, "" );

					// Si le module n'est pas encore dans la Map
					if ( null == mapDTOByModule.get( module ) ) {
						mapDTOByModule.put( module, new ArrayList<String>() );
					}

					// Si le DTO n'est pas un DTO technique, on l'ajoute a a la liste
					if ( !dto.equals( DIR_DTO_COMMONS ) && !dto.equals( DIR_CONSTANTS ) ) {
						mapDTOByModule.get( module ).add( browsedFolder.getAbsolutePath() + "\\" + dto );
					}
				}
			}

			// Trie des DTO associees a chaque module
			for ( Map.Entry<String, List<String>> entry : mapDTOByModule.entrySet() ) {
				Collections.sort( entry.getValue(), ( dto1, dto2 ) -> {
					return dto1.compareTo( dto2 );
				} );
			}

			// Delivraison de la reponse
			return mapDTOByModule;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la recuperation des DTOs.", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la recuperation des DTOs.", ex );
		}
	}

	/**
	 * Methode permettant de verifier si une entite est presente dans le fichier Persistence.xml
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param entitySelected
	 * 		L'entite selectionnee
	 * @return Vrai si l'entite est preente dans le fichier Persistence.xml
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean entityInPersistence( String moduleSelected, String entitySelected ) throws PrileriaException {
		try {
			boolean inFile = false;

			// Recuperation du fichier persistence.xml
			String pathToPersistence = this.projectDirectory + PATH_PERSISTENCE_FILE;
			FileInputStream filePersistence = new FileInputStream( pathToPersistence );

			// Recherche dans le fichier
			Scanner scanner = new Scanner( filePersistence );
			while ( scanner.hasNextLine() ) {
				// A line counts when it ends with the entity name immediately followed by
				// "</class>". The whole file is read even after a match is found.
				if ( scanner.nextLine().endsWith( entitySelected + "</class>" ) ) {
					inFile = true;
				}
			}
			scanner.close();
			return inFile;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de l'analyse du fichier persistence.xml", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de l'analyse du fichier persistence.xml", ex );
		}
	}

	/**
	 * Methode permetant de rajouter une entite dans le fichier persistence.xml
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param entitySelected
	 * 		L'entite selectionne
	 * @return Vrai si l'entite a ete ajoutee avec succes au fichier persistence.xml
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public boolean addEntityInPersistence( String moduleSelected, String entitySelected ) throws PrileriaException {
		try {
			// Generation de la ligne representant l'entite a ajouter
			String entityLineToAdd = "\t\t<class>com.prileria.server.entities." + moduleSelected + "." + entitySelected + "</class>";

			// Recuperation du fichier persistence.xml
			StringBuilder sbPersistenceFile = new StringBuilder();
			String pathToPersistence = this.projectDirectory + PATH_PERSISTENCE_FILE;
			FileInputStream filePersistenceIs = new FileInputStream( pathToPersistence );

			// Parcours du fichier et ajout de la ligne au bon endroit
			Scanner scanner = new Scanner( filePersistenceIs );
			boolean blocFound = false;
			boolean lineAdded = false;
			while ( scanner.hasNextLine() ) {
				String lineRead = scanner.nextLine();
				if ( !lineAdded ) {
					// The insertion zone opens at the first line that mentions ".module.". From
					// there, the new line goes before the first line that sorts after it or is
					// blank, and it is inserted only once. Example: adding stock.Article before
					// "\t\t<class>…stock.Produit</class>" works because "Article" < "Produit". If
					// the module's entries come last, the less-indented closing tag that follows
					// still sorts after the new line, since '\t' < '<', so the line lands just
					// before it. If no line mentions the module, nothing is inserted, yet the file
					// is still rewritten and true is returned.
					if ( lineRead.contains( "." + moduleSelected + "." ) ) {
						blocFound = true;
					}
					if ( blocFound ) {
						// Comparaison lexicographique des lignes pour savoir si la ligne a inserer precede celle du fichier
						int isBefore = entityLineToAdd.compareTo( lineRead );
						// A blank line also closes the zone, so the new class is placed at the end
						// of the module's group if nothing in the group sorts after it.
						if ( isBefore < 0 || StringUtils.isBlank( lineRead ) ) {
							sbPersistenceFile.append( entityLineToAdd ).append( "\r" );
							lineAdded = true;
						}
					}
				}

				// Every original line is kept in order; the new line is only added in front of one
				// of them, never in place of it.
				sbPersistenceFile.append( lineRead );
				// The "\r" separator goes only between lines while another token remains, so the
				// rewritten file ends without a final line break.
				if ( scanner.hasNext() ) {
					sbPersistenceFile.append( "\r" );
				}
			}
			// The input stream is closed through the scanner here, before the same path is opened
			// again for writing.
			scanner.close();

			// Rewriting du fichier persistence.xml
			File filePersistence = new File( pathToPersistence );
			// FileWriter truncates the file as soon as it is opened. For that reason the whole
			// file is read into the StringBuilder and the scanner closed before this point.
			// Writing while still reading would lose everything after the first line. The
			// rewritten file joins its lines with "\r" alone, whatever separator the file used
			// before.
			BufferedWriter writer = new BufferedWriter( new FileWriter( filePersistence ) );
			writer.write( sbPersistenceFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de l'ecriture dans le fichier persistence.xml", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de l'ecriture dans le fichier persistence.xml", ex );
		}
	}

	/**
	 * Methode permettant dde verifier si une entite a une interface DAO
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param entitySelected
	 * 		L'entite selectionnee
	 * @return Vrai si l'interface DAO existe
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean entityHasDao( String moduleSelected, String entitySelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'interface DAO a trouver
			String daoToFind = PREFIX_DAO + entitySelected + EXTENSION_JAVA;
			boolean daoFound = false;

			// Chargement du repertoire DAO du module
			String daoFolder = this.projectDirectory + DIR_DAO + moduleSelected + DIR_DAO_SRC + moduleSelected;
			File daoDirectory = new File( daoFolder );
			// A missing folder reads as "no DAO" instead of an error.
			if ( daoDirectory.exists() ) {
				for ( String daoFileName : daoDirectory.list() ) {
					if ( daoFileName.equals( daoToFind ) ) {
						daoFound = true;
					}
				}
			}
			return daoFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une interface de DAO", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une interface de DAO", ex );
		}
	}

	/**
	 * Methode permettant de creer une interface DAO
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param entitySelected
	 * 		L'entite selectionnee
	 * @return Vrai si l'interface a ete genree avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public boolean createDao( String moduleSelected, String entitySelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'interface DAO
			String daoToCreate = PREFIX_DAO + entitySelected + EXTENSION_JAVA;
			// This must remain the same path as in entityHasDao, or the check and the generation
			// would disagree.
			String daoFolder = this.projectDirectory + DIR_DAO + moduleSelected + DIR_DAO_SRC + moduleSelected;
			String daoPathToCreate = daoFolder + "\\" + daoToCreate;

			// Creation du repertoire s'il n'existe pas
			if ( !new File( daoFolder ).exists() ) {
				new File( daoFolder ).mkdirs();
			}

			// Construction de l'interface DAO
			StringBuilder sbDaoFile = new StringBuilder();

			// Generation de l'en-tete et des annotations
			sbDaoFile.append( "package com.prileria.server.dao." + moduleSelected ).append( ";" ).append( "\r" );
			sbDaoFile.append( "\r" );
			sbDaoFile.append( "import org.springframework.stereotype.Repository;" ).append( "\r" );
			sbDaoFile.append( "\r" );
			sbDaoFile.append( "import com.prileria.server.dao.repository.JPARepositoryCustom;" ).append( "\r" );
			sbDaoFile.append( "import com.prileria.server.entities." ).append( moduleSelected ).append( "." ).append( entitySelected ).append( ";" ).append( "\r" );
			sbDaoFile.append( "\r" );

			sbDaoFile.append( "/**" ).append( "\r" );
			sbDaoFile.append( " * DAO pour l'entite " ).append( entitySelected ).append( "\r" );
			sbDaoFile.append( " *" ).append( "\r" );
			sbDaoFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbDaoFile.append( " *" ).append( "\r" );
			sbDaoFile.append( " */" ).append( "\r" );
			sbDaoFile.append( "@Repository" ).append( "\r" );

			// Generation de la signature de l'interface
			sbDaoFile.append( "public interface " ).append( PREFIX_DAO + entitySelected ).append( " extends JPARepositoryCustom<" ).append( entitySelected ).append( ", Integer> {" )
					.append( "\r" );

			sbDaoFile.append( "\r" );
			sbDaoFile.append( "}" );

			// Ecriture du fichier
			File filePersistence = new File( daoPathToCreate );
			// This method does not look for an existing file. FileWriter replaces whatever is
			// already there, including manual edits.
			BufferedWriter writer = new BufferedWriter( new FileWriter( filePersistence ) );
			writer.write( sbDaoFile.toString() );
			writer.close();

			// Delivraison de la reponse
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la creation de l'interface de DAO", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la creation de l'interface de DAO", ex );
		}
	}

	/**
	 * Methode permettant de verifier si une interface de mapping existe
	 *
	 * @param moduleSelected
	 * 		Le module duquel provient l'interface de mapping
	 * @param dtoSelected
	 * 		L'objet exporte
	 * @param entitySelected
	 * 		L'objet importe
	 * @return Vrai si l'interface de mapping existe
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean entityHasInterfaceMapping( String moduleSelected, String entitySelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'interface de mapping a trouver
			String interfaceMappingToFind = dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING + EXTENSION_JAVA;
			boolean interfaceFound = false;

			// Chargement du repertoire de mapping du module
			String interfaceFolder = this.projectDirectory + DIR_MAPPING + moduleSelected + DIR_MAPPING_SRC + moduleSelected + DIR_MAPPING_INTERFACE;
			File interfaceDirectory = new File( interfaceFolder );
			// The null test covers both a missing folder and a path that is not a directory;
			// either one reads as "not found".
			if ( null != interfaceDirectory.list() ) {
				for ( String interfaceFileName : interfaceDirectory.list() ) {
					if ( interfaceFileName.equals( interfaceMappingToFind ) ) {
						interfaceFound = true;
					}
				}
			}
			return interfaceFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une interface de mapping", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une interface de mapping", ex );
		}
	}

	/**
	 * Methode permettant de verifier si une implementation de mapping existe
	 *
	 * @param moduleSelected
	 * 		Le module duquel provient l'implementation de mapping
	 * @param dtoSelected
	 * 		L'objet exporte
	 * @param entitySelected
	 * 		L'objet importe
	 * @return Vrai si l'implementation de mapping existe
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean entityHasImplementationMapping( String moduleSelected, String entitySelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'implementation de mapping a trouver
			String implementationMappingToFind = dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING_IMPL + EXTENSION_JAVA;
			boolean implementationFound = false;

			// Chargement du repertoire de mapping du module
			String implementationFolder = this.projectDirectory + DIR_MAPPING + moduleSelected + DIR_MAPPING_SRC + moduleSelected + DIR_MAPPING_IMPLEMENTATION;
			File implementationDirectory = new File( implementationFolder );
			if ( null != implementationDirectory.list() ) {
				for ( String implementationFileName : implementationDirectory.list() ) {
					if ( implementationFileName.equals( implementationMappingToFind ) ) {
						implementationFound = true;
					}
				}
			}
			return implementationFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une implementation de mapping", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une implementation de mapping", ex );
		}
	}

	/**
	 * Methode permettant de generer une interface de mapping
	 *
	 * @param moduleSelected
	 * 		Le module duquel provient l'interface de mapping
	 * @param dtoSelected
	 * 		L'objet exporte
	 * @param entitySelected
	 * 		L'objet importe
	 * @return Vrai si l'interface de mapping a ete creee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public boolean createInterfaceMapping( String moduleSelected, String entitySelected, String dtoSelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'interface de mapping
			String interfaceToCreate = dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING + EXTENSION_JAVA;
			// This folder already ends with a backslash, so the file name is appended directly,
			// whereas createDao adds "\\" itself.
			String interfaceMappingFolder = this.projectDirectory + DIR_MAPPING + moduleSelected + DIR_MAPPING_SRC + moduleSelected + DIR_MAPPING_INTERFACE;
			String interfacePathToCreate = interfaceMappingFolder + interfaceToCreate;

			// Creation du repertoire s'il n'existe pas
			File directoryToInspect = new File( interfaceMappingFolder );
			if ( !directoryToInspect.exists() ) {
				directoryToInspect.mkdirs();
			}

			// Construction de l'interface de mapping
			StringBuilder sbMappingFile = new StringBuilder();

			// Generation de l'en-tete et des annotations
			sbMappingFile.append( "package com.prileria.server.subservices." + moduleSelected + ".mapper;" ).append( "\r" );
			sbMappingFile.append( "\r" );
			sbMappingFile.append( "import com.prileria.server.dto." ).append( moduleSelected ).append( "." ).append( dtoSelected ).append( ";" ).append( "\r" );
			sbMappingFile.append( "import com.prileria.server.entities." ).append( moduleSelected ).append( "." ).append( entitySelected ).append( ";" ).append( "\r" );
			sbMappingFile.append( "import com.prileria.server.subservices.base.abstractmapper.IMapping;" ).append( "\r" );
			sbMappingFile.append( "\r" );

			sbMappingFile.append( "/**" ).append( "\r" );
			sbMappingFile.append( " * Interface de mapping pour " ).append( entitySelected ).append( " et " ).append( dtoSelected ).append( "\r" );
			sbMappingFile.append( " *" ).append( "\r" );
			sbMappingFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbMappingFile.append( " *" ).append( "\r" );
			sbMappingFile.append( " */" ).append( "\r" );
			// The interface name is taken from the file name minus its extension, because a public
			// Java type must be named like its file.
			sbMappingFile.append( "public interface " ).append( interfaceToCreate.replace( EXTENSION_JAVA, "" ) ).append( " extends IMapping<" ).append( entitySelected ).append( ", " )
					.append( dtoSelected ).append( "> {" ).append( "\r" );
			sbMappingFile.append( "\r" );
			sbMappingFile.append( "}" );

			// Ecriture du fichier
			File filePersistence = new File( interfacePathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( filePersistence ) );
			writer.write( sbMappingFile.toString() );
			writer.close();

			// Delivraison de la reponse
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la creation de l'interface de mapping", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la creation de l'interface de mapping", ex );
		}
	}

	/**
	 * Methode permettant de recuperer tous les champs d'une entite
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param entitySelected
	 * 		L'entite selectionne
	 * @return La liste des champs de l'entite
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public List<String> getEntityFields( String moduleSelected, String entitySelected ) throws PrileriaException {
		try {
			// Initialisation de la liste des champs
			List<String> listeFields = new ArrayList<>();

			// Recuperation du fichier de l'entite
			String entityFileName = this.projectDirectory + DIR_ENTITIES + moduleSelected + "\\" + entitySelected + EXTENSION_JAVA;
			FileInputStream fileEntity = new FileInputStream( entityFileName );

			// Parcours du fichier et ajout des champs a la liste
			Scanner scanner = new Scanner( fileEntity );
			while ( scanner.hasNextLine() ) {
				String lineRead = scanner.nextLine();
				// Only lines beginning with exactly one tab followed by "private " count as
				// fields. Lines indented with spaces, nested deeper, or with another modifier
				// first are ignored. "\tprivate String nom;" becomes "String nom", the form that
				// generateImplementationMapping splits on a space.
				if ( lineRead.startsWith( "\tprivate " ) ) {
					listeFields.add( lineRead.replace( "\tprivate", "" ).replace( ";", "" ).trim() );
				}
			}
			scanner.close();

			// Sauvegarde de la liste des champs de l'entite
			this.listeEntityFields = listeFields;

			// Livraison de la reponse
			return listeFields;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la recuperation des champs de l'entite", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la recuperation des champs de l'entite", ex );
		}
	}

	/**
	 * Methode permettant de recuperer tous les champs d'un DTO
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return La liste des champs du DTO
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public List<String> getDTOFields( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Initialisation de la liste des champs
			List<String> listeFields = new ArrayList<>();

			// Recuperation du fichier du DTO
			String dtoFileName = this.projectDirectory + DIR_DTO + moduleSelected + "\\" + dtoSelected + EXTENSION_JAVA;
			FileInputStream fileDto = new FileInputStream( dtoFileName );

			// Parcours du fichier et ajout des champs a la liste
			Scanner scanner = new Scanner( fileDto );
			while ( scanner.hasNextLine() ) {
				String lineRead = scanner.nextLine();
				// Same rule as for entities, but any line that contains serialVersionUID is
				// skipped, so the serialization constant never becomes a mappable field.
				if ( lineRead.startsWith( "\tprivate " ) && !lineRead.contains( DTO_SERIAL_FIELD ) ) {
					listeFields.add( lineRead.replace( "\tprivate", "" ).replace( ";", "" ).strip() );
				}
			}
			scanner.close();

			// Sauvegarde de la liste des champs du Dto
			this.listeDtoFields = listeFields;

			// Livraison de la reponse
			return listeFields;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la recuperation des champs du DTO", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la recuperation des champs du DTO", ex );
		}
	}

	/**
	 * Methode permettant de generer l'implementation du mapping
	 *
	 * @param entityClassName
	 * 		L'objet importe
	 * @param dtoClassName
	 * 		L'objet exporte
	 * @param module
	 * 		Le module concerne
	 * @param mapEntityFieldsPositions
	 * 		Les positions des champs de l'entite
	 * @param mapDtoFieldsPositions
	 * 		Les positions des champs du DTO
	 * @return Vrai si l'implementation a ete genree avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public boolean generateImplementationMapping( String entityClassName, String dtoClassName, String module, Map<Integer, String> mapEntityFieldsPositions,
			Map<Integer, String> mapDtoFieldsPositions ) throws PrileriaException {
		try {
			// Creation des Map associant le nom du champ du Dto et de l'entite a sa signature
			Map<String, String> mapDtoSignatureAndField = new HashMap<>();
			Map<String, String> mapEntitySignatureAndField = new HashMap<>();
			// Depends on getDTOFields and getEntityFields having run earlier on this same
			// instance, since only they fill listeDtoFields and listeEntityFields. Until then both
			// are null, the loop throws, and the caller gets the wrapped exception. Each stored
			// signature has the form "Type name", so index 1 after splitting on a single space is
			// the field name, e.g. "String nom" → "nom".
			for ( Map.Entry<Integer, String> entryDto : mapDtoFieldsPositions.entrySet() ) {
				for ( String signature : listeDtoFields ) {
					if ( signature.split( " " )[ 1 ].equals( entryDto.getValue() ) ) {
						mapDtoSignatureAndField.put( entryDto.getValue(), signature );
					}
				}
			}
			for ( Map.Entry<Integer, String> entryEntity : mapEntityFieldsPositions.entrySet() ) {
				for ( String signature : listeEntityFields ) {
					if ( signature.split( " " )[ 1 ].equals( entryEntity.getValue() ) ) {
						mapEntitySignatureAndField.put( entryEntity.getValue(), signature );
					}
				}
			}

			// Association des signatures de l'entite et du DTO selon leurs positions respectives
			Map<String, String> mapMapping = new HashMap<>();
			// Positions are walked from 0 up to the larger of the two map sizes, so both maps are
			// expected to be keyed 0, 1, 2… with no gaps. A position present on one side only
			// looks up null, and that pair is stored as signature-to-null or null-to-signature. A
			// later pair with a null key replaces an earlier one, because a HashMap holds a single
			// null key. Example: entity {0:"id", 1:"nom"} and DTO {0:"id", 1:"name"} give
			// {"Integer id" → "Integer id", "String nom" → "String name"}.
			for ( int position = 0; position < Math.max( mapEntityFieldsPositions.size(), mapDtoFieldsPositions.size() ); ++position ) {
				// Recuperation de l'identifiant du champs de l'entite et du DTO
				String fieldEntity = mapEntityFieldsPositions.get( position );
				String fieldDto = mapDtoFieldsPositions.get( position );

				// Recuperation des signatures respectives
				String signatureEntity = mapEntitySignatureAndField.get( fieldEntity );
				String signatureDto = mapDtoSignatureAndField.get( fieldDto );

				// Mapping des signatures
				mapMapping.put( signatureEntity, signatureDto );
			}

			// Generation de l'implementation
			String implementationContent = CodeGeneratorUtil.generateMappingImplementation( entityClassName, dtoClassName, module, mapMapping );

			// Parametres pour la generation de l'implementation de mapping
			String implementationToCreate = dtoClassName.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING_IMPL + EXTENSION_JAVA;
			// Same folder as entityHasImplementationMapping, e.g.
			// "…\Server\subservices\stock\src\main\java\…\subservices\stock\mapper\impl\".
			String implementationMappingFolder = this.projectDirectory + DIR_MAPPING + module + DIR_MAPPING_SRC + module + DIR_MAPPING_IMPLEMENTATION;
			String implementationPathToCreate = implementationMappingFolder + implementationToCreate;

			// Creation du repertoire s'il n'existe pas
			File directoryToInspect = new File( implementationMappingFolder );
			if ( !directoryToInspect.exists() ) {
				directoryToInspect.mkdirs();
			}

			// Ecriture du fichier
			File fileImplementation = new File( implementationPathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileImplementation ) );
			writer.write( implementationContent.toString() );
			writer.close();

			// Delivraison de la reponse
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la generation de l'implementation du mapping", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la generation de l'implementation du mapping", ex );
		}
	}

	/**
	 * Methode permettant de verifier si un DTO a un sous service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si un sous service existe pour ce DTO
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean dtoHasSubService( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'interface de sous service a trouver
			String interfaceToFind = PREFIX_SUBSERVICES + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			boolean subserviceFound = false;

			// Chargement du repertoire des sous services du module
			String subserviceFolder = this.projectDirectory + DIR_SUBSERVICES + moduleSelected + DIR_SUBSERVICES_SRC + moduleSelected;
			File subserviceDirectory = new File( subserviceFolder );
			if ( null != subserviceDirectory.list() ) {
				for ( String subserviceFileName : subserviceDirectory.list() ) {
					if ( subserviceFileName.equals( interfaceToFind ) ) {
						subserviceFound = true;
					}
				}
			}
			return subserviceFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une interface de sous service", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une interface de sous service", ex );
		}
	}

	/**
	 * Methode permettant de verifier si un DTO a une implementation de sous service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si une implementation de sous service existe pour ce DTO
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean dtoHasSubServiceImpl( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'implementation de sous service a trouver
			String implementationToFind = PREFIX_SUBSERVICES + dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_IMPL + EXTENSION_JAVA;
			boolean subserviceImplFound = false;

			// Chargement du repertoire des implementations de sous services du module
			String subserviceImplFolder = this.projectDirectory + DIR_SUBSERVICES + moduleSelected + DIR_SUBSERVICES_SRC + moduleSelected + DIR_IMPL;
			File subserviceImplDirectory = new File( subserviceImplFolder );
			if ( null != subserviceImplDirectory.list() ) {
				for ( String subserviceImplFileName : subserviceImplDirectory.list() ) {
					if ( subserviceImplFileName.equals( implementationToFind ) ) {
						subserviceImplFound = true;
					}
				}
			}
			return subserviceImplFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une implementation de sous service", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une implementation de sous service", ex );
		}
	}

	/**
	 * Methode permettant de generer une interface de sous service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'interface a ete crree avec succes.
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean createInterfaceSubService( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'interface de sous service
			String interfaceToCreate = PREFIX_SUBSERVICES + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			// Like the other create methods, this one creates the subservice source folder when
			// it is absent, before the file is written.
			String interfaceSubServiceFolder = this.projectDirectory + DIR_SUBSERVICES + moduleSelected + DIR_SUBSERVICES_SRC + moduleSelected;
			String interfacePathToCreate = interfaceSubServiceFolder + "\\" + interfaceToCreate;

			// Creation du repertoire s'il n'existe pas
			File directoryToInspect = new File( interfaceSubServiceFolder );
			if ( !directoryToInspect.exists() ) {
				directoryToInspect.mkdirs();
			}

			// Generation de l'interface de sous service
			StringBuilder sbSubServiceFile = new StringBuilder();
			sbSubServiceFile.append( "package com.prileria.server.subservices." + moduleSelected + ";" ).append( "\r" );
			sbSubServiceFile.append( "\r" );
			sbSubServiceFile.append( "/**" ).append( "\r" );
			sbSubServiceFile.append( " * Interface de sous service pour " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbSubServiceFile.append( " *" ).append( "\r" );
			sbSubServiceFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbSubServiceFile.append( " *" ).append( "\r" );
			sbSubServiceFile.append( " */" ).append( "\r" );
			sbSubServiceFile.append( "public interface " ).append( interfaceToCreate.replace( EXTENSION_JAVA, "" ) ).append( " {" ).append( "\r" );
			sbSubServiceFile.append( "\r" );
			sbSubServiceFile.append( "}" );

			// Ecriture du fichier
			File fileSubservice = new File( interfacePathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileSubservice ) );
			writer.write( sbSubServiceFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la generation de l'interface de sous service", ex );
			throw new PrileriaException( "Erreur lors de la creation de l'interface de sous service", ex );
		}
	}

	/**
	 * Methode permettant de generer une implementation de sous service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'implementation a ete crree avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean generateImplementationSubService( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'implementation de sous service
			String interfaceName = PREFIX_SUBSERVICES + dtoSelected.replace( SUFFIX_DTO, "" );
			String implementationToCreate = PREFIX_SUBSERVICES + dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_IMPL + EXTENSION_JAVA;
			// The "impl" subfolder matches the package "subservices.<module>.impl" that is written
			// below.
			String implementationFolder = this.projectDirectory + DIR_SUBSERVICES + moduleSelected + DIR_SUBSERVICES_SRC + moduleSelected + DIR_IMPL;
			String implementationPathToCreate = implementationFolder + implementationToCreate;

			// Creation du repertoire s'il n'existe pas
			File directoryToInspect = new File( implementationFolder );
			if ( !directoryToInspect.exists() ) {
				directoryToInspect.mkdirs();
			}

			// Generation de l'implementation de sous service
			StringBuilder sbSubServiceFile = new StringBuilder();
			sbSubServiceFile.append( "package com.prileria.server.subservices." + moduleSelected + ".impl;" ).append( "\r" );
			sbSubServiceFile.append( "\r" );
			sbSubServiceFile.append( "import org.springframework.stereotype.Component;" ).append( "\r" );
			sbSubServiceFile.append( "\r" );
			// The implementation imports its interface from the parent package, which is where
			// createInterfaceSubService places it.
			sbSubServiceFile.append( "import com.prileria.server.subservices." ).append( moduleSelected ).append( "." ).append( interfaceName ).append( ";" ).append( "\r" );
			sbSubServiceFile.append( "\r" );
			sbSubServiceFile.append( "/**" ).append( "\r" );
			sbSubServiceFile.append( " * Implementation de sous service pour " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbSubServiceFile.append( " *" ).append( "\r" );
			sbSubServiceFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbSubServiceFile.append( " *" ).append( "\r" );
			sbSubServiceFile.append( " */" ).append( "\r" );
			// @Component lets Spring inject the class wherever the subservice interface is
			// requested.
			sbSubServiceFile.append( "@Component" ).append( "\r" );
			sbSubServiceFile.append( "public class " ).append( implementationToCreate.replace( EXTENSION_JAVA, "" ) ).append( " implements " ).append( interfaceName ).append( " {" ).append( "\r" );
			sbSubServiceFile.append( "\r" );
			sbSubServiceFile.append( "}" );

			// Ecriture du fichier
			File fileSubservice = new File( implementationPathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileSubservice ) );
			writer.write( sbSubServiceFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la creation de l'implementation de sous service", ex );
			throw new PrileriaException( "Erreur lors de la creation de l'implementation de sous service", ex );
		}
	}

	/**
	 * Methode permettant de verifier si un DTO a une interface de service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si une interface de service existe pour ce DTO
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean dtoHasService( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'interface de service a trouver
			String interfaceToFind = PREFIX_SERVICE + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			boolean serviceFound = false;

			// Chargement du repertoire des services du module
			String serviceFolder = this.projectDirectory + DIR_SERVICES + moduleSelected + DIR_SERVICES_SRC + moduleSelected;
			File serviceDirectory = new File( serviceFolder );
			if ( null != serviceDirectory.list() ) {
				for ( String serviceFileName : serviceDirectory.list() ) {
					if ( serviceFileName.equals( interfaceToFind ) ) {
						serviceFound = true;
					}
				}
			}
			return serviceFound;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la verification de l'existance d'une interface de service", ex );
			throw new PrileriaException( "Erreur lors de la verification de l'existance d'une interface de service", ex );
		}
	}

	/**
	 * Methode permettant de verifier si un DTO a une implementation de service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si une implementation de service existe pour ce DTO
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean dtoHasServiceImpl( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'implementation de service a trouver
			String implementationToFind = PREFIX_SERVICE + dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_IMPL + EXTENSION_JAVA;
			boolean serviceImplFound = false;

			// Chargement du repertoire des implementations de services du module
			String serviceImplFolder = this.projectDirectory + DIR_SERVICES + moduleSelected + DIR_SERVICES_SRC + moduleSelected + DIR_IMPL;
			File serviceImplDirectory = new File( serviceImplFolder );
			if ( null != serviceImplDirectory.list() ) {
				for ( String serviceImplFileName : serviceImplDirectory.list() ) {
					if ( serviceImplFileName.equals( implementationToFind ) ) {
						serviceImplFound = true;
					}
				}
			}
			return serviceImplFound;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la verification de l'existance d'une implementation de service", ex );
			throw new PrileriaException( "Erreur lors de la verification de l'existance d'une implementation de service", ex );
		}
	}

	/**
	 * Methode permettant de verifier si un DTO a un endpoint
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si un endpoint existe pour ce DTO
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean dtoHasEndpoint( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Nom du fichier de l'endpoint a trouver
			String endpointToFind = PREFIX_ENDPOINT_SERVER + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			boolean endpointFound = false;

			// Chargement du repertoire des endpoints du module
			String endpointFolder = this.projectDirectory + DIR_ENDPOINTS + DIR_ENDPOINTS_SRC + moduleSelected;
			File endpointDirectory = new File( endpointFolder );
			// A missing folder reads as "no endpoint".
			if ( endpointDirectory.exists() ) {
				for ( String endpointFileName : endpointDirectory.list() ) {
					if ( endpointFileName.equals( endpointToFind ) ) {
						endpointFound = true;
					}
				}
			}
			return endpointFound;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la verification de l'existance d'un endpoint", ex );
			throw new PrileriaException( "Erreur lors de la verification de l'existance d'un endpoint", ex );
		}
	}

	/**
	 * Methode permettant de generer une interface de service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @param entitySelected
	 * 		L'entite selectionnee
	 * @return Vrai si l'interface de service a ete creee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean createInterfaceService( String moduleSelected, String dtoSelected, String entitySelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'interface de service
			String interfaceToCreate = PREFIX_SERVICE + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			String interfaceServiceFolder = this.projectDirectory + DIR_SERVICES + moduleSelected + DIR_SERVICES_SRC + moduleSelected;
			String interfacePathToCreate = interfaceServiceFolder + "\\" + interfaceToCreate;

			// Creation du repertoire s'il n'existe pas
			File directoryToInspect = new File( interfaceServiceFolder );
			if ( !directoryToInspect.exists() ) {
				directoryToInspect.mkdirs();
			}

			// Generation de l'interface de service
			StringBuilder sbServiceFile = new StringBuilder();
			// The four method names declared here (getListe<Name>, get<Name>ById, save<Name>,
			// delete<Name>ById) are the ones overridden by the generated implementation and called
			// by the generated server endpoint.
			sbServiceFile.append( "package com.prileria.server.services." ).append( moduleSelected ).append( ";" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "import java.util.List;" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "import com.prileria.server.dto." ).append( moduleSelected ).append( "." ).append( dtoSelected ).append( ";" ).append( "\r" );
			sbServiceFile.append( "import com.prileria.server.exceptions.PrileriaException;" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "/**" ).append( "\r" );
			sbServiceFile.append( " * Interface de service pour " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbServiceFile.append( " *" ).append( "\r" );
			sbServiceFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbServiceFile.append( " *" ).append( "\r" );
			sbServiceFile.append( " */" ).append( "\r" );
			sbServiceFile.append( "public interface " ).append( interfaceToCreate.replace( EXTENSION_JAVA, "" ) ).append( " {" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// Methode getListe
			sbServiceFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * Recuperation de la liste des " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @return La liste des " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @throws PrileriaException" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " */" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "List<" ).append( dtoSelected ).append( ">" ).append( " getListe" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "() throws PrileriaException;" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// Methode getById
			sbServiceFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * Recuperation d'un " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( " a partir de son identifiant" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @param id" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *\t\t      L'identifiant" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @return Le " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( " correspondant a l'identifiant" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @throws PrileriaException" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " */" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( dtoSelected ).append( " get" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById( Integer id ) throws PrileriaException;" )
					.append( "\r" );
			sbServiceFile.append( "\r" );

			// Methode save
			sbServiceFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * Enregistrement d'un " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @param dto" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *\t\t      Le DTO a enregistrer" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @return Le " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( " enregistre" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @throws PrileriaException" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " */" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( dtoSelected ).append( " save" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "( " ).append( dtoSelected )
					.append( " dto ) throws PrileriaException;" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// Methode delete
			sbServiceFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * Suppression d'un " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( " a partir de son identifiant" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @param id" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " *\t\t      L'identifiant" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @return Succes de le suppression" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " * @throws PrileriaException" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( " */" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "Boolean delete" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById( Integer id ) throws PrileriaException;" ).append( "\r" );

			sbServiceFile.append( "}" );

			// Ecriture du fichier
			File fileService = new File( interfacePathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileService ) );
			writer.write( sbServiceFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la creation d'une interface de service", ex );
			throw new PrileriaException( "Erreur lors de la creation d'une interface de service", ex );
		}
	}


	/**
	 * Methode permettant de generer une implementation de service
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @param entitySelected
	 * 		L'entite selectionnee
	 * @return Vrai si l'implementation de service a ete creee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean generateImplementationService( String moduleSelected, String dtoSelected, String entitySelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'implementation de service
			String mapperInterfaceName = dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING;
			String mapperInstance = "mapper" + mapperInterfaceName;
			String daoFileName = PREFIX_DAO + entitySelected;
			String daoInstance = "dao" + entitySelected;
			String interfaceName = PREFIX_SERVICE + dtoSelected.replace( SUFFIX_DTO, "" );
			String implementationToCreate = PREFIX_SERVICE + dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_IMPL + EXTENSION_JAVA;
			String implementationFolder = this.projectDirectory + DIR_SERVICES + moduleSelected + DIR_SERVICES_SRC + moduleSelected + DIR_IMPL;
			String implementationPathToCreate = implementationFolder + implementationToCreate;

			// Creation du repertoire s'il n'existe pas
			File directoryToInspect = new File( implementationFolder );
			if ( !directoryToInspect.exists() ) {
				directoryToInspect.mkdirs();
			}

			// Generation de l'implementation de service
			StringBuilder sbServiceFile = new StringBuilder();
			sbServiceFile.append( "package com.prileria.server.services." ).append( moduleSelected ).append( ".impl;" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "import java.util.Collections;" ).append( "\r" );
			sbServiceFile.append( "import java.util.List;" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "import org.apache.logging.log4j.LogManager;" ).append( "\r" );
			sbServiceFile.append( "import org.apache.logging.log4j.Logger;" ).append( "\r" );
			sbServiceFile.append( "import org.springframework.beans.factory.annotation.Autowired;" ).append( "\r" );
			sbServiceFile.append( "import org.springframework.stereotype.Service;" ).append( "\r" );
			sbServiceFile.append( "import org.springframework.transaction.annotation.Transactional;" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "import com.prileria.server.dao." ).append( moduleSelected ).append( "." ).append( daoFileName ).append( ";" ).append( "\r" );
			sbServiceFile.append( "import com.prileria.server.dto." ).append( moduleSelected ).append( "." ).append( dtoSelected ).append( ";" ).append( "\r" );
			sbServiceFile.append( "import com.prileria.server.exceptions.PrileriaException;" ).append( "\r" );
			sbServiceFile.append( "import com.prileria.server.services." ).append( moduleSelected ).append( "." ).append( interfaceName ).append( ";" ).append( "\r" );
			// The mapper is imported from "subservices.<module>.mapper", the package that
			// createInterfaceMapping writes.
			sbServiceFile.append( "import com.prileria.server.subservices." ).append( moduleSelected ).append( ".mapper." ).append( mapperInterfaceName ).append( ";" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "/**" ).append( "\r" );
			sbServiceFile.append( " * Implementation de service pour " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbServiceFile.append( " *" ).append( "\r" );
			sbServiceFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbServiceFile.append( " *" ).append( "\r" );
			sbServiceFile.append( " */" ).append( "\r" );
			sbServiceFile.append( "@Service" ).append( "\r" );
			sbServiceFile.append( "public class " ).append( implementationToCreate.replace( EXTENSION_JAVA, "" ) ).append( " implements " ).append( interfaceName ).append( " {" )
					.append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "\t" ).append( "private static final Logger logger = LogManager.getLogger( " ).append( implementationToCreate.replace( EXTENSION_JAVA, "" ) )
					.append( ".class );" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "\t" ).append( "@Autowired" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "private " ).append( daoFileName ).append( " " ).append( daoInstance ).append( ";" ).append( "\r" );
			sbServiceFile.append( "\r" );
			sbServiceFile.append( "\t" ).append( "@Autowired" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "private " ).append( mapperInterfaceName ).append( " " ).append( mapperInstance ).append( ";" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// getListe
			sbServiceFile.append( "\t" ).append( "@Transactional( readOnly = true )" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "public List<" ).append( dtoSelected ).append( ">" ).append( " getListe" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "() throws PrileriaException {" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "List<" ).append( dtoSelected ).append( "> " ).append( "listDto = " ).append( mapperInstance ).append( ".listEntityToListDto( " )
					.append( daoInstance ).append( ".findAll() );" ).append( "\r" );
			// The generated method returns Collections.emptyList() instead of null when nothing is
			// found, so callers of the service never receive null for the list.
			sbServiceFile.append( "\t\t\t" ).append( "if ( null != listDto && !listDto.isEmpty() ) {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t\t" ).append( "return " ).append( mapperInstance ).append( ".listEntityToListDto( " ).append( daoInstance ).append( ".findAll() );" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "} else {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t\t" ).append( "return Collections.emptyList();" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "logger.error( \"Erreur lors de la recuperation de la liste des " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( ".\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "throw new PrileriaException( \"Erreur lors de la recuperation de la liste des " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( ".\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// getById
			sbServiceFile.append( "\t" ).append( "@Transactional( readOnly = true )" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "public " ).append( dtoSelected ).append( " get" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "ById( Integer id ) throws PrileriaException {" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "return " ).append( mapperInstance ).append( ".entityToDto( " ).append( daoInstance ).append( ".findById( id ).get() );" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "logger.error( \"Erreur lors de la recuperation de " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( " avec l'identifiant (\" + id + \")\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "throw new PrileriaException( \"Erreur lors de la recuperation de " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( " avec l'identifiant (\" + id + \").\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// save
			sbServiceFile.append( "\t" ).append( "@Transactional" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "public " ).append( dtoSelected ).append( " save" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "( " ).append( dtoSelected )
					.append( " dto ) throws PrileriaException {" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			// Save maps the DTO to an entity, persists it, and returns the saved entity mapped
			// back, not the DTO that was passed in.
			sbServiceFile.append( "\t\t\t" ).append( "return " ).append( mapperInstance ).append( ".entityToDto( " ).append( daoInstance ).append( ".save( " ).append( mapperInstance )
					.append( ".dtoToEntity(" ).append( " dto ) ) );" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "logger.error( \"Erreur lors de l'enregistrement de " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\", ex );" )
					.append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "throw new PrileriaException( \"Erreur lors de l'enregistrement de " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\r" );

			// delete
			sbServiceFile.append( "\t" ).append( "@Transactional" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "public Boolean delete" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "ById( Integer id ) throws PrileriaException {" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			// The generated delete returns true whenever deleteById does not throw; any exception
			// is wrapped.
			sbServiceFile.append( "\t\t\t" ).append( daoInstance ).append( ".deleteById( id );" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "return true;" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "logger.error( \"Erreur lors de la suppression de " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( " dont l'identifiant est (\" + id + \")\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbServiceFile.append( "\t\t\t" ).append( "throw new PrileriaException( \"Erreur lors de la suppression de " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( " dont l'identifiant est (\" + id + \")\", ex );" ).append( "\r" );
			sbServiceFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "\t" ).append( "}" ).append( "\r" );
			sbServiceFile.append( "}" );

			// Ecriture du fichier
			File fileService = new File( implementationPathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileService ) );
			writer.write( sbServiceFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			logger.error( "Erreur lors de la creation d'une implementation de service", ex );
			throw new PrileriaException( "Erreur lors de la creation d'une implementation de service", ex );
		}
	}

	/**
	 * Methode permettant de creer un endpoint
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'endpoint a ete creee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public boolean createEndpoint( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Parametres pour la generation de l'endpoint
			String endpointToCreate = PREFIX_ENDPOINT_SERVER + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			// This folder ends with a backslash, so the file name is appended directly; it must
			// stay the same path that dtoHasEndpoint lists.
			String endpointFolder = this.projectDirectory + DIR_ENDPOINTS + DIR_ENDPOINTS_SRC + moduleSelected + "\\";
			String endpointPathToCreate = endpointFolder + endpointToCreate;

			// Creation du repertoire si il n'existe pas
			if ( !new File( endpointFolder ).exists() ) {
				new File( endpointFolder ).mkdirs();
			}

			// Generation de l'endpoint
			StringBuilder sbEndpointFile = new StringBuilder();
			sbEndpointFile.append( "package com.prileria.endpoints." ).append( moduleSelected ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.Consumes;" ).append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.POST;" ).append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.Path;" ).append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.Produces;" ).append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.core.MediaType;" ).append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.core.Response;" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "import com.prileria.server.dto." ).append( moduleSelected ).append( "." ).append( dtoSelected ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "/**" ).append( "\r" );
			sbEndpointFile.append( " * Endpoint pour " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbEndpointFile.append( " *" ).append( "\r" );
			sbEndpointFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbEndpointFile.append( " *" ).append( "\r" );
			sbEndpointFile.append( " */" ).append( "\r" );
			// The class path is the DTO base name, e.g. "Article", and each method adds its own
			// path such as "getListeArticle". All four methods are POST with JSON in and out,
			// reads included, and the client proxy is built from this same interface, so paths and
			// verbs are shared by server and client.
			sbEndpointFile.append( "\t" ).append( "@Path( \"" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\" )" ).append( "\r" );
			sbEndpointFile.append( "public interface " ).append( endpointToCreate.replace( EXTENSION_JAVA, "" ) ).append( " {" ).append( "\r" );
			sbEndpointFile.append( "\r" );

			// Method getListe
			sbEndpointFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * Recuperation de la liste des " ).append( dtoSelected ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " *" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * @return La liste des " ).append( dtoSelected ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " */" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@POST" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Produces( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Consumes( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Path( \"getListe" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\" )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response getListe" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "();" ).append( "\r" );
			sbEndpointFile.append( "\r" );

			// Method getById
			sbEndpointFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * Recuperation de " ).append( dtoSelected ).append( " a partir de son identifiant " ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " *" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * @return Le " ).append( dtoSelected ).append( " a partir de son identifiant" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " */" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@POST" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Produces( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Consumes( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Path( \"get" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById\" )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response get" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById( Integer id );" ).append( "\r" );
			sbEndpointFile.append( "\r" );

			// Method save
			sbEndpointFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * Enregistrement de " ).append( dtoSelected ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " *" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * @return Le " ).append( dtoSelected ).append( " enregistre" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " */" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@POST" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Produces( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Consumes( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Path( \"save" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\" )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response save" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "( " ).append( dtoSelected ).append( " dto );" )
					.append( "\r" );
			sbEndpointFile.append( "\r" );

			// Method delete
			sbEndpointFile.append( "\t" ).append( "/**" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * Suppression de " ).append( dtoSelected ).append( " a partir de son identifiant " ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " *" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " * @return Succes de la suppression" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( " */" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@POST" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Produces( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Consumes( MediaType.APPLICATION_JSON )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Path( \"delete" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById\" )" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response delete" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById( Integer id );" ).append( "\r" );

			sbEndpointFile.append( "}" );

			// Ecriture du fichier
			File fileEndpoint = new File( endpointPathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileEndpoint ) );
			writer.write( sbEndpointFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la creation de l'endpoint", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la creation de l'endpoint", ex );
		}
	}

	/**
	 * Methode permettant de verifier si une ligne d'injection d'une implementation d'endpoint cote serveur se trouve dans le context Spring.
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si la ligne existe dans le context spring
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean endpointHasServerImplInSpringContext( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			boolean inFile = false;

			// Recuperation du fichier springServer.xml
			String pathToSpringContext = this.projectDirectory + PATH_SPRING_SERVER;
			FileInputStream fileSpringContext = new FileInputStream( pathToSpringContext );

			// Recherche dans le fichier
			Scanner scanner = new Scanner( fileSpringContext );
			while ( scanner.hasNextLine() ) {
				// The search text must stay identical to the line that
				// injectEndpointImplSrvInSpring writes, including the space before "/>". The bean
				// name is the DTO base name, e.g. "ArticleDTO" → '<ref bean="Article" />'. It must
				// also equal the @Component name given by createEndpointImplSrv.
				if ( scanner.nextLine().contains( "<ref bean=\"" + dtoSelected.replace( SUFFIX_DTO, "" ) + "\" />" ) ) {
					inFile = true;
				}
			}
			scanner.close();
			return inFile;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une implementation d'endpoint dans le context Spring du serveur", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une implementation d'endpoint dans le context Spring du serveur", ex );
		}
	}
	
	/**
	 * Methode permettant de verifier si une implementation d'endpoint existe cote serveur
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'implementation existe
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean endpointHasServerImplementation( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {

			// Definition de l'implementation d'endpoint a trouver
			String serverImplToFind = PREFIX_ENDPOINT_SERVER + dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_IMPL + EXTENSION_JAVA;
			boolean serverImplFound = false;

			// Recuperation du repertoire d'implementation d'endpoint
			String serverImplFolder = this.projectDirectory + DIR_WS_SRV_IMPL + moduleSelected + "\\";
			File serverImplDirectory = new File( serverImplFolder );
			// A missing folder reads as "no implementation".
			if ( serverImplDirectory.exists() ) {
				for ( String serverImplFileName : serverImplDirectory.list() ) {
					if ( serverImplFileName.equals( serverImplToFind ) ) {
						serverImplFound = true;
					}
				}
			}
			return serverImplFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une implementation d'endpoint côte serveur", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une implementation d'endpoint côte serveur", ex );
		}
	}

	/**
	 * Methode permettant de verifier si une implementation d'endpoint existe cote client
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'implementation existe
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean endpointHasClientImplementation( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {

			// Definition de l'implementation d'endpoint a trouver
			String clientImplToFind = PREFIX_ENDPOINT_CLIENT + dtoSelected.replace( SUFFIX_DTO, "" ) + EXTENSION_JAVA;
			boolean clientImplFound = false;

			// Recuperation du repertoire d'implementation d'endpoint
			String clientImplFolder = this.projectDirectory + DIR_WS_CLI_IMPL + "\\";
			File clientImplDirectory = new File( clientImplFolder );
			// This check has neither an exists nor a null test. A missing client folder makes
			// list() return null, and the method throws the wrapped exception rather than
			// answering false.
			for ( String clientImplFileName : clientImplDirectory.list() ) {
				if ( clientImplFileName.equals( clientImplToFind ) ) {
					clientImplFound = true;
				}
			}
			return clientImplFound;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la verification de la presence d'une implementation d'endpoint côte client", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la verification de la presence d'une implementation d'endpoint côte client", ex );
		}
	}

	/**
	 * Methode permettant d'injecter une implementation d'endpoint dans le context Spring cote serveur
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'injection a ete effectuee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean injectEndpointImplSrvInSpring( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Construction de la ligne a ajouter
			String lineToAdd = "\t\t\t<ref bean=\"" + dtoSelected.replace( SUFFIX_DTO, "" ) + "\" />";

			// Recuperation du fichier du contexte Spring avec comme objectif de trouver la ligne precedant celle a inserer
			StringBuilder sbSpringFile = new StringBuilder();
			String pathToSpringServer = this.projectDirectory + PATH_SPRING_SERVER;
			FileInputStream fileSpringIs = new FileInputStream( pathToSpringServer );

			// Parcours du fichier et ajout de la ligne au bon endroit
			Scanner scanner = new Scanner( fileSpringIs );
			boolean blocFound = false;
			boolean lineAdded = false;
			while ( scanner.hasNextLine() ) {
				String lineRead = scanner.nextLine();
				if ( !lineAdded ) {
					// The block opens at the first reference whose bean name starts with the
					// capitalised module, e.g. module "stock" → 'ref bean="Stock'. From there, the
					// new reference goes before the first line that sorts after it or is blank,
					// once only. Because the inserted bean name is the DTO base name and not the
					// module name, its place depends on how it compares with the lines after that
					// first match. If no bean starts with the module name, nothing is inserted,
					// the file is still rewritten, and true is returned.
					if ( lineRead.contains( "ref bean=\"" + StringUtils.capitalize( moduleSelected ) ) ) {
						blocFound = true;
					}
					if ( blocFound ) {
						// Comparaison lexicographique des lignes pour savoir si la ligne a inserer precede celle du fichier
						int isBefore = lineToAdd.compareTo( lineRead );
						if ( isBefore < 0 || StringUtils.isBlank( lineRead ) ) {
							sbSpringFile.append( lineToAdd ).append( "\r" );
							lineAdded = true;
						}
					}
				}

				sbSpringFile.append( lineRead );
				if ( scanner.hasNext() ) {
					sbSpringFile.append( "\r" );
				}
			}
			scanner.close();

			// Rewriting du fichier springServer.xml
			File fileSpringServer = new File( pathToSpringServer );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileSpringServer ) );
			writer.write( sbSpringFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de l'injection de l'implementation d'endpoint dans le contexte Spring serveur", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de l'injection de l'implementation d'endpoint dans le contexte Spring serveur", ex );
		}
	}

	/**
	 * Methode permettant de creer une implementation d'endpoint cote serveur
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'implementation a ete creee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public Boolean createEndpointImplSrv( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {

			// Parametres pour la generation de l'implementation d'endpoint
			String serviceClassName = PREFIX_SERVICE + dtoSelected.replace( SUFFIX_DTO, "" );
			// The field name is derived from the service class name by the string helper, and the
			// generated methods call the service through that field.
			String serviceInstance = PrileriaStringUtils.firstLetterOnlyToLowerCase( serviceClassName );
			String endpointClassName = PREFIX_ENDPOINT_SERVER + dtoSelected.replace( SUFFIX_DTO, "" );
			String endpointImplToCreate = PREFIX_ENDPOINT_SERVER + dtoSelected.replace( SUFFIX_DTO, "" ) + SUFFIX_IMPL + EXTENSION_JAVA;
			String endpointImplFolder = this.projectDirectory + DIR_WS_SRV_IMPL + moduleSelected + "\\";
			String endpointPathToCreate = endpointImplFolder + endpointImplToCreate;

			// Creation du repertoire si il n'existe pas
			if ( !new File( endpointImplFolder ).exists() ) {
				new File( endpointImplFolder ).mkdirs();
			}

			StringBuilder sbEndpointFile = new StringBuilder();
			sbEndpointFile.append( "package com.prileria.server.ws." ).append( moduleSelected ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "import java.util.List;" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "import jakarta.ws.rs.core.Response;" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "import org.apache.logging.log4j.LogManager;" ).append( "\r" );
			sbEndpointFile.append( "import org.apache.logging.log4j.Logger;" ).append( "\r" );
			sbEndpointFile.append( "import org.springframework.beans.factory.annotation.Autowired;" ).append( "\r" );
			sbEndpointFile.append( "import org.springframework.stereotype.Component;" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "import com.prileria.endpoints." ).append( moduleSelected ).append( "." ).append( endpointClassName ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "import com.prileria.server.dto." ).append( moduleSelected ).append( "." ).append( dtoSelected ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "import com.prileria.server.services." ).append( moduleSelected ).append( "." ).append( serviceClassName ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "import com.prileria.server.ws.security.NeedAdminAccess;" ).append( "\r" );
			sbEndpointFile.append( "\r" );

			// Commentaire en-tete
			sbEndpointFile.append( "/**" ).append( "\r" );
			sbEndpointFile.append( " * Implementation de l'endpoint pour " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbEndpointFile.append( " *" ).append( "\r" );
			sbEndpointFile.append( " * @author Alex Dupont" ).append( "\r" );
			sbEndpointFile.append( " *" ).append( "\r" );
			sbEndpointFile.append( " */" ).append( "\r" );
			// The bean is named after the DTO base name, e.g. @Component( "Article" ). That name
			// is what springServer.xml references through the ref bean line, so these three places
			// must change together.
			sbEndpointFile.append( "@Component( \"" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\" )" ).append( "\r" );
			// Every generated server endpoint carries @NeedAdminAccess. Changing access for one
			// entity means editing its generated class.
			sbEndpointFile.append( "@NeedAdminAccess" ).append( "\r" );
			sbEndpointFile.append( "public class " ).append( endpointImplToCreate.replace( EXTENSION_JAVA, "" ) ).append( " implements " ).append( endpointClassName ).append( " {" )
					.append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t" ).append( "private static final Logger logger = LogManager.getLogger( " ).append( endpointImplToCreate.replace( EXTENSION_JAVA, "" ) )
					.append( ".class );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Autowired" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "private " ).append( serviceClassName ).append( " " ).append( serviceInstance ).append( ";" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response getListe" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "() {" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.debug( \"Recuperation de la liste de " ).append( dtoSelected ).append( "\" );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "List<" ).append( dtoSelected ).append( "> liste = " ).append( serviceInstance ).append( ".getListe" )
					.append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "();" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.OK ).entity( liste ).build();" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.error( \"Impossible de recuperer la liste des " ).append( dtoSelected ).append( ".\", ex );" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			// In every generated method, any exception, including a failed save or delete, is
			// answered with 404 NOT_FOUND and no body.
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.NOT_FOUND ).build();" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "}" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\r" );

			// getById
			sbEndpointFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response get" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById( Integer id ) {" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.debug( \"Recuperation de " ).append( dtoSelected ).append( " dont l'identifiant est \" + id );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( dtoSelected ).append( " dto = " ).append( serviceInstance ).append( ".get" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "ById( id );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.OK ).entity( dto ).build();" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.error( \"Impossible de recuperer le " ).append( dtoSelected )
					.append( " dont l'identifiant est \" + id, ex );" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.NOT_FOUND ).build();" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "}" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\r" );

			// save
			sbEndpointFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response save" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "( " ).append( dtoSelected ).append( " dto ) {" )
					.append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.debug( \"Enregistrement de " ).append( dtoSelected ).append( "\" );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( dtoSelected ).append( " dtoSaved = " ).append( serviceInstance ).append( ".save" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "( dto );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.OK ).entity( dtoSaved ).build();" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.error( \"Impossible d'enregistrer le " ).append( dtoSelected ).append( "\", ex );" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.NOT_FOUND ).build();" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "}" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\r" );

			// delete
			sbEndpointFile.append( "\t" ).append( "@Override" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "public Response delete" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "ById( Integer id ) {" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "try {" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.debug( \"Suppression de " ).append( dtoSelected ).append( " dont l'identifiant est \" + id );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "boolean deletion = " ).append( serviceInstance ).append( ".delete" ).append( dtoSelected.replace( SUFFIX_DTO, "" ) )
					.append( "ById( id );" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.OK ).entity( deletion ).build();" ).append( "\r" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "} catch ( Exception ex ) {" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "logger.error( \"Impossible de supprimer le " ).append( dtoSelected ).append( " dont l'identifiant est \" + id, ex );" )
					.append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "ex.printStackTrace();" ).append( "\r" );
			sbEndpointFile.append( "\t\t\t" ).append( "return Response.status( Response.Status.NOT_FOUND ).build();" ).append( "\r" );
			sbEndpointFile.append( "\t\t" ).append( "}" ).append( "\r" );
			sbEndpointFile.append( "\t" ).append( "}" );
			sbEndpointFile.append( "\r" );
			sbEndpointFile.append( "}" );

			// Ecriture du fichier
			File fileEndpoint = new File( endpointPathToCreate );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileEndpoint ) );
			writer.write( sbEndpointFile.toString() );
			writer.close();
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la creation de l'implementation d'endpoint côte serveur", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la creation de l'implementation d'endpoint côte serveur", ex );
		}
	}

	/**
	 * Methode permettant de creer l'endpoint du cote client
	 *
	 * @param moduleSelected
	 * 		Le module selectionne
	 * @param dtoSelected
	 * 		Le DTO selectionne
	 * @return Vrai si l'endpoint a ete creee avec succes
	 * @throws PrileriaException
	 * 		En cas d'erreur
	 */
	public boolean createWsCli( String moduleSelected, String dtoSelected ) throws PrileriaException {
		try {
			// Gestion de la ligne d'import
			String lineImportToAdd = "import com.prileria.endpoints." + moduleSelected + "." + PREFIX_ENDPOINT_SERVER + dtoSelected.replace( SUFFIX_DTO, "" ) + ";";

			// Construction de la methode a ajouter dans WSClientFactory
			StringBuilder sbMethode = new StringBuilder();
			sbMethode.append( "\t" ).append( "/**" ).append( "\r" );
			sbMethode.append( "\t" ).append( " * Création de l'instance du webservice " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbMethode.append( "\t" ).append( " *" ).append( "\r" );
			sbMethode.append( "\t" ).append( " * @return L'instance du webservice " ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "\r" );
			sbMethode.append( "\t" ).append( " */" ).append( "\r" );
			sbMethode.append( "\t" ).append( "@Bean" ).append( "\r" );
			sbMethode.append( "\t" ).append( "public " ).append( PREFIX_ENDPOINT_SERVER ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( " getWs" )
					.append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( "() {" ).append( "\r" );
			sbMethode.append( "\t\t" ).append( "return create( " ).append( PREFIX_ENDPOINT_SERVER ).append( dtoSelected.replace( SUFFIX_DTO, "" ) ).append( ".class );" ).append( "\r" );
			sbMethode.append( "\t" ).append( "}" ).append( "\r" );
			sbMethode.append( "\r" );

			// Ouverture du fichier WsUtil pour y ajouter l'import et la methode
			StringBuilder sbWsUtilFile = new StringBuilder();
			String pathToWsUtil = this.projectDirectory + PATH_WSCLIENTFACTORY;
			FileInputStream fileWsUtilIs = new FileInputStream( pathToWsUtil );

			// Parcours du fichier et ajout de la ligne au bon endroit
			Scanner scanner = new Scanner( fileWsUtilIs );
			boolean blocImportFound = false;
			boolean lineImportAdded = false;
			boolean methodeImported = false;
			while ( scanner.hasNextLine() ) {
				String lineRead = scanner.nextLine();
				if ( !lineImportAdded ) {
					// The import zone opens at the first endpoints import, and the new import goes
					// before the first line from there that sorts after it. Unlike the two XML
					// inserts, a blank line does not end the search, since "" sorts before
					// "import". If every endpoint import sorts before the new one, the search runs
					// on past the imports until some later line sorts after it.
					if ( lineRead.contains( "import com.prileria.endpoints." ) ) {
						blocImportFound = true;
					}
					if ( blocImportFound ) {
						// Comparaison lexicographique des lignes pour savoir si la ligne a inserer precede celle du fichier
						int isBefore = lineImportToAdd.compareTo( lineRead );
						if ( isBefore < 0 ) {
							sbWsUtilFile.append( lineImportToAdd ).append( "\r" );
							lineImportAdded = true;
						}
					}
				}
				// The bean method is placed just before the marker comment line, and only before
				// its first occurrence. If the marker is absent from WSClientFactory, no method is
				// added, but the file is still rewritten with the new import. Nothing here checks
				// whether the import or the method is already present, so a second call adds both
				// again.
				if ( lineRead.contains( "/** Delimiteur pour la generation de code */" ) && !methodeImported ) {
					sbWsUtilFile.append( sbMethode );
					methodeImported = true;
				}
				sbWsUtilFile.append( lineRead );
				if ( scanner.hasNext() ) {
					sbWsUtilFile.append( "\r" );
				}
			}
			scanner.close();

			// Rewriting du fichier WsUtil
			File fileWsUtil = new File( pathToWsUtil );
			BufferedWriter writer = new BufferedWriter( new FileWriter( fileWsUtil ) );
			writer.write( sbWsUtilFile.toString() );
			writer.close();

			// Generation de la classe couche WS - REST : services + JSON et gestion des exception par extractJSONResult
			String serializableObjectName = dtoSelected.replace( SUFFIX_DTO, "" );
			String restClassName = PREFIX_ENDPOINT_CLIENT + serializableObjectName;
			String restClassFile = restClassName + EXTENSION_JAVA;

			StringBuilder sbRestClient = new StringBuilder();

			sbRestClient.append( "package com.prileria.client.ws.call;" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "import java.util.ArrayList;" ).append( "\r" );
			sbRestClient.append( "import java.util.List;" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "import org.apache.logging.log4j.LogManager;" ).append( "\r" );
			sbRestClient.append( "import org.apache.logging.log4j.Logger;" ).append( "\r" );
			sbRestClient.append( "import org.springframework.beans.factory.ObjectFactory;" ).append( "\r" );
			sbRestClient.append( "import org.springframework.stereotype.Service;" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "import com.prileria.client.ws.utils.JsonResponseUtil;" ).append( "\r" );
			sbRestClient.append( "import com.prileria.endpoints." ).append( moduleSelected ).append( "." ).append( "WS" ).append( serializableObjectName ).append( ";" ).append( "\r" );
			sbRestClient.append( "import com.prileria.server.dto." ).append( moduleSelected ).append( "." ).append( dtoSelected ).append( ";" ).append( "\r" );
			sbRestClient.append( "import com.prileria.server.exceptions.PrileriaException;" ).append( "\r" );
			sbRestClient.append( "import com.fasterxml.jackson.core.type.TypeReference;" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "import jakarta.ws.rs.core.Response;" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "@Service" ).append( "\r" );
			sbRestClient.append( "public class " ).append( restClassName ).append( " {" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "\t" ).append( "private static final Logger logger = LogManager.getLogger( " ).append( restClassName ).append( ".class );" ).append( "\r" );
			sbRestClient.append( "\r" );
			// The generated client keeps the ObjectFactory and asks it for a proxy on every call
			// through ws(), instead of holding one proxy for its whole life.
			sbRestClient.append( "\t" ).append( "private final ObjectFactory<" ).append( "WS" ).append( serializableObjectName ).append( "> wsFactory;" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "private final JsonResponseUtil json;" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "\t" ).append( "/**" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * Constructeur avec injection Spring" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @param wsFactory" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "factory produisant un proxy {@link " ).append( "WS" ).append( serializableObjectName ).append( "}" )
					.append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "configuré dynamiquement avec l'URL serveur courante" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @param json" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "utilitaire standardisé de lecture/validation des {@link Response}" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " */" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "public " ).append( restClassName ).append( "( ObjectFactory<" ).append( "WS" ).append( serializableObjectName )
					.append( "> wsFactory, JsonResponseUtil json ) {" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "this.wsFactory = wsFactory;" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "this.json = json;" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "}" ).append( "\r" );
			sbRestClient.append( "\r" );
			sbRestClient.append( "\t" ).append( "/**" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * Récupère un proxy prêt à l'emploi" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " */" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "private " ).append( "WS" ).append( serializableObjectName ).append( " ws() {" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "return wsFactory.getObject();" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "}" ).append( "\r" );
			sbRestClient.append( "\r" );

			// getListe
			sbRestClient.append( "\t" ).append( "/**" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * Récupération de la liste des " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @return Liste des " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @throws PrileriaException " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "En cas d'erreur réseau ou de statut HTTP non-OK" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " */" ).append( "\r" );

			sbRestClient.append( "\t" ).append( "public List<" ).append( dtoSelected ).append( "> getListe" ).append( serializableObjectName ).append( "() throws PrileriaException {" )
					.append( "\r" );
			sbRestClient.append( "\t\t" ).append( "logger.debug( \"Récupération de la liste des " ).append( serializableObjectName ).append( "\" );" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "Response r = " ).append( "ws().getListe" ).append( serializableObjectName ).append( "();" ).append( "\r" );
			// The anonymous TypeReference subclass keeps the element type ArrayList<…DTO>
			// available at run time, which a plain class literal would lose to erasure.
			sbRestClient.append( "\t\t" ).append( "return json.extractJSONResult( r, new TypeReference<ArrayList<" ).append( dtoSelected ).append( ">>() {} );" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "}" ).append( "\r" );
			sbRestClient.append( "\r" );

			// getById

			sbRestClient.append( "\t" ).append( "/**" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * Récupération d'un " ).append( dtoSelected ).append( " à partir de son identifiant" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @param id" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "Identifiant du " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @return Le " ).append( dtoSelected ).append( " correspondant" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @throws PrileriaException " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "En cas d'erreur réseau ou de statut HTTP non-OK" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " */" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "public " ).append( dtoSelected ).append( " get" ).append( serializableObjectName ).append( "ById( Integer id ) throws PrileriaException {" )
					.append( "\r" );
			sbRestClient.append( "\t\t" ).append( "logger.debug( \"Récupération d'un " ).append( serializableObjectName ).append( " id={}\", id );" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "Response r = ws().get" ).append( serializableObjectName ).append( "ById( id );" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "return json.extractJSONResult( r, new TypeReference<" ).append( dtoSelected ).append( ">() {} );" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "}" ).append( "\r" );
			sbRestClient.append( "\r" );

			// save
			sbRestClient.append( "\t" ).append( "/**" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * Enregistrement d'un " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @param dto" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "Le " ).append( dtoSelected ).append( " à enregistrer" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @return Le " ).append( dtoSelected ).append( " enregistré" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @throws PrileriaException " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "En cas d'erreur réseau ou de statut HTTP non-OK" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " */" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "public " ).append( dtoSelected ).append( " save" ).append( serializableObjectName ).append( "( " ).append( dtoSelected )
					.append( " dto ) throws PrileriaException {" ).append( "\r" );
			// The generated code calls dto.getId(), so every DTO used with this generator must
			// expose getId.
			sbRestClient.append( "\t\t" ).append( "logger.debug( \"Enregistrement d'un " ).append( serializableObjectName ).append( " (id={}\", dto != null ? dto.getId() : null );" )
					.append( "\r" );
			sbRestClient.append( "\t\t" ).append( "Response r = ws().save" ).append( serializableObjectName ).append( "( dto );" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "return json.extractJSONResult( r, new TypeReference<" ).append( dtoSelected ).append( ">() {} );" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "}" ).append( "\r" );
			sbRestClient.append( "\r" );

			// delete

			sbRestClient.append( "\t" ).append( "/**" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * Suppression d'un " ).append( dtoSelected ).append( " à partir de son identifiant" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @param id" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "Identifiant du " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @return {@code true} si la suppression à réussi" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * @throws PrileriaException " ).append( dtoSelected ).append( "\r" );
			sbRestClient.append( "\t" ).append( " * " ).append( "\t\t" ).append( "En cas d'erreur réseau ou de statut HTTP non-OK" ).append( "\r" );
			sbRestClient.append( "\t" ).append( " */" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "public Boolean " ).append( " delete" ).append( serializableObjectName ).append( "ById( Integer id ) throws PrileriaException {" )
					.append( "\r" );
			sbRestClient.append( "\t\t" ).append( "logger.debug( \"Suppression d'un " ).append( serializableObjectName ).append( " id={}\", id );" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "Response r = ws().delete" ).append( serializableObjectName ).append( "ById( id );" ).append( "\r" );
			sbRestClient.append( "\t\t" ).append( "return json.extractJSONResultBoolean( r, Boolean.class );" ).append( "\r" );
			sbRestClient.append( "\t" ).append( "}" ).append( "\r" );
			sbRestClient.append( "}" );

			// Ecriture du fichier (RESTClientxxxx.java)
			File fileEndpoint = new File( this.projectDirectory + DIR_WS_CLI_IMPL + restClassFile );
			BufferedWriter writer2 = new BufferedWriter( new FileWriter( fileEndpoint ) );
			writer2.write( sbRestClient.toString() );
			writer2.close();
			return true;
		} catch ( Exception ex ) {
			logger.error( "Erreur lors de la creation de l'implementation d'endpoint côte client", ex );
			ex.printStackTrace();
			throw new PrileriaException( "Erreur lors de la creation de l'implementation d'endpoint côte client", ex );
		}
	}
}
