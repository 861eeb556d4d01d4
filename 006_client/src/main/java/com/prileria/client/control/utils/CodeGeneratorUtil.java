package com.prileria.client.control.utils;

import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaFileUtils;
import com.prileria.server.utils.PrileriaStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generates the source of a mapper implementation as one string. Nothing here writes files, but
 * the lookup helpers scan the workspace on disk each time.
 */
public class CodeGeneratorUtil {

	private static final Logger logger = LogManager.getLogger(CodeGeneratorUtil.class);

	/**
	 * Field types copied directly by getter and setter. Any other type, including primitives such
	 * as int or types such as Long, is treated as a related entity or a List/Set of them, and
	 * needs a DAO or a mapper.
	 */
	private static final List<String> listeTypesTraitables = Arrays.asList("String", "Boolean", "BigDecimal", "Calendar", "Integer", "LocalDate", "LocalDateTime");

	/*
	 * Declaration des imports
	 */
	private static final String IMPORT_ABSTRACTMAPPER = "import com.prileria.server.subservices.base.abstractmapper.impl.AbstractMapping;";
	private static final String IMPORT_ALYOSOFTEXCEPTION = "import com.prileria.server.exceptions.PrileriaException;";
	private static final String IMPORT_AUTOWIRED = "import org.springframework.beans.factory.annotation.Autowired;";
	private static final String IMPORT_SERVICE = "import org.springframework.stereotype.Service;";

	private static final String OBJECT_BOOLEAN = "Boolean";
	private static final String JPAREPOSITORYCUSTOM = "JPARepositoryCustom";
	private static final String DAO = "Dao";
	private static final String DTO = "dto";

	private static final String ELSE = "} else {";
	private static final String ENTITY = "entity";
	private static final String EXTENDS = " extends ";
	private static final String IMPLEMENTS = " implements ";
	private static final String IMPORT = "import ";
	private static final String PACKAGE = "package ";
	private static final String PRIVATE = "private ";
	private static final String PUBLIC = "public ";
	private static final String PUBLIC_CLASS = "public class ";
	private static final String PUBLIC_INTERFACE = "public interface ";

	/*
	 * Declaration des "patterns" de packages communs
	 */
	private static final String PACKAGE_DAO = "com.prileria.server.dao.";
	private static final String PACKAGE_DTO = "com.prileria.server.dto.";
	private static final String PACKAGE_ENTITIES = "com.prileria.server.entities.";
	private static final String PACKAGE_SUBSERVICE = "com.prileria.server.subservices.";

	/*
	 * Patterns d'annotations pour le code
	 */
	private static final String ANNOTATION_AUTOWIRED = "@Autowired";
	private static final String ANNOTATION_OVERRIDE = "@Override";
	private static final String ANNOTATION_SERVICE = "@Service";

	/*
	 * Patterns de methodes du mapper
	 */
	private static final String METHOD_DTO_TO_ENTITY = "dtoToEntity( ";
	private static final String METHOD_ENTITY_TO_DTO = "entityToDto( ";
	private static final String METHOD_END_THROWS_ALYOSOFTEXCEPTION = " ) throws PrileriaException {";

	/*
	 * Patterns de sous-packages courants
	 */
	private static final String SUB_PACKAGE_MAPPER = ".mapper.";
	private static final String SUB_PACKAGE_MAPPER_IMPL = ".mapper.impl";

	/*
	 * Patterns de suffixe de classe
	 */
	private static final String SUFFIX_DTO = "DTO";
	private static final String SUFFIX_MAPPING = "Mapping";
	private static final String SUFFIX_MAPPING_IMPL = "MappingImpl";
	private static final String EXTENSION_JAVA = ".java";

