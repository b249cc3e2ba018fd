/*
 * Builds the values and checks that transaction and entity creation rely on. It turns data
 * elements into values through the transformation singleton and derives an entity's name, external
 * id and key from data maps, using schemes chosen from the entity definition. It enforces
 * required-value rules by throwing TransactionFactoryException, and it assembles an EntityHeader
 * from the tracker data access layer. Every method is static, and the only shared state is the
 * logger and the fixed "direct" scheme element.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;
import com.alvoto.vcrypt.tracker.transaction.data.Profile;
import com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme;
import com.alvoto.vcrypt.tracker.transaction.datagen.DataGenSchemeUtil;
import com.alvoto.vcrypt.tracker.transaction.datagen.TransformationUtil;
import com.alvoto.vcrypt.tracker.transaction.entityIdentification.EntityIdentificationScheme;
import com.alvoto.vcrypt.tracker.transaction.entityIdentification.EntityIdentificationSchemeUtil;
import com.alvoto.vcrypt.tracker.transaction.exception.TransactionFactoryException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

class TransactionUtil {

	private static Logger logger = Logger.getLogger (TransactionUtil.class);


	/**
	 * Looked up once, when the class loads. Every external id is generated with this element, so
	 * the entity definition's own scheme settings play no part in external ids.
	 */
	private final static UserDefEnumElement EXTIDGEN_SCHEME_ENUM_ELEM =	DataGenScheme.DATAGEN_SCHEME_ENUM.getElementById("direct");

	/***************Factory Utillity Methods************************************************************/
	public static String transformTrxData (Long srcObjId,Long destObjId,String relationType, Map contextDataMap, DataElemDef dataElemDef, boolean requiredCheck)
	throws TransactionFactoryException {
		// The element's data def element id also serves as the transformation scheme element id
		// passed below.
		Long transformSchemeElemId = dataElemDef.getDataDefElemId();
		String value = TransformationUtil.getInstance().transformTxnDataDefElem(srcObjId, destObjId, relationType,transformSchemeElemId, contextDataMap);
		// An empty result is rejected only when requiredCheck is true. Otherwise a null or empty
		// value is returned to the caller unchanged.
		if(requiredCheck) {
			if(dataElemDef.isValueRequired() && StringUtil.isEmpty(value)) {
				throw new TransactionFactoryException("Required data missing from transaction Data. dataElemDef="+dataElemDef) ;
			}
		}

		if (logger.isDebugEnabled ()) {
			logger.debug("transformTrxData dataElemDef="+dataElemDef+", value="+value);
		}
		return value;
	}


	public static String transformProfileData (Long srcObjId,Long destObjId,String pRelationType,Map contextDataMap, DataElemDef dataElemDef, boolean requiredCheck)
	throws TransactionFactoryException {

		Long transformSchemeElemId = dataElemDef.getDataDefElemId();
		// Same steps as transformTrxData, except that it calls the entity-data transformation
		// instead of the transaction-data one.
		String value = TransformationUtil.getInstance().transformEntDataDefElem(srcObjId,destObjId,pRelationType,transformSchemeElemId, contextDataMap);
		if(requiredCheck) {
			if(dataElemDef.isValueRequired() && StringUtil.isEmpty(value)) {
				throw new TransactionFactoryException("Required data missing from transaction. dataElemDef="+dataElemDef) ;
			}
		}

		if (logger.isDebugEnabled ()) {
			logger.debug("transformProfileData dataElemDef="+dataElemDef+", value="+value);
		}
		return value;
	}

	public static String getEntityNameValue (Map nameDataMap, EntityDef entityDef)
	throws AlvotoException {

		Integer nameGenSchemeEnumElemId = new Integer(entityDef.getNameGenScheme());
		String nameGenParams = entityDef.getNameGenParams() ;
		DataDef nameDataDef = entityDef.getNameProfileDef() ;
		if(nameDataDef==null || nameDataMap==null) {
			return null ;
		}
		// The name profile's sorted key list, rather than the map's own ordering, is handed to the
		// scheme together with the map, along with the definition's scheme id and parameters.
		String value = DataGenSchemeUtil.getInstance().genData(EntityDef.DATA_DEF_NAME, nameDataDef.getSortedDefKeys(), nameGenSchemeEnumElemId,nameGenParams,nameDataMap);

		if (logger.isDebugEnabled ()) {
			logger.debug("getEntityNameValue entityDef="+entityDef+", value="+value);
		}
		return value;

	}

	public static String getEntityExtIdValue (Map extIdDataMap, EntityDef entityDef)
	throws AlvotoException {
		Integer extIdGenSchemeEnumElemId = new Integer(EXTIDGEN_SCHEME_ENUM_ELEM.getValue());
		// Unlike the name, the external id always uses the "direct" element with empty parameters.
		String extIdGenParams = "" ;
		DataDef extIdDataDef = entityDef.getExtIdProfileDef() ;
		if(extIdDataDef==null || extIdDataMap==null) {
			return null ;
		}
		String value = DataGenSchemeUtil.getInstance().genData(EntityDef.DATA_DEF_EXTID,extIdDataDef.getSortedDefKeys(), extIdGenSchemeEnumElemId,extIdGenParams,extIdDataMap);

		if (logger.isDebugEnabled ()) {
			logger.debug("getEntityExtIdValue entityDef="+entityDef+", value="+value);
		}
		return value;

	}


	public static String getEntityKey (Map keyDataMap, EntityDef entityDef, Profile profile)
	throws TransactionFactoryException {

		if (logger.isDebugEnabled ()) {
			logger.debug("getEntityKey entityDef="+entityDef+", profile="+profile);
		}
		// The scheme is resolved before the data is checked. An unknown scheme therefore throws
		// even when no key data was supplied.
		int scheme = entityDef.getKeyGenScheme();
		EntityIdentificationScheme eiScheme  = EntityIdentificationSchemeUtil.getInstance().
				getEntityIdScheme(new Integer(scheme)) ;

		if (eiScheme==null) {
			String lMsg = "Could not identify the Scheme to generate Entity Identification Key Generation.";
			logger.error(lMsg+", entityDef="+entityDef);
			throw new TransactionFactoryException(lMsg);
		}
		DataDef keyDataDef = entityDef.getKeyProfileDef() ;

		// hasData needs at least one non-blank value. A map holding only empty or whitespace
		// strings gives a null key rather than an exception.
		if (keyDataDef == null || !hasData(keyDataMap)) {
			return null;
		}
		String value = eiScheme.getKey(keyDataDef.getSortedDefKeys(), keyDataMap);

		if (logger.isDebugEnabled ()) {
			logger.debug("getEntityKey entityDef="+entityDef+", value="+value);
		}
		return value;
	}


	/**
	 * Throws only when both the incoming and the stored value are empty and the element is
	 * required. For example, inData "" with currData "abc" passes because the stored value still
	 * meets the requirement. It never returns false.
	 */
	public static boolean requiredCheck (DataElemDef dataElemDef, String inData,String currData)
	throws TransactionFactoryException {
		if (logger.isDebugEnabled()) {
			logger.debug("incoming data="+inData + " , existing data ="+currData + " , elemDef = "+dataElemDef);
		}
		if(StringUtil.isEmpty(currData) && StringUtil.isEmpty(inData)) {
			if(dataElemDef.isValueRequired()) {
				throw new TransactionFactoryException("Required data missing from transaction Data. dataElemDef="+dataElemDef);
			}
		}

		return true ;
	}

	/**
	 * Single-value form: any empty incoming value fails a required element, since there is no
	 * stored value to fall back on.
	 */
	public static boolean requiredCheck (DataElemDef dataElemDef, String inData)
	throws TransactionFactoryException {
		if (logger.isDebugEnabled()) {
			logger.debug("incoming data="+inData + " , elemDef = "+dataElemDef);
		}
		if(StringUtil.isEmpty(inData)) {
			if(dataElemDef.isValueRequired()) {
				throw new TransactionFactoryException("Required data missing from transaction Data. dataElemDef="+dataElemDef);
			}
		}

		return true ;
	}

	/**
	 * Numeric form of the check. Only null counts as missing, so a BigInteger zero satisfies a
	 * required element.
	 */
	public static boolean requiredCheckNumeric (DataElemDef dataElemDef, BigInteger inData,BigInteger currData)
	throws TransactionFactoryException {
		if (logger.isDebugEnabled()) {
			logger.debug("incoming data="+inData + " , existing data ="+currData + " , elemDef = "+dataElemDef);
		}

		if(currData==null && inData==null) {
			if(dataElemDef.isValueRequired()) {
				throw new TransactionFactoryException("Required data missing from transaction Data. dataElemDef="+dataElemDef);
			}
		}

		return true ;
	}

	/**
	 * True only for a non-null record whose ten string fields and three numeric fields are all
	 * null. A null record gives false, and an empty string in any field counts as data.
	 */
	public static boolean isEmpty(VTTrxData trxData) {
		return (trxData!=null && trxData.getData1()==null && trxData.getData2()==null && trxData.getData3()==null && trxData.getData4()==null && trxData.getData5()==null && trxData.getData6()==null && trxData.getData7()==null && trxData.getData8()==null && trxData.getData9()==null && trxData.getData10()==null && trxData.getNumData0()==null && trxData.getNumData1()==null && trxData.getNumData2()==null);
	}

	public static boolean hasData (Map keyMap) {
		boolean hasData = false;
		if (keyMap != null) {
			Iterator itr = keyMap.values().iterator();
			while (itr.hasNext()) {
				// The cast requires every map value to be a String; any other value type throws
				// ClassCastException.
				String data = (String) itr.next();
				if (data != null && data.trim().length() > 0) {
					hasData = true;
					break;
				}
			}
		}
		return hasData;
	}






	public static EntityHeader formEntityHeader (String requestId, Long entityId)
	throws Exception{


		VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
	    VCryptTrackerDataAccess mTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();

		EntityHeader entityHeader = new EntityHeader(entityId);

		//Getting entityKey, entityName & Entitydefid from VTEntityOne table
		VTEntityOne vtEntityOne	= mTrackerDataAccess.getVTEntityOneByEntityId(entityId);
		entityHeader.setEntityName(vtEntityOne.getEntityName());
		entityHeader.setEntityDefId(vtEntityOne.getEntityDefId());
		entityHeader.setEntityKey(vtEntityOne.getEntityKey());
		entityHeader.setEntityType(vtEntityOne.getEntityType());

		//Getting datamap
		Map<String,String> dbContextData = TransactionHandler.getInstance().getContextDataByEntityId(requestId, entityId);
		entityHeader.setDataMap(dbContextData);

		//Getting linkedMap
		List<VTEntityOneMap> vtEntityOneMapList = mTrackerDataAccess.getVTEntityOneMapByEntityId(entityId, UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue());
		Map<String,List<Long>> linkedEntities = new HashMap<String, List<Long>> ();

		ListIterator itr = vtEntityOneMapList.listIterator();
		while(itr.hasNext()){

			VTEntityOneMap vtEntityOneMap = (VTEntityOneMap)itr.next();
			Long defMapId = vtEntityOneMap.getDefMapId();
			// One extra lookup per link row to find its relation type, so the header costs one
			// query per linked entity.
			VTEntityDefEntityDefMap vtEntityDefEntityDefMap = mTrackerDataAccess.getVTEntityDefEntityDefMapByMapId(defMapId);
			String relationshipName = vtEntityDefEntityDefMap.getRelationType();
			// Groups object ids by relation name. Rows (A, 5), (B, 7), (A, 9) give {A=[5,9],
			// B=[7]}, with each list keeping row order.
			if(linkedEntities.get(relationshipName) == null){
				List<Long> entityIdList = new ArrayList<Long>();
				entityIdList.add(vtEntityOneMap.getObjectId());
				linkedEntities.put(relationshipName, entityIdList);
			}
			else{
				List<Long> entityIdList = linkedEntities.get(relationshipName);
				entityIdList.add(vtEntityOneMap.getObjectId());
			}
		}
		entityHeader.setLinkedEntities(linkedEntities);
		return entityHeader;
	}


}