	/**
	 * Permet de generer le mapper a partir des objets, de la liste de champs et
	 * du module
	 * 
	 * @param entityClassName -> L'entité concernée
	 * @param dtoClassName    -> L'objet DTO concerné
	 * @param module          -> Le module concerné
	 * @param mapToMap        -> La liste des champs de l'objet DTO et de l'entité
	 * @return La string qui contiendra le mapper
	 */
	public final static String generateMappingImplementation( final String entityClassName, final String dtoClassName, final String module, final Map<String, String> mapToMap ) throws PrileriaException {

		// Every failure is rethrown as the single generic PrileriaException, with the original as
		// its cause. This covers the emptiness check below, a null mapToMap, a malformed field
		// entry and a missing mapper entry.
		try {

			/*
			 * VERIFICATION
			 */
			if ( !StringUtils.isNotBlank( entityClassName ) || !StringUtils.isNotBlank( dtoClassName ) || !StringUtils.isNotBlank( module ) || mapToMap.isEmpty() ) {
				throw new PrileriaException( "Au moins un des champs necessaire a la generation est vide." );
			}

			/*
			 * Declaration des mappers
			 */
			final Map<String, String> listeMappersNeeded = findMappersNeeded( mapToMap );
			final Map<String, String> listeDaoNeeded = findDaoNeeded( mapToMap );

			/*
			 * Declaration du dao
			 */
			final String daoClassName = DAO + entityClassName;
			final String daoInstanceName = PrileriaStringUtils.firstLetterOnlyToLowerCase( daoClassName );

			/*
			 * INITIALISATION
			 */
			final String interfaceClassName = dtoClassName.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING;
			final String implementationClassName = dtoClassName.replace( SUFFIX_DTO, "" ) + SUFFIX_MAPPING_IMPL;

			final StringBuilder sbContent = new StringBuilder();

			/*
			 * Creation de la ligne du package
			 */
			sbContent.append( PACKAGE ).append( PACKAGE_SUBSERVICE ).append( module ).append( SUB_PACKAGE_MAPPER_IMPL ).append( ";" ).append( "\r" );
			sbContent.append( "\r" );

			/*
			 * Creation des imports de base
			 */
			sbContent.append( IMPORT_AUTOWIRED ).append( "\r" );
			sbContent.append( IMPORT_SERVICE ).append( "\r" );
			sbContent.append( "\r" );

			/*
			 * Import du dao de l'entite et des differents daos ayant des FK dans l'entite
			 */

			for ( final Entry<String, String> daoEntries : listeDaoNeeded.entrySet() ) {
				sbContent.append( IMPORT ).append( daoEntries.getValue() ).append( ";" ).append( "\r" );
			}

			sbContent.append( IMPORT ).append( PACKAGE_DAO ).append( module ).append( "." ).append( daoClassName ).append( ";" ).append( "\r" );


			/*
			 * Imports du DTO et de l'Entite
			 */
			sbContent.append( IMPORT ).append( PACKAGE_DTO ).append( module ).append( "." ).append( dtoClassName ).append( ";" ).append( "\r" );
			sbContent.append( IMPORT ).append( PACKAGE_ENTITIES ).append( module ).append( "." ).append( entityClassName ).append( ";" ).append( "\r" );

			/*
			 * Imports Prileria
			 */
			sbContent.append( IMPORT_ALYOSOFTEXCEPTION ).append( "\r" );
			sbContent.append( IMPORT_ABSTRACTMAPPER ).append( "\r" );

			/*
			 * Import des interfaces des mappers
			 */
			if ( null != listeMappersNeeded && !listeMappersNeeded.isEmpty() ) {
				for ( final Entry<String, String> mapperNeeded : listeMappersNeeded.entrySet() ) {
					// Turns the implementation name into its interface by dropping ".impl" and
					// then "Impl". For example, "x.mapper.impl.AdresseMappingImpl" becomes
					// "x.mapper.AdresseMapping".
					sbContent.append( IMPORT ).append( mapperNeeded.getValue().replace( ".impl", "" ).replace( "Impl", "" ) ).append( ";" ).append( "\r" );
				}
			}

			/*
			 * Import de l'interface du mapper
			 */
			sbContent.append( IMPORT ).append( PACKAGE_SUBSERVICE ).append( module ).append( SUB_PACKAGE_MAPPER ).append( interfaceClassName ).append( ";" ).append( "\r" );

			sbContent.append( "\r" );

			/*
			 * Creation des commentaires javadoc
			 */
			sbContent.append( "/**" ).append( "\r" );
			sbContent.append( " * Implementation du mapping pour " ).append( entityClassName ).append( " et " ).append( dtoClassName ).append( "\r" );
			sbContent.append( " *" ).append( "\r" );
			sbContent.append( " * @author Marc Lefort" ).append( "\r" );
			sbContent.append( " *" ).append( "\r" );
			sbContent.append( " */" ).append( "\r" );

			/*
			 * Creation de la ligne du service
			 */
			sbContent.append( ANNOTATION_SERVICE ).append( "\r" );



			/*
			 * Creation de la ligne de la classe
			 */
			sbContent.append( PUBLIC_CLASS ).append( implementationClassName ).append( EXTENDS ).append( "AbstractMapping<" ).append( entityClassName ).append( ", " ).append( dtoClassName ).append( ">" )
					.append( IMPLEMENTS ).append( interfaceClassName ).append( " {" ).append( "\r" );

			sbContent.append( "\r" );

			/*
			 * Creation ligne du dao
			 */
			sbContent.append( "\t" ).append( ANNOTATION_AUTOWIRED ).append( "\r" );
			sbContent.append( "\t" ).append( PRIVATE ).append( daoClassName ).append( " " ).append( daoInstanceName ).append( ";" ).append( "\r" );

			/*
			 * Ajout des daos necessaires
			 */
			for ( final Entry<String, String> daoEntry : listeDaoNeeded.entrySet() ) {
				sbContent.append( "\r" );
				sbContent.append( "\t" ).append( ANNOTATION_AUTOWIRED ).append( "\r" );
				// The field name is the entity type passed through firstLetterOnlyToLowerCase,
				// followed by "Dao". The dtoToEntity branch for entity references builds the same
				// name to call findById, so both must stay in step. The main DAO above uses a
				// different pattern: the lowered form of "Dao" plus the entity.
				sbContent.append( "\t" ).append( PRIVATE ).append( DAO ).append( daoEntry.getKey() ).append( " " ).append( PrileriaStringUtils.firstLetterOnlyToLowerCase( daoEntry.getKey() ) ).append( "Dao;" )
						.append( "\r" );
			}

			/*
			 * Ajout des mappers necessaires
			 */
			if ( null != listeMappersNeeded && !listeMappersNeeded.isEmpty() ) {
				for ( final Entry<String, String> mapperNeeded : listeMappersNeeded.entrySet() ) {
					// The simple name is the last dot-separated segment with "Impl" removed, for
					// example "AdresseMapping". The field-mapping branches rebuild it the same
					// way, so the generated field name and the calls on it match.
					final String mapperInterfaceClass = mapperNeeded.getValue().split( "\\." )[ mapperNeeded.getValue().split( "\\." ).length - 1 ].replace( "Impl", "" );
					sbContent.append( "\r" );
					sbContent.append( "\t" ).append( ANNOTATION_AUTOWIRED ).append( "\r" );
					sbContent.append( "\t" ).append( PRIVATE ).append( mapperInterfaceClass ).append( " " ).append( PrileriaStringUtils.firstLetterOnlyToLowerCase( mapperInterfaceClass ) ).append( ";" ).append( "\r" );
				}
			}

			sbContent.append( "\r" );

			/*
			 * Creation des signatures de la methode dtoToEntity
			 */
			sbContent.append( "\t" ).append( ANNOTATION_OVERRIDE ).append( "\r" );
			sbContent.append( "\t" ).append( PUBLIC ).append( entityClassName ).append( " " ).append( METHOD_DTO_TO_ENTITY ).append( dtoClassName ).append( " " ).append( DTO )
					.append( METHOD_END_THROWS_ALYOSOFTEXCEPTION ).append( "\r" );
			sbContent.append( "\r" );

			sbContent.append( "\t\t" ).append( entityClassName ).append( " " ).append( ENTITY ).append( " = null;" ).append( "\r" );
			sbContent.append( "\t\t" ).append( "if ( null != dto ) {" ).append( "\r" );
			// In the generated dtoToEntity, a non-null, non-zero id loads the existing entity
			// through the DAO, and any other id builds a new one. The comparison with 0 means
			// getId is expected to be numeric.
			sbContent.append( "\t\t\t" ).append( "if ( null != dto.getId() && 0 != dto.getId() ) {" ).append( "\r" );
			sbContent.append( "\t\t\t\t" ).append( ENTITY ).append( " = " ).append( daoInstanceName ).append( ".findById( dto.getId() ).get();" ).append( "\r" );
			sbContent.append( "\t\t\t" ).append( ELSE ).append( "\r" );
			sbContent.append( "\t\t\t\t" ).append( ENTITY ).append( " = new " ).append( entityClassName ).append( "();" ).append( "\r" );
			sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );

			/*
			 * Bouclage pour chaque map
			 */
			for ( final Entry<String, String> entriesToMap : mapToMap.entrySet() ) {

				// Each key and value must read "Type name" with exactly one space. "List<Adresse>
				// adresses" gives the type "List<Adresse>" and the name "adresses". A part with no
				// space fails here, and a generic type such as "Map<A, B>" is cut at its inner
				// space.
				final String entityFieldType = entriesToMap.getKey().split( " " )[ 0 ];
				final String entityFieldName = entriesToMap.getKey().split( " " )[ 1 ];
				final String dtoFieldType = entriesToMap.getValue().split( " " )[ 0 ];
				final String dtoFieldName = entriesToMap.getValue().split( " " )[ 1 ];

				/*
				 * Si les deux champs sont directement traitables, creation directe
				 */
				if ( listeTypesTraitables.contains( dtoFieldType ) && listeTypesTraitables.contains( entityFieldType ) ) {
					if ( StringUtils.isNotBlank( entityFieldName ) && StringUtils.isNotBlank( dtoFieldName ) ) {
						if ( dtoFieldType.equals( OBJECT_BOOLEAN ) || entityFieldType.equals( OBJECT_BOOLEAN ) ) {
							sbContent.append( "\t\t\t" ).append( "if ( null != dto.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() ) {" ).append( "\r" );
							sbContent.append( "\t\t\t\t" ).append( ENTITY ).append( ".set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "( dto.get" )
									.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() );" ).append( "\r" );
							sbContent.append( "\t\t\t" ).append( ELSE ).append( "\r" );
							sbContent.append( "\t\t\t\t" ).append( ENTITY ).append( ".set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "( dto.get" )
							.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() );" ).append( "\r" );
							sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );
						} else {
							sbContent.append( "\t\t\t" ).append( ENTITY ).append( ".set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "( dto.get" )
									.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() );" ).append( "\r" );
						}


					}
					/*
					 * Sinon, si c'est une entity dans l'Entity et un identifiant dans le DTO,
					 * recherche via le DAO correspondant
					 */
				} else if ( listeTypesTraitables.contains( dtoFieldType ) && !listeTypesTraitables.contains( entityFieldType ) ) {
					if ( StringUtils.isNotBlank( entityFieldName ) && StringUtils.isNotBlank( dtoFieldName ) ) {
						final String daoInstanceNeeded = PrileriaStringUtils.firstLetterOnlyToLowerCase( entityFieldType ) + DAO;
						sbContent.append( "\t\t\t" ).append( ENTITY ).append( ".set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "( " ).append( daoInstanceNeeded )
								.append( ".findById( dto.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() ).get() );" ).append( "\r" );
					}

					/*
					 * Sinon, si c'est une Liste ou une Entity, on cherche le mapper correspondant
					 */
				} else {
					if ( StringUtils.isNotBlank( entityFieldName ) && StringUtils.isNotBlank( dtoFieldName ) ) {
						// Strips List<, Set< and > to reach the element type. The key
						// "Adresse/AdresseDTO" must match the "entity/dto" keys built in
						// findFullyQualifiedMapper.
						final String entityTargeted = entityFieldType.replace( "List<", "" ).replace( ">", "" ).replace( "Set<", "" );
						final String dtoTargeted = dtoFieldType.replace( "List<", "" ).replace( ">", "" ).replace( "Set<", "" );
						final String keyToFindForMapper = entityTargeted+"/"+dtoTargeted;

						// If no mapper at all was found, the field is left out of the generated
						// code. If some were found but not this pair, get returns null and the
						// whole generation fails.
						if (null != listeMappersNeeded && !listeMappersNeeded.isEmpty()) {
							final String mapperInterfaceClass = listeMappersNeeded.get(keyToFindForMapper).split( "\\." )[ listeMappersNeeded.get(keyToFindForMapper).split( "\\." ).length - 1 ].replace( "Impl", "" );
							if ( !entityFieldType.contains( "List<" ) && !entityFieldType.contains( "Set<" ) ) {
								sbContent.append( "\t\t\t" ).append( "if ( null != dto.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() ) {" ).append( "\r" );
								sbContent.append( "\t\t\t\t" ).append( ENTITY ).append( ".set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "( " );
								sbContent.append( PrileriaStringUtils.firstLetterOnlyToLowerCase( mapperInterfaceClass ) ).append( "." );
								sbContent.append( METHOD_DTO_TO_ENTITY ).append( "dto.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() ) );" ).append( "\r" );
								sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );
							} else {
								// The collection held by the entity is cleared and refilled rather
								// than replaced. The entity's getter must therefore return a
								// non-null collection, and an empty or null DTO list leaves it
								// empty.
								sbContent.append( "\t\t\t" ).append( ENTITY ).append( ".get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "().clear();" ).append( "\r" );
								sbContent.append( "\t\t\t" ).append( "if ( null != dto.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() && !dto.get" )
										.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "().isEmpty() ) {" ).append( "\r" );
								sbContent.append( "\t\t\t\t" ).append( ENTITY ).append( ".get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "().addAll( " );
								sbContent.append( PrileriaStringUtils.firstLetterOnlyToLowerCase( mapperInterfaceClass ) ).append( "." );
								sbContent.append( "listDtoToListEntity( dto.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "() ) );" ).append( "\r" );
								sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );
							}
						}



					}

				}

			}
			// Closes the "if ( null != dto )" block opened before the field loop.
			sbContent.append("\t\t" ).append("}").append( "\r" );
			sbContent.append( "\r" );

			/*
			 * Retour de la methode
			 */
			sbContent.append( "\t\t" ).append( "return " ).append( ENTITY ).append( ";" ).append( "\r" );
			sbContent.append( "\t" ).append( "}" ).append( "\r" );

			sbContent.append( "\r" );

			/*
			 * Creation des signatures de la methode entityToDto
			 */
			sbContent.append( "\t" ).append( ANNOTATION_OVERRIDE ).append( "\r" );
			sbContent.append( "\t" ).append( PUBLIC ).append( dtoClassName ).append( " " ).append( METHOD_ENTITY_TO_DTO ).append( entityClassName ).append( " " ).append( ENTITY )
					.append( METHOD_END_THROWS_ALYOSOFTEXCEPTION ).append( "\r" );

			sbContent.append( "\r" );

			sbContent.append( "\t\t" ).append( dtoClassName ).append( " dto = null;" ).append( "\r" );

			sbContent.append( "\r" );
			/*
			 * Creation du if null != entity
			 */
			sbContent.append( "\t\t" ).append( "if ( null != entity ) {" ).append( "\r" );
			sbContent.append( "\t\t\t" ).append( "dto = new " ).append( dtoClassName ).append( "();" ).append( "\r" );
			/*
			 * Bouclage pour chaque map
			 */
			for ( final Entry<String, String> entriesToMap : mapToMap.entrySet() ) {

				final String entityFieldType = entriesToMap.getKey().split( " " )[ 0 ];
				final String entityFieldName = entriesToMap.getKey().split( " " )[ 1 ];
				final String dtoFieldType = entriesToMap.getValue().split( " " )[ 0 ];
				final String dtoFieldName = entriesToMap.getValue().split( " " )[ 1 ];

				/*
				 * Si les deux champs sont directement traitables, creation directe
				 */
				if ( listeTypesTraitables.contains( dtoFieldType ) && listeTypesTraitables.contains( entityFieldType ) ) {
					if ( StringUtils.isNotBlank( entityFieldName ) && StringUtils.isNotBlank( dtoFieldName ) ) {
						if ( dtoFieldType.equals( OBJECT_BOOLEAN ) || entityFieldType.equals( OBJECT_BOOLEAN ) ) {
							sbContent.append( "\t\t\t" ).append( "if ( null != entity.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() ) {" ).append( "\r" );
							sbContent.append( "\t\t\t\t" ).append( "dto.set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "( entity.get" )
									.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() );" ).append( "\r" );
							sbContent.append( "\t\t\t" ).append( ELSE ).append( "\r" );
							sbContent.append( "\t\t\t\t" ).append( "dto.set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "( entity.get" )
							.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() );" ).append( "\r" );
							sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );
						} else {
							sbContent.append( "\t\t\t" ).append( "dto.set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "( entity.get" )
									.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() );" ).append( "\r" );
						}

					}
					/*
					 * Sinon, si c'est une entity dans l'Entity et un identifiant dans le DTO,
					 * recuperation de son identifiant
					 */
				} else if ( listeTypesTraitables.contains( dtoFieldType ) && !listeTypesTraitables.contains( entityFieldType ) ) {
					if ( StringUtils.isNotBlank( entityFieldName ) && StringUtils.isNotBlank( dtoFieldName ) ) {

						// The generated code calls getId on the related entity only when it is not
						// null, and sets null otherwise.
						sbContent.append( "\t\t\t" ).append( "dto.set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "( null != entity.get" )
								.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() ? entity.get" )
								.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "().getId() : null );" ).append( "\r" );
					}

					/*
					 * Sinon, si c'est une Liste ou une Entity, on cherche le mapper correspondant
					 */
				} else {
					if ( StringUtils.isNotBlank( entityFieldName ) && StringUtils.isNotBlank( dtoFieldName ) ) {
						final String entityTargeted = entityFieldType.replace( "List<", "" ).replace( ">", "" ).replace( "Set<", "" );
						final String dtoTargeted = dtoFieldType.replace( "List<", "" ).replace( ">", "" ).replace( "Set<", "" );
						final String keyToFindForMapper = entityTargeted+"/"+dtoTargeted;

						if (null != listeMappersNeeded && !listeMappersNeeded.isEmpty()) {
							final String mapperInterfaceClass = listeMappersNeeded.get(keyToFindForMapper).split( "\\." )[ listeMappersNeeded.get(keyToFindForMapper).split( "\\." ).length - 1 ].replace( "Impl", "" );

							if ( !entityFieldType.contains( "List<" ) && !entityFieldType.contains( "Set<" ) ) {

								sbContent.append( "\t\t\t" ).append( "if ( null != entity.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() ) {" ).append( "\r" );
								sbContent.append( "\t\t\t\t" ).append( "dto.set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "( " );
								sbContent.append( PrileriaStringUtils.firstLetterOnlyToLowerCase( mapperInterfaceClass ) ).append( "." );
								sbContent.append( METHOD_ENTITY_TO_DTO ).append( "entity.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() ) );" ).append( "\r" );
								sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );
							} else {
								// An empty or null entity collection leaves the DTO field
								// untouched, not set to an empty list.
								sbContent.append( "\t\t\t" ).append( "if ( null != entity.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() && !entity.get" )
										.append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "().isEmpty() ) {" ).append( "\r" );
								sbContent.append( "\t\t\t\t" ).append( "dto.set" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( dtoFieldName ) ).append( "( " );
								sbContent.append( PrileriaStringUtils.firstLetterOnlyToLowerCase( mapperInterfaceClass ) ).append( "." );
								sbContent.append( "listEntityToListDto( entity.get" ).append( PrileriaStringUtils.firstLetterOnlyToUpperCase( entityFieldName ) ).append( "() ) );" ).append( "\r" );
								sbContent.append( "\t\t\t" ).append( "}" ).append( "\r" );
							}
						}



					}

				}
			}

			sbContent.append( "\t\t" ).append( "}" ).append( "\r" );
			sbContent.append( "\r" );

			/*
			 * Retour de la methode
			 */
			sbContent.append( "\t\t" ).append( "return " ).append( DTO ).append( ";" ).append( "\r" );
			sbContent.append( "\t" ).append( "}" ).append( "\r" );

			/*
			 * Fin de la classe
			 */
			sbContent.append( "}" );

			return sbContent.toString();
		} catch (Exception ex) {
			throw new PrileriaException( "Erreur lors de la generation de l'implementation du mapper.", ex );
		}
	}

	/**
	 * Trouve quels mappers sont necessaires pour le mapper actuel, on va parcourir
	 * la map de Champs de l'objet Entity et DTO et trouver tout ce qui n'est pas
	 * "simple" (Pas string, integer ou autre)
	 * 
	 * @param mapFieldsEntityAndDto -> La map des champs de l'objet DTO et de l'objet
	 *                              Entity
	 * @return Une liste de mappers potentiellement a utiliser pour mapper les objets
	 *         adequats
	 */
	private static Map<String, String> findMappersNeeded( final Map<String, String> mapFieldsEntityAndDto ) throws FileNotFoundException {

		final Map<String, String> mapMappers = new HashMap<>();

		// Removes a null key from the caller's map, for both finders and the generation loops.
		mapFieldsEntityAndDto.remove( null );

		/*
		 * Parcours de la map des champs de l'objet Entity et DTO pour chercher s'il y a
		 * besoin d'un mapper
		 */
		for ( final Entry<String, String> entriesToMap : mapFieldsEntityAndDto.entrySet() ) {

			final String entityFieldType = entriesToMap.getKey().split( " " )[ 0 ];
			final String dtoFieldType = entriesToMap.getValue().split( " " )[ 0 ];


			// Only the entity type decides whether a mapper is looked for. If the DTO side is
			// simple, the value stays null and findFullyQualifiedMapper skips the entry. Keys are
			// entity element types, so two fields of the same entity type keep only the last DTO
			// type seen.
			if ( !listeTypesTraitables.contains( entityFieldType ) ) {
				final String entityTargeted = entityFieldType.replace( "List<", "" ).replace( "Set<", "" ).replace( ">", "" );
				String dtoTargeted = null;
				if ( !listeTypesTraitables.contains( dtoFieldType ) ) {
					dtoTargeted = dtoFieldType.replace( "List<", "" ).replace( "Set<", "" ).replace( ">", "" );
				}
				mapMappers.put(entityTargeted, dtoTargeted );
			}
		}

		/*
		 * Recherche du mapper dans le workspace
		 */
		final Map<String, String> mapMappersFullyQualified = findFullyQualifiedMapper( mapMappers );

		return mapMappersFullyQualified;
	}

	/**
	 * Meme chose que la precedente mais on ne recherche que les entity et on les
	 * convertis en interface DAO.
	 * 
	 * @param mapFieldsEntityAndDto -> La map des champs de l'objet DTO et de l'objet
	 *                              Entity
	 * @return Une liste de daos potentiellement a utiliser pour mapper les objets
	 *         adequats
	 */
	private static Map<String, String> findDaoNeeded( final Map<String, String> mapFieldsEntityAndDto ) throws FileNotFoundException {

		final Map<String, String> mapDaos = new HashMap<>();

		/*
		 * Parcours de la map des champs de l'objet Entity et DTO pour chercher s'il y a
		 * besoin d'un dao
		 */
		for ( final Entry<String, String> entriesInMap : mapFieldsEntityAndDto.entrySet() ) {

			final String entityFieldType = entriesInMap.getKey().split( " " )[ 0 ];
			final String dtoFieldType = entriesInMap.getValue().split( " " )[ 0 ];
			String daoTargeted = null;

			if ( !listeTypesTraitables.contains( entityFieldType ) ) {

				// Only a DTO type of exactly "Integer" marks the field as a foreign-key id needing
				// the entity's DAO.
				if ( dtoFieldType.equals( "Integer" ) ) {
					daoTargeted = DAO + entityFieldType;
					mapDaos.put(entityFieldType, daoTargeted);
				}
			}
		}

		/*
		 * Recherche du DAO dans le workspace
		 */
		final Map<String, String> mapDaoFullyQualified = findFullyQualifiedDaos( mapDaos );

		return mapDaoFullyQualified;
	}

	/**
	 * Trouve l'interface du Mapper correspondant pour les differents objets
	 * 
	 * @param mapEntityAndDtoClasses -> Les noms de classe des objets Entity et de
	 *                               leurs objets DTO
	 * @return Une map comportant, pour chaque couple "Entity/DTO", le mapper
	 *         necessaire
	 */
	private static Map<String, String> findFullyQualifiedMapper( final Map<String, String> mapEntityAndDtoClasses ) throws FileNotFoundException {
		final Map<String, String> listeMappersNeeded = new HashMap<>();

		/*
		 * Pour chaque objet majeur, parcours et recherche du mapper
		 */
		for ( final Entry<String, String> entityAndDtoEntry : mapEntityAndDtoClasses.entrySet() ) {

			final String entityClass = entityAndDtoEntry.getKey();
			final String dtoClass = entityAndDtoEntry.getValue();
			// A null DTO type comes from an entity reference stored as an id on the DTO side. No
			// mapper is looked for then.
			if (null != dtoClass) {
				final String mapperFound = getFullyQualifiedMapper( entityClass, dtoClass );

				if ( null != mapperFound ) {
					listeMappersNeeded.put( entityClass + "/" + dtoClass, mapperFound );
				}
			}



		}

		return listeMappersNeeded;
	}

	/**
	 * Trouve l'interface du DAO correspondant pour les objets Entity
	 * 
	 * @param mapEntityAndDtoClasses -> Les noms de classe des objets Entity et de
	 *                               leurs DAOs
	 * @return Une map comportant, pour chaque classe Entity, le dao necessaire
	 */
	private static Map<String, String> findFullyQualifiedDaos( final Map<String, String> mapEntityAndDtoClasses ) throws FileNotFoundException {

		final Map<String, String> listeDaoNeeded = new HashMap<>();

		/*
		 * Pour chaque objet majeur, parcours et recherche du dao
		 */
		for ( final Entry<String, String> entityAndDtoEntry : mapEntityAndDtoClasses.entrySet() ) {

			final String entityClass = entityAndDtoEntry.getKey();
			final String daoFound = getFullyQualifiedDao( entityClass );

			if ( null != daoFound ) {
				listeDaoNeeded.put( entityClass, daoFound );
			}

		}

		return listeDaoNeeded;

	}

	/**
	 * Methode permettant de trouver le mapper necessaire en parcourant le workspace
	 * avec les classes d'entity et de dto en entree
	 * 
	 * @param entityClassName -> La classe de l'entite a trouver
	 * @param dtoClassName    -> La classe de l'objet DTO a trouver avec
	 * @return Le string du mapper complet
	 */
	private static String getFullyQualifiedMapper( final String entityClassName, final String dtoClassName ) throws FileNotFoundException {

		String fullyQualifiedClassName = null;

		/*
		 * Parcours du workspace complet
		 */
		final String projectDirectory = Paths.get( "" ).toAbsolutePath().toString().replace( "Client\\launcher", "" );

		final List<String> listeRepertoires = new ArrayList<>();
		PrileriaFileUtils.listDirectories( projectDirectory, listeRepertoires );

		final List<String> listeMappersDirectories = new ArrayList<>();
		for ( final String directory : listeRepertoires ) {
			// Directories under /target/ are skipped so built copies are not matched along with
			// the sources.
			if ( !directory.contains( "/target/" ) && directory.contains( "/mapper/impl" ) ) {
				listeMappersDirectories.add( directory );
			}
		}
		String packageName = null;

		for ( final String mapperDirectory : listeMappersDirectories ) {

			File mapperDirectoryFile = new File( mapperDirectory );

			for ( final String mapperImpl : mapperDirectoryFile.list() ) {
				final File mapperImplFile = new File( mapperDirectory + "/" + mapperImpl );

				try ( FileInputStream fisMapper = new FileInputStream( mapperImplFile );
						Scanner scanner = new Scanner( fisMapper ); ) {

					// packageName lives outside the file loop, so a file with no package line
					// reuses the last one read. Matching is by whole name, so "Client" does not match
					// "ClientAdresse". Every match overwrites the previous one, so the last
					// matching file scanned wins.
					while ( scanner.hasNextLine() ) {
						final String nextLine = scanner.nextLine();
						if ( nextLine.startsWith( PACKAGE ) ) {
							packageName = nextLine.replace( PACKAGE, "" ).replace( ";", "" );
						}
						if ( nextLine.startsWith( PUBLIC_CLASS ) && Arrays.asList( nextLine.split( "\\W+" ) ).contains( entityClassName ) && Arrays.asList( nextLine.split( "\\W+" ) ).contains( dtoClassName ) ) {
							fullyQualifiedClassName = packageName + "." + mapperImpl;
							fullyQualifiedClassName = fullyQualifiedClassName.replace( EXTENSION_JAVA, "" );
						}
					}

				} catch ( final Exception ex ) {
					ex.printStackTrace();
					logger.error( "Erreur lors de la lecture du mapper" );
				}
			}

		}


		return fullyQualifiedClassName;

	}

	/**
	 * Methode permettant de trouver le DAO necessaire en parcourant le workspace
	 * avec la classe d'entity en entree
	 * 
	 * @param entityClassName -> La classe de l'entite a trouver
	 * @return Le string du DAO complet
	 */
	private static String getFullyQualifiedDao( final String entityClassName ) throws FileNotFoundException {

		String fullyQualifiedClassName = null;

		/*
		 * Parcours du workspace complet
		 */
		final String projectDirectory = Paths.get( "" ).toAbsolutePath().toString().replace( "Client\\launcher", "" );

		final List<String> listeRepertoires = new ArrayList<>();
		PrileriaFileUtils.listDirectories( projectDirectory, listeRepertoires );

		final List<String> listeDaoDirectories = new ArrayList<>();
		for ( final String directory : listeRepertoires ) {
			// Unlike the mapper scan, this keeps any directory whose path contains /server/dao/,
			// at any depth below it.
			if ( !directory.contains( "/target/" ) && directory.contains( "/server/dao/" ) ) {
				listeDaoDirectories.add( directory );
			}
		}
		String packageName = null;

		for ( final String daoDirectory : listeDaoDirectories ) {

			File daoDirectoryFile = new File( daoDirectory );

			for ( final String daoImpl : daoDirectoryFile.list() ) {
				final File daoImplFile = new File( daoDirectory + "/" + daoImpl );

				try ( FileInputStream fisMapper = new FileInputStream( daoImplFile );
						Scanner scanner = new Scanner( fisMapper ); ) {

					while ( scanner.hasNextLine() ) {
						final String nextLine = scanner.nextLine();
						if ( nextLine.startsWith( PACKAGE ) ) {
							packageName = nextLine.replace( PACKAGE, "" ).replace( ";", "" );
						}
						// A DAO is recognised by a "public interface" line that names the entity
						// and contains JPARepositoryCustom. As in the mapper scan, matching is by
						// whole name and the last match wins.
						if ( nextLine.startsWith( PUBLIC_INTERFACE ) && Arrays.asList( nextLine.split( "\\W+" ) ).contains( entityClassName ) && nextLine.contains( JPAREPOSITORYCUSTOM ) ) {
							fullyQualifiedClassName = packageName + "." + daoImpl;
							fullyQualifiedClassName = fullyQualifiedClassName.replace( EXTENSION_JAVA, "" );
						}
					}

				} catch ( final Exception ex ) {
					ex.printStackTrace();
					logger.error( "Erreur lors de lecture du fichier DAO" );
				}
			}

		}


		return fullyQualifiedClassName;

	}
}
