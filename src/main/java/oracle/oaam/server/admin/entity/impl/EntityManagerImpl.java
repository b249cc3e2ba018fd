/*
 * Serves admin requests on entity definitions: creating, updating, changing status and deleting
 * them, managing their data, display and ID scheme elements, and linking definitions through
 * entity maps. Methods that read or change a definition look records up through the shared
 * trackerDataAccess, write through TransactionUIUtil or trackerDataAccess, and convert stored
 * beans to caller beans with EntityDataHelper. Request methods answer with an OARMResponse or
 * OARMQueryResponse holding either a value or messages; expected failures become messages, and
 * unexpected exceptions become DB_ERROR or SYSTEM_ERROR after rollBackTransaction. Display and ID
 * scheme elements are ordered by a 1-based dataColumn that several methods renumber.
 */
package oracle.oaam.server.admin.entity.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.entity.data.OARMEntityDef;
import oracle.oaam.server.admin.entity.data.OARMEntityDefsMap;
import oracle.oaam.server.admin.entity.data.OARMEntityElements;
import oracle.oaam.server.admin.entity.request.SearchEntityQuery;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.EntityManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Request processor bound to Module.ENTITY_MGR. Each request method builds exactly one response
 * before returning: the (value, context) constructor on success, or the (context, message) or
 * (context, message list) constructor on failure. The work is split between validation that
 * collects messages and writes that follow only when no message was collected.
 */
public class EntityManagerImpl extends AdminRequestProcessor implements
		EntityManager
{
	private static Logger logger = Logger.getLogger(EntityManagerImpl.class);

	/**
	 * Set once trackerDataAccess has been obtained. It is read outside the lock first, so
	 * constructions after the first one skip the synchronized block.
	 */
	private static boolean initDone = false;
	/**
	 * Shared by every instance and every method below. It stays null until a constructor has
	 * obtained it, so an instance must have been constructed successfully before any request
	 * method can reach the data store.
	 */
	private static VCryptTrackerDataAccess trackerDataAccess = null;

	public EntityManagerImpl()
	{
		try
		{
			// Double-checked lookup: the outer test avoids taking the class lock once
			// initialisation is done, and the inner test stops two threads that both passed the
			// outer test from fetching the data access object twice.
			if (!initDone)
			{
				synchronized (EntityManagerImpl.class)
				{
					if (!initDone)
					{
						trackerDataAccess = super.getDataAccessMgr()
								.getVCryptTrackerDataAccess();
						initDone = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			// A failure is only logged. initDone stays false, so the next construction tries the
			// lookup again, and until one succeeds trackerDataAccess remains null.
			logger.error("Unable to create EneityManager instance", e);
		}
	}

	@Override
	public Module getModuleName()
	{
		// Names the module this processor is registered under; the value is fixed and does not
		// depend on any state.
		return Module.ENTITY_MGR;
	}

	/*
	 * Add Display List elements to a Entity Definition
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.AddDisplayElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="oarmDataElemDefs",attributeName=EventAttribute.DataElementDefArray)
    },outputMappings={})
	public OARMResponse<Boolean> addDisplayElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, OARMDataElemDef[] oarmDataElemDefs)
	{
		// Appends new display elements after the entity's existing ones and stores the combined
		// list in one call. An AlvotoException from any step becomes a message and triggers
		// rollBackTransaction; any other exception, including a NullPointerException from a null
		// oarmDataElemDefs array, gives SYSTEM_ERROR.
		String funcName = "addDisplayElements(OARMClientContext, Long, OARMDataElemDef[])";
		OARMResponse<Boolean> oarmResponse = null;
		OARMEntityDef retOARMEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			EntityDataHelper entityHelper = EntityDataHelper.getInstance();
			try
			{
				trackerDataAccess.getVTEntityDef(entityDefId);
				// Get Display Elements
				DataElemDef[] existingElemDefs = tranUtil
						.getDisplayElemDefs4Entity(entityDefId);
				// An entity without display elements yields null here; treating it as an empty
				// array lets the new elements start at column 1.
				if (existingElemDefs == null)
				{
					existingElemDefs = new DataElemDef[0];
				}
				// Add in the new Data Elements to the Existing ones
				int numExistingElemDef = existingElemDefs.length;
				int order = numExistingElemDef;
				// Arrays.copyOf keeps the existing elements at their indices and pads with nulls
				// for the new ones, which the loop below fills. Example: 2 existing and 3 new
				// elements give length 5; the new ones go to indices 2, 3 and 4 with dataColumn 3,
				// 4 and 5, because order starts at 2 and is pre-incremented.
				DataElemDef[] dataElemDefs = Arrays.copyOf(existingElemDefs,
						order + oarmDataElemDefs.length);

				// Create the new DataDefsElements from the OARMDataElemDef
				// passed by the caller
				for (int i = 0; i < oarmDataElemDefs.length; i++)
				{
					VTDataDefElement vtDataDefElem = entityHelper
							.getOARMDataElemDefDBBean(oarmDataElemDefs[i]);
					// The id is cleared so the element is stored without the id the caller sent.
					// Each new display element goes to row 0, and its column gives its position
					// after the existing ones.
					vtDataDefElem.setDataDefElementId(null);
					vtDataDefElem.setDataRow(0);
					vtDataDefElem.setDataColumn(++order);
					dataElemDefs[numExistingElemDef + i] = new DataElemDef(
							vtDataDefElem);
				}

				// Display Name formation uses the configured default
				// generation scheme
				String displayScheme = AlvotoConfig.get(
						"transaction.data.generation.scheme.default",
						"concatenate");
				// The separator parameter and the numeric id of the scheme both come from the same
				// enum entry, keyed by the configuration value that was read with 'concatenate'
				// passed as its default.
				String displaySchemeParam = OARMEnumConstants.TRANSACTION_DATA_GEN_SCHEME_ENUM
						.getPropertyByElementId(displayScheme,
								"paramSeparator");
				int displaySchemeId = OARMEnumConstants.TRANSACTION_DATA_GEN_SCHEME_ENUM
						.getElementValue(displayScheme);

				// The whole array, old and new elements alike, is passed together with the scheme,
				// so the existing elements are sent again with their current columns.
				tranUtil.setDisplayElemDefs4Entity(entityDefId, dataElemDefs,
						displaySchemeId, displaySchemeParam);
			}
			catch (AlvotoException be)
			{
				// Expected business failures are turned into a caller message here instead of
				// propagating, so the outer catch only sees other exceptions.
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			// Any message means the write may be partial, so rollBackTransaction runs before the
			// error response is built.
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			else
			{
				// No message was collected, so the request succeeded and the response carries
				// TRUE.
				oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(
					funcName
							+ ", Encountered exception while adding Display Data Elements. "
							+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + retOARMEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Add Entity Id Scheme elements to a Entity Definition
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.AddIDSchemeElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="oarmDataElemDefs",attributeName=EventAttribute.DataElementDefArray)
    },outputMappings={})
	public OARMResponse<Boolean> addIDSchemeElements(
			OARMClientContext oarmClientContext, Long entityDefId,
			OARMDataElemDef[] oarmDataElemDefs)
	{
		// Same append-and-store flow as addDisplayElements, applied to the ID scheme list. The
		// entity definition is fetched first because its key generation settings are passed on
		// unchanged; an id with no stored definition fails at getKeyGenScheme and gives
		// SYSTEM_ERROR.
		String funcName = "addIDSchemeElements(OARMClientContext, Long, OARMDataElemDef[])";
		OARMResponse<Boolean> oarmResponse = null;
		OARMEntityDef retOARMEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			EntityDataHelper entityHelper = EntityDataHelper.getInstance();
			try
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				// Get ID Scheme Elements
				DataElemDef[] existingElemDefs = tranUtil
						.getIDSchemeElemDefs4Entity(entityDefId);

				if (existingElemDefs == null)
				{
					existingElemDefs = new DataElemDef[0];
				}
				int numExistingElemDef = existingElemDefs.length;
				int order = numExistingElemDef;
				// Example: 1 existing ID scheme element and 2 new ones give a 3-slot array, with
				// the new elements at indices 1 and 2 and dataColumn 2 and 3.
				DataElemDef[] dataElemDefs = Arrays.copyOf(existingElemDefs,
						order + oarmDataElemDefs.length);

				// Create the new DataDefsElements from the OARMDataElemDef
				// passed by the caller
				for (int i = 0; i < oarmDataElemDefs.length; i++)
				{
					VTDataDefElement vtDataDefElem = entityHelper
							.getOARMDataElemDefDBBean(oarmDataElemDefs[i]);
					vtDataDefElem.setDataDefElementId(null);
					vtDataDefElem.setDataRow(0);
					vtDataDefElem.setDataColumn(++order);
					dataElemDefs[numExistingElemDef + i] = new DataElemDef(
							vtDataDefElem);
				}

				// ID Scheme formation information. Just copy the ones
				// already specified for the entity definition
				int idEncScheme = vtEntityDef.getKeyGenScheme();
				String idEncSchemeParam = vtEntityDef.getKeyGenParams();
				// The stored key generation scheme and its parameters are passed back as they are,
				// so adding elements never alters how the ID is built; updateIDSchemeElements is
				// where they change.
				tranUtil.setIDSchemeElemDefs4Entity(entityDefId,
						dataElemDefs, idEncScheme, idEncSchemeParam);
			}
			catch (AlvotoException be)
			{
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			else
			{
				oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(
					funcName
							+ ", Encountered exception while adding ID Scheme Data Elements. "
							+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + retOARMEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Create an Entity Definition
	 * 
	 */
	@Override
	@AuditInfo(event = AuditEvent.CreateEntityDef, inputMappings = {
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "entityDef", attributeName = EventAttribute.EntityDef)
	}, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.EntityDef) })
	public OARMResponse<OARMEntityDef> createEntityDef(
			OARMClientContext oarmClientContext, OARMEntityDef oarmEntityDef)
	{
		// Converts the caller's definition to a stored bean, fills in a missing key, creates it
		// through TransactionUIUtil and returns the converted result of that call rather than the
		// input. A failure in the first conversion happens outside the inner try, so it gives
		// SYSTEM_ERROR rather than a converted message.
		String funcName = "createEntityDef(OARMClientContext, OARMEntityDef)";
		OARMResponse<OARMEntityDef> oarmResponse = null;
		OARMEntityDef retOARMEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			VTEntityDef vtEntityDef = EntityDataHelper
					.getInstance().getOARMEntityDefDBBean(oarmEntityDef);
			try
			{
				// Entity Def Key is optional, if not present use Name as the
				// key
				if (vtEntityDef.getEntityDefKey() == null
						|| "".equals(vtEntityDef.getEntityDefKey()))
				{
					// Example: a key that is null or an empty string, with the name Customer,
					// becomes the key Customer; a non-empty key is kept as given.
					vtEntityDef.setEntityDefKey(vtEntityDef.getName());
				}
				EntityDef retEntityDef = tranUtil.createEntityDef(new EntityDef(
						vtEntityDef));
				VTEntityDef retVTEntityDef = retEntityDef.getVTEntityDef();
				// Built from the bean that createEntityDef returned, so values set during creation
				// appear in the response.
				retOARMEntityDef = EntityDataHelper
						.getInstance().getOARMEntityDefUIBean(retVTEntityDef);
			}
			catch (AlvotoException be)
			{
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext, oarmMessageList);
			}
			else
			{
				oarmResponse = new OARMResponse<OARMEntityDef>(retOARMEntityDef, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(
					funcName
							+ ", Encountered exception while creating Entity Definition. "
							+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + retOARMEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Delete Data List elements from an entity defintion.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.DeleteDataElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="dataElemDefIds",attributeName=EventAttribute.DataElementDefIds)
    },outputMappings={})
	public OARMResponse<Boolean> deleteDataElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, List<Long> dataElemDefIds)
	{
		// Deletes data elements in two phases: every id is checked first, and deletion starts only
		// if all exist, so one unknown id leaves everything untouched. Deletion failures are
		// gathered for all ids before one rollback. A null id list gives SYSTEM_ERROR through the
		// generic catch.
		String funcName = "deleteEntityDefs(OARMClientContext, List<Long>)";
		OARMResponse<Boolean> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		// Collecting into a set drops repeated ids: a request of [5, 5, 7] deletes 5 and 7 once
		// each. The deletion order follows HashSet iteration, not the order of the request.
		HashSet<Long> dataElemDefIdSet = new HashSet<Long>();
		try
		{
			for (int index = 0; index < dataElemDefIds.size(); index++)
			{
				Long dataElemDefId = dataElemDefIds.get(index);
				VTDataDefElement vtDataDefElem = trackerDataAccess
						.getVTDataDefElement(dataElemDefId);
				if (vtDataDefElem == null)
				{
					logger.error(funcName
							+ ", Data Element having dataDefElementId = "
							+ dataElemDefId + " does not exist");
					oarmMessageList.add(getMessage(
							OARMConstants.Message.ELEMENT_NOT_FOUND, new String[]{dataElemDefId
									.toString()}));
				}
				else
				{
					dataElemDefIdSet.add(dataElemDefId);
				}
			}
			// Nothing has been written yet, so this path returns the messages without calling
			// rollBackTransaction.
			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			else
			{
				Iterator<Long> iter = dataElemDefIdSet.iterator();
				TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
				while (iter.hasNext())
				{
					Long dataElemDefId = iter.next();
					try
					{
						tranUtil.deleteDataElemDef4EntityDef(entityDefId,
								dataElemDefId);
					}
					catch (AlvotoException be)
					{
						// An exception in this operation is very likely due to
						// the fact that the
						// Data Element is associated with one or more
						// Policies/Attributes. So, check if that
						// is the case, and if so then give appropriate error
						// message, otherwise,
						// treat it as an exception
						OARMMessage oarmMessage = null;
						// The no-argument conversion is used only to classify the error; the
						// message actually returned is built again below, with or without an
						// argument.
						OARMConstants.Message oarmMessageId = EntityDataHelper
								.getInstance().convertErrorMessageNoArgs(be);
						// The constraint message is given the entity definition id as its
						// argument; every other error is converted without one.
						if (oarmMessageId == OARMConstants.Message.ERROR_DELETE_CONSTRAINT_ELEMENT)
						{
							oarmMessage = EntityDataHelper
									.getInstance()
									.convertErrorMessage(be,
											entityDefId.toString());
						}
						else
						{
							oarmMessage = EntityDataHelper
									.getInstance().convertErrorMessage(be);
						}
						oarmMessageList.add(oarmMessage);
					}
				}
				// A failed deletion does not stop the loop, so later ids are still attempted;
				// afterwards a single rollBackTransaction covers all of them.
				if (oarmMessageList.size() > 0)
				{
					rollBackTransaction(funcName);
					oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
				}
				else
				{
					oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			// Database failures are reported as DB_ERROR and every other exception as
			// SYSTEM_ERROR; both call rollBackTransaction first.
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = ["
					+ oarmResponse + "]");
		}
		return oarmResponse;
	}

	/*
	 * Delete Display Elements from an entity defintion.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.DeleteDisplayElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="displayElemDefIds",attributeName=EventAttribute.DisplayElemDefIds)
    },outputMappings={})
	public OARMResponse<Boolean> deleteDisplayElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, List<Long> displayElemDefIds)
	{
		// Validates the entity and every element id, deletes the valid elements, then renumbers
		// the remaining display elements so their columns run from 1 to n without gaps.
		// oarmResponse doubles as the error flag: each stage runs only while it is still null.
		String funcName = "deleteDisplayElements(OARMClientContext, Long, List<Long>)";
		OARMResponse<Boolean> oarmResponse = null;
		VTEntityDef vtEntityDef = null;
		Boolean retObject = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			// A missing entity id stops the request before any lookup; the element list is then
			// not examined at all.
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				// Check if there is a valid Entity for the entityDefId
				vtEntityDef = trackerDataAccess.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
			}
			// The set is created even on the error path but filled only when the entity check
			// passed; a repeated element id is deleted once.
			HashSet<Long> elemDefIdSet = new HashSet<Long>();
			// Check if the display elements that need to be deleted exist
			if (oarmResponse == null)
			{
				for (int index = 0; index < displayElemDefIds.size(); index++)
				{
					Long elemDefId = displayElemDefIds.get(index);
					// A null entry adds a message but the loop goes on, so one response reports
					// every bad id at once.
					if (elemDefId == null)
					{
						oarmMessageList.add(getMessage(
								OARMConstants.Message.ELEMENT_ID_REQUIRED));
					}
					else
					{
						VTDataDefElement vtDataDefElem = trackerDataAccess
								.getVTDataDefElement(elemDefId);
						if (logger.isDebugEnabled())
						{
							logger.debug(funcName + ", vtDataDefElem = "
									+ vtDataDefElem);
						}
						if (vtDataDefElem == null)
						{
							logger
									.error(funcName
											+ ", Data Element with elementDataDefId = "
											+ elemDefId
											+ " does not exist");
							oarmMessageList.add(getMessage(
									OARMConstants.Message.ELEMENT_NOT_FOUND,
									new String[]{elemDefId
											.toString()}));
						}
						// Valid elements, add to set so that they do
						// not get
						// processed twice
						else
						{
							elemDefIdSet.add(elemDefId);
						}
					}
				}
			}
			// Validation messages become the response here; no rollback is needed because nothing
			// has been deleted yet.
			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			// No errors, perform the deletes
			if (oarmResponse == null)
			{
				// Elements are deleted directly through trackerDataAccess by id, while
				// deleteDataElements goes through TransactionUIUtil with the entity definition id.
				Iterator<Long> elemDefIdIter = elemDefIdSet.iterator();
				while (elemDefIdIter.hasNext())
				{
					trackerDataAccess.deleteVTDataDefElement(elemDefIdIter
							.next());
				}
				// Get the Display Elements after delete, to reorder them
				DataElemDef[] dataElemDefs = TransactionUIUtil.getInstance()
						.getDisplayElemDefs4Entity(entityDefId);
				// Columns are reassigned from the list position, in the order
				// getDisplayElemDefs4Entity returns the elements. Example: if it returns elements
				// that had columns 1, 3 and 4 after column 2 was deleted, they are saved as 1, 2
				// and 3. Every element is written back even if its column did not change.
				for (int index = 0; index < dataElemDefs.length; index++)
				{
					VTDataDefElement dataDefElement = dataElemDefs[index]
							.getVTDataDefElement();
					dataDefElement.setDataColumn(index + 1);
					trackerDataAccess.setVTDataDefElement(dataDefElement);
				}
				retObject = Boolean.TRUE;
				oarmResponse = new OARMResponse<Boolean>(retObject, oarmClientContext);
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting Display Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting Display Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] result = [" + retObject + "]");
		}
		return oarmResponse;
	}

	/*
	 * Delete Entity Definitions.
	 * 
	 */
	@Override
	@AuditInfo(event = AuditEvent.DeleteEntityDefs, inputMappings = {
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "entityDefIds", attributeName = EventAttribute.EntityDefIds)
	}, outputMappings = {})
	public OARMResponse<Boolean> deleteEntityDefs(
			OARMClientContext oarmClientContext, List<Long> entityDefIds)
	{
		// Checks that every entity definition exists, then deletes each through TransactionUIUtil,
		// gathering failures and calling rollBackTransaction once at the end if any deletion
		// failed. An unknown id means nothing is deleted, and then no rollback is needed.
		String funcName = "deleteEntityDefs(OARMClientContext, List<Long>)";
		OARMResponse<Boolean> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		// A set, so an id repeated in the request is deleted only once.
		HashSet<Long> entityDefIdSet = new HashSet<Long>();
		try
		{
			// Determine if the entities exist. Only then these entities
			// would be deleted.
			for (int index = 0; index < entityDefIds.size(); index++)
			{
				Long entityDefId = entityDefIds.get(index);
				VTEntityDef entityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (entityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityId = "
									+ entityDefId
									+ " does not exist");
					oarmMessageList.add(getMessage(
							OARMConstants.Message.ENTITY_NOT_FOUND,
							new String[]{entityDefId
									.toString()}));
				}
				else
				{
					entityDefIdSet.add(entityDefId);
				}
			}
			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			// Proceed with delete if all the entities have been
			// validated
			else
			{
				Iterator<Long> iter = entityDefIdSet.iterator();
				TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
				while (iter.hasNext())
				{
					Long entityDefId = iter.next();
					try
					{
						tranUtil.deleteEntityDef(entityDefId);
					}
					catch (AlvotoException be)
					{
						// If the entity could not be deleted, report the
						// entity name with the message, otherwise treat it
						// as a generic error
						OARMMessage oarmMessage = null;
						OARMConstants.Message oarmMessageId = EntityDataHelper
								.getInstance().convertErrorMessageNoArgs(be);

						if (oarmMessageId == OARMConstants.Message.ERROR_DELETE_ENTITY)
						{
							String entityName = null;
							// The definition, which existed during validation, is fetched again
							// only to put its name into the ERROR_DELETE_ENTITY message; other
							// errors are converted without an argument.
							VTEntityDef entityDef = trackerDataAccess
									.getVTEntityDef(entityDefId);
							entityName = entityDef.getName();
							oarmMessage = EntityDataHelper
									.getInstance().convertErrorMessage(be,
											entityName);
						}
						else
						{
							oarmMessage = EntityDataHelper
									.getInstance().convertErrorMessage(be);
						}
						oarmMessageList.add(oarmMessage);
					}
				}
				if (oarmMessageList.size() > 0)
				{
					rollBackTransaction(funcName);
					// Messages from every failed deletion are returned together, after the
					// rollback.
					oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
				}
				else
				{
					oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting Entities. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting Entities. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse + "]");
		}
		return oarmResponse;
	}

	/*
	 * Delete ID Scheme elements from an entity defintion.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.DeleteIDSchemeElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="idSchemeElemDefIds",attributeName=EventAttribute.IdSchemeElemDefIds)
    },outputMappings={})
	public OARMResponse<Boolean> deleteIDSchemeElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, List<Long> idSchemeElemDefIds)
	{
		// Mirrors deleteDisplayElements for the ID scheme list: the entity and each element id are
		// validated, valid elements are deleted by id, and the remaining ID scheme elements are
		// renumbered. Any validation message prevents all deletions.
		String funcName = "deleteIDSchemeElements(OARMClientContext, Long, List<Long>)";
		OARMResponse<Boolean> oarmResponse = null;
		VTEntityDef vtEntityDef = null;
		Boolean retObject = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				// Check if there is a valid Entity for the entityDefId
				vtEntityDef = trackerDataAccess.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
			}
			HashSet<Long> elemDefIdSet = new HashSet<Long>();
			// Check if the ID Scheme elements that need to be deleted exist
			if (oarmResponse == null)
			{
				for (int index = 0; index < idSchemeElemDefIds.size(); index++)
				{
					Long elemDefId = idSchemeElemDefIds
							.get(index);
					if (elemDefId == null)
					{
						oarmMessageList.add(getMessage(
								OARMConstants.Message.ELEMENT_ID_REQUIRED));
					}
					else
					{
						VTDataDefElement vtDataDefElem = trackerDataAccess
								.getVTDataDefElement(elemDefId);
						if (logger.isDebugEnabled())
						{
							logger.debug(funcName + ", vtDataDefElem = "
									+ vtDataDefElem);
						}
						if (vtDataDefElem == null)
						{
							logger
									.error(funcName
											+ ", Data Element with elementDataDefId = "
											+ elemDefId
											+ " does not exist");
							oarmMessageList.add(getMessage(
									OARMConstants.Message.ELEMENT_NOT_FOUND,
									new String[]{elemDefId
											.toString()}));
						}
						// Valid elements, add to set so that they do
						// not get
						// processed twice
						else
						{
							elemDefIdSet.add(elemDefId);
						}
					}
				}
			}
			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			// No errors, perform the deletes
			if (oarmResponse == null)
			{
				Iterator<Long> elemDefIdIter = elemDefIdSet.iterator();
				while (elemDefIdIter.hasNext())
				{
					trackerDataAccess.deleteVTDataDefElement(elemDefIdIter
							.next());
				}
				// Get the ID Scheme Elements after delete, to reorder them
				DataElemDef[] dataElemDefs = TransactionUIUtil.getInstance()
						.getIDSchemeElemDefs4Entity(entityDefId);
				// Example: remaining ID scheme elements returned with columns 2 and 5 are stored
				// as 1 and 2, in the returned order.
				for (int index = 0; index < dataElemDefs.length; index++)
				{
					VTDataDefElement dataDefElement = dataElemDefs[index]
							.getVTDataDefElement();
					dataDefElement.setDataColumn(index + 1);
					trackerDataAccess.setVTDataDefElement(dataDefElement);
				}
				retObject = Boolean.TRUE;
				oarmResponse = new OARMResponse<Boolean>(retObject, oarmClientContext);
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting ID Scheme Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while deleting ID Scheme Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] result = [" + retObject + "]");
		}
		return oarmResponse;
	}

	/*
	 * Get data elements associated with an Entity Definition.
	 * 
	 */
	@Override
	public OARMResponse<OARMEntityElements[]> getDataElements(
			OARMClientContext oarmClientContext, Long entityDefId)
	{
		// Returns every data element of an entity definition, each paired with the same converted
		// entity definition bean, and marks the ones that form the external id. A null or unknown
		// entity id returns a message instead of an array.
		String funcName = "getDataElements(OARMClientContext, Long)";
		OARMResponse<OARMEntityElements[]> oarmResponse = null;
		OARMEntityElements[] retOARMEntityElements = null;
		OARMEntityDef oarmEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
				else
				{
					TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
					EntityDataHelper entityHelper = EntityDataHelper
							.getInstance();
					// Converted once and shared by all the OARMEntityElements built below.
					oarmEntityDef = EntityDataHelper
							.getInstance().getOARMEntityDefUIBean(
									vtEntityDef);
					List<DataElemDef> dataElemDefList = tranUtil
							.getDataElemDefList4Entity(entityDefId);
					List<OARMEntityElements> oarmDataElemDefList = new ArrayList<OARMEntityElements>();
					// A null list from TransactionUIUtil gives an empty array, not a null result.
					if (dataElemDefList != null)
					{
						for (int i = 0; i < dataElemDefList.size(); i++)
						{
							DataElemDef dataElemDef = dataElemDefList.get(i);
							VTDataDefElement vtDataDefElem = dataElemDef
									.getVTDataDefElement();
							boolean isExtId = dataElemDef.isExtIdElement();

							OARMDataElemDef oarmDataElemDef = entityHelper
									.getOARMDataElemDefUIBean(vtDataDefElem);
							// The ext id flag is read from DataElemDef and set on the converted
							// element after it was built from the stored bean.
							oarmDataElemDef.setExtId(isExtId);
							oarmDataElemDefList
									.add(new OARMEntityElements(oarmEntityDef, oarmDataElemDef));
						}
					}
					// The array is sized from the list, so its length equals the number of data
					// elements found.
					retOARMEntityElements = new OARMEntityElements[oarmDataElemDefList
							.size()];
					retOARMEntityElements = oarmDataElemDefList
							.toArray(retOARMEntityElements);
					oarmResponse = new OARMResponse<OARMEntityElements[]>(
							retOARMEntityElements, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			// rollBackTransaction is called here just as in the writing methods, although this
			// method only reads.
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + oarmEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Get Data Elements to add to an Entity for Display List
	 * 
	 */
	@Override
	public OARMResponse<OARMDataElemDef[]> getDataElementsToAddForDisplay(
			OARMClientContext oarmClientContext, Long entityDefId)
	{
		// Lists the entity's data elements that are not yet in its display list, that is the
		// candidates addDisplayElements could add. Membership is decided by element name, not by
		// id.
		String funcName = "getDataElementsToAddForDisplay(OARMClientContext, Long)";
		OARMResponse<OARMDataElemDef[]> oarmResponse = null;
		OARMDataElemDef[] retOARMDataElemDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
				else
				{
					TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
					EntityDataHelper entityHelper = EntityDataHelper
							.getInstance();
					List<DataElemDef> dataElemDefList = tranUtil
							.getDataElemDefList4Entity(entityDefId);
					DataElemDef[] displayElemDefs = tranUtil
							.getDisplayElemDefs4Entity(entityDefId);
					List<OARMDataElemDef> oarmDataElemDefList = new ArrayList<OARMDataElemDef>();
					// Stays null when the entity has no display elements, which makes every data
					// element eligible.
					HashSet<String> diplayElementNameSet = null;
					if (displayElemDefs != null)
					{
						diplayElementNameSet = new HashSet<String>();
						for (int i = 0; i < displayElemDefs.length; i++)
						{
							DataElemDef displayElemDef = displayElemDefs[i];
							VTDataDefElement displayDataDefElem = displayElemDef
									.getVTDataDefElement();
							diplayElementNameSet.add(displayDataDefElem
									.getName());
						}
					}
					if (dataElemDefList != null)
					{
						for (int i = 0; i < dataElemDefList.size(); i++)
						{
							DataElemDef dataElemDef = dataElemDefList.get(i);
							VTDataDefElement vtDataDefElem = dataElemDef
									.getVTDataDefElement();
							// Example: data elements A, B and C with display element B give A and
							// C; with no display elements, A, B and C are all returned in list
							// order.
							if (diplayElementNameSet == null
									|| !diplayElementNameSet
											.contains(vtDataDefElem.getName()))
							{
								OARMDataElemDef oarmDataElemDef = entityHelper
										.getOARMDataElemDefUIBean(vtDataDefElem);
								oarmDataElemDefList.add(oarmDataElemDef);
							}
						}
					}
					retOARMDataElemDef = new OARMDataElemDef[oarmDataElemDefList
							.size()];
					retOARMDataElemDef = oarmDataElemDefList
							.toArray(retOARMDataElemDef);
					oarmResponse = new OARMResponse<OARMDataElemDef[]>(
							retOARMDataElemDef, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Data Elements to add for Display. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Data Elements to add for Display. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmDataElemDefs = [" + retOARMDataElemDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Get data elements associated with an Entity Definition to add to ID
	 * Scheme
	 * 
	 */
	@Override
	public OARMResponse<OARMDataElemDef[]> getDataElementsToAddForIDScheme(
			OARMClientContext oarmClientContext, Long entityDefId)
	{
		// Same selection as getDataElementsToAddForDisplay, but the excluded names come from the
		// ID scheme list, so an element already used in the ID scheme is not offered again.
		String funcName = "getDataElementsToAddForIDScheme(OARMClientContext, Long)";
		OARMResponse<OARMDataElemDef[]> oarmResponse = null;
		OARMDataElemDef[] retOARMDataElemDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
				else
				{
					TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
					EntityDataHelper entityHelper = EntityDataHelper
							.getInstance();
					List<DataElemDef> dataElemDefList = tranUtil
							.getDataElemDefList4Entity(entityDefId);
					DataElemDef[] idSchemeElemDefs = tranUtil
							.getIDSchemeElemDefs4Entity(entityDefId);
					List<OARMDataElemDef> oarmDataElemDefList = new ArrayList<OARMDataElemDef>();
					HashSet<String> idSchemeElementNameSet = null;
					if (idSchemeElemDefs != null)
					{
						idSchemeElementNameSet = new HashSet<String>();
						for (int i = 0; i < idSchemeElemDefs.length; i++)
						{
							DataElemDef displayElemDef = idSchemeElemDefs[i];
							VTDataDefElement displayDataDefElem = displayElemDef
									.getVTDataDefElement();
							idSchemeElementNameSet.add(displayDataDefElem
									.getName());
						}
					}
					if (dataElemDefList != null)
					{
						for (int i = 0; i < dataElemDefList.size(); i++)
						{
							DataElemDef dataElemDef = dataElemDefList.get(i);
							VTDataDefElement vtDataDefElem = dataElemDef
									.getVTDataDefElement();
							// A null set means no ID scheme elements exist, so every data element
							// passes; otherwise a name already in the set is skipped.
							if (idSchemeElementNameSet == null
									|| !idSchemeElementNameSet
											.contains(vtDataDefElem.getName()))
							{
								OARMDataElemDef oarmDataElemDef = entityHelper
										.getOARMDataElemDefUIBean(vtDataDefElem);
								oarmDataElemDefList.add(oarmDataElemDef);
							}
						}
					}
					retOARMDataElemDef = new OARMDataElemDef[oarmDataElemDefList
							.size()];
					retOARMDataElemDef = oarmDataElemDefList
							.toArray(retOARMDataElemDef);
					oarmResponse = new OARMResponse<OARMDataElemDef[]>(
							retOARMDataElemDef, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Data Elements to add for ID Scheme. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Data Elements to add for ID Scheme. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMDataElemDef[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmDataElemDefs = [" + retOARMDataElemDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Get elements associated with an Entity Definition for Displaying.
	 */
	@Override
	public OARMResponse<OARMEntityElements[]> getDisplayElements(
			OARMClientContext oarmClientContext, Long entityDefId)
	{
		// Returns the display elements of an entity definition placed in an array by their 1-based
		// dataColumn rather than in the order they were fetched. Elements with column 0 are given
		// a column in the database as a side effect, so this read may write.
		String funcName = "getDisplayElements(OARMClientContext, Long)";
		OARMResponse<OARMEntityElements[]> oarmResponse = null;
		OARMEntityElements[] retOARMEntityElements = null;
		OARMEntityDef oarmEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
				else
				{
					TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
					EntityDataHelper entityHelper = EntityDataHelper
							.getInstance();
					oarmEntityDef = EntityDataHelper
							.getInstance().getOARMEntityDefUIBean(
									vtEntityDef);
					DataElemDef[] dataElemDefs = tranUtil
							.getDisplayElemDefs4Entity(entityDefId);
					// No display elements yields an empty array rather than null.
					if (dataElemDefs == null)
					{
						retOARMEntityElements = new OARMEntityElements[0];
					}
					else
					{
						// One slot per element; each slot is filled by column, so the array order
						// is the display order.
						retOARMEntityElements = new OARMEntityElements[dataElemDefs.length];
						for (int i = 0; i < dataElemDefs.length; i++)
						{
							DataElemDef dataElemDef = dataElemDefs[i];
							VTDataDefElement vtDataDefElem = dataElemDef
									.getVTDataDefElement();
							OARMDataElemDef oarmDataElemDef = entityHelper
									.getOARMDataElemDefUIBean(vtDataDefElem);
							// The stored dataColumn is a 1-based position, used below as index
							// dataColumn - 1 in the result array. Elements with a stored column of 0
							// are placed after the others, each in the last free slot, and the
							// column is written back to the database, so a read can update
							// data. Example: with 3 elements at columns 1, 2 and 0, the third gets
							// column 3 and lands at index 2. A column greater than the element
							// count raises an index error, which falls into the generic catch.
							if (oarmDataElemDef.getDataColumn() != 0)
							{
								retOARMEntityElements[oarmDataElemDef
										.getDataColumn() - 1] = new OARMEntityElements(
										oarmEntityDef,
										oarmDataElemDef);
							}
						}
						// freeSlot scans down from the last index for empty slots. Example: 4
						// elements with columns 1, 0, 2, 0 fill indices 0 and 1 in the first pass;
						// the first column-0 element finds index 3 empty and gets column 4; the
						// second finds index 3 taken, moves to index 2 and gets column 3.
						int freeSlot = dataElemDefs.length - 1;
						for (int i = 0; i < dataElemDefs.length; i++)
						{
							VTDataDefElement vtDataDefElem = dataElemDefs[i]
									.getVTDataDefElement();
							// The element is converted again because the first pass did not keep
							// its converted beans; only column-0 elements are acted on in this
							// pass.
							OARMDataElemDef oarmDataElemDef = entityHelper
									.getOARMDataElemDefUIBean(vtDataDefElem);
							if (oarmDataElemDef.getDataColumn() == 0)
							{
								// This is possible in the older data where some
								// display elements
								// are set with dataColumn =0
								while (retOARMEntityElements[freeSlot] != null)
								{
									freeSlot--;
								}
								// The column returned by setVTDataDefElement is the one used for
								// the array index, so the index follows the stored value.
								vtDataDefElem.setDataColumn(freeSlot + 1);
								vtDataDefElem = trackerDataAccess
										.setVTDataDefElement(vtDataDefElem);
								oarmDataElemDef.setDataColumn(vtDataDefElem
										.getDataColumn());
								retOARMEntityElements[oarmDataElemDef
										.getDataColumn() - 1] = new OARMEntityElements(
										oarmEntityDef,
										oarmDataElemDef);
							}
						}
					}
					oarmResponse = new OARMResponse<OARMEntityElements[]>(
							retOARMEntityElements, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Display Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Display Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + oarmEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Gets the details of an Entity Definitions.
	 * 
	 */
	@Override
	public OARMResponse<OARMEntityDef> getEntityDefDetails(
			OARMClientContext oarmClientContext, Long entityDefId)
	{
		// Looks up one entity definition by id and returns its caller bean; a null id gives
		// ENTITY_ID_REQUIRED and an unknown id gives ENTITY_NOT_FOUND with the id as argument.
		String funcName = "getEntityDefDetails(OARMClientContext, Long)";
		OARMResponse<OARMEntityDef> oarmResponse = null;
		OARMEntityDef retOARMEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
				else
				{
					retOARMEntityDef = EntityDataHelper
							.getInstance().getOARMEntityDefUIBean(
									vtEntityDef);
					oarmResponse = new OARMResponse<OARMEntityDef>(
							retOARMEntityDef, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Definition. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Definition. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + retOARMEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Gets the details of the Entity Definition mapping.
	 * 
	 */
	@Override
	public OARMResponse<OARMEntityDefsMap[]> getEntityDefsMapDetails(
			OARMClientContext oarmClientContext, Long mapId,
			Long parentEntityDefId, Long childEntityDefId)
	{
		// Returns entity maps found by parent id, by child id or by map id. Only one criterion is
		// used, in that order of precedence, so passing both a parent id and a map id ignores the
		// map id.
		String funcName = "getEntityDefsMapDetails(OARMClientContext, Long, Long, Long)";
		OARMResponse<OARMEntityDefsMap[]> oarmResponse = null;
		OARMEntityDefsMap retOARMEntityDefsMap = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		try
		{
			// The request is rejected only when all three ids are null.
			if (parentEntityDefId == null && mapId == null
					&& childEntityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else if (parentEntityDefId != null)
			{
				// We have a parent entityDefId, that means a list of children
				// are needed
				List parentEntityDefIds = new ArrayList();
				parentEntityDefIds.add(parentEntityDefId);
				// Parent lookups select maps whose first entity definition id matches; the single
				// id is wrapped in a list because the lookup call takes a list.
				List entityDefsMaps = trackerDataAccess
						.getVTEntityDefEntityDefMapByEntityDefId1(parentEntityDefIds);

				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", entityDefsMaps = "
							+ entityDefsMaps);
				}
				// Only a null list gives INVALID_ENTITY_MAP_DEFID_1; an empty list gives a
				// successful empty array.
				if (entityDefsMaps == null)
				{
					logger
							.error(funcName
									+ ", EntityDefMap with parentEntityDefId = "
									+ parentEntityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.INVALID_ENTITY_MAP_DEFID_1,
									new String[]{parentEntityDefId
											.toString()}));
				}
				else
				{
					// Each raw list entry is cast to VTEntityDefEntityDefMap and converted,
					// keeping the order of the list.
					OARMEntityDefsMap[] oarmEntityDefsMaps = new OARMEntityDefsMap[entityDefsMaps
							.size()];
					for (int i = 0; i < entityDefsMaps.size(); i++)
					{
						oarmEntityDefsMaps[i] = EntityDataHelper
								.getInstance().getOARMEntityDefsMapUIBean(
										(VTEntityDefEntityDefMap) entityDefsMaps
												.get(i));
					}
					oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(
							oarmEntityDefsMaps, oarmClientContext);
				}
			}
			else if (childEntityDefId != null)
			{
				// We have a child entityDefId, that means a list of parents are
				// needed
				List childEntityDefIds = new ArrayList();
				childEntityDefIds.add(childEntityDefId);
				// Child lookups select maps by the second entity definition id; a null list gives
				// INVALID_ENTITY_MAP_DEFID_2, an empty list an empty array.
				List entityDefsMaps = trackerDataAccess
						.getVTEntityDefEntityDefMapByEntityDefId2(childEntityDefIds);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", entityDefsMaps = "
							+ entityDefsMaps);
				}
				if (entityDefsMaps == null)
				{
					logger
							.error(funcName
									+ ", EntityDefMap with childEntityDefId = "
									+ childEntityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.INVALID_ENTITY_MAP_DEFID_2,
									new String[]{childEntityDefId
											.toString()}));
				}
				else
				{
					OARMEntityDefsMap[] oarmEntityDefsMaps = new OARMEntityDefsMap[entityDefsMaps
							.size()];
					for (int i = 0; i < entityDefsMaps.size(); i++)
					{
						oarmEntityDefsMaps[i] = EntityDataHelper
								.getInstance().getOARMEntityDefsMapUIBean(
										(VTEntityDefEntityDefMap) entityDefsMaps
												.get(i));
					}
					oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(
							oarmEntityDefsMaps, oarmClientContext);
				}
			}
			else
			{

				// We have a mapId, return the unique match
				OARMEntityDefsMap[] oarmEntityDefsMaps = new OARMEntityDefsMap[1];
				// Reached only with parent and child ids both null and mapId set; the result is an
				// array of exactly one map, and a missing map reports ENTITY_NOT_FOUND with the
				// map id.
				VTEntityDefEntityDefMap entDefMap = trackerDataAccess
						.getVTEntityDefEntityDefMap(mapId);

				if (entDefMap == null)
				{
					logger
							.error(funcName
									+ ", EntityDefMap with mapId = "
									+ mapId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{mapId
											.toString()}));
				}
				else
				{
					oarmEntityDefsMaps[0] = EntityDataHelper
							.getInstance().getOARMEntityDefsMapUIBean(entDefMap);
					oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(
							oarmEntityDefsMaps, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Definition maps. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting Entity Definition maps. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityDefsMap[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDefsMap = [" + retOARMEntityDefsMap + "]");
		}
		return oarmResponse;
	}

	/*
	 * Get elements associated with an Entity Definition for ID Schemes.
	 * 
	 */
	@Override
	public OARMResponse<OARMEntityElements[]> getIDSchemeElements(
			OARMClientContext oarmClientContext, Long entityDefId)
	{
		// Returns the entity's ID scheme elements, each placed at index dataColumn - 1, with a
		// column of 0 replaced in the database by the element count. A column larger than the
		// element count raises an index exception that ends as SYSTEM_ERROR.
		String funcName = "getIDSchemeElements(OARMClientContext, Long)";
		OARMResponse<OARMEntityElements[]> oarmResponse = null;
		OARMEntityElements[] retOARMEntityElements = null;
		OARMEntityDef oarmEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				VTEntityDef vtEntityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
				else
				{
					TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
					EntityDataHelper entityHelper = EntityDataHelper
							.getInstance();
					oarmEntityDef = EntityDataHelper
							.getInstance().getOARMEntityDefUIBean(
									vtEntityDef);
					DataElemDef[] dataElemDefs = tranUtil
							.getIDSchemeElemDefs4Entity(entityDefId);
					if (dataElemDefs == null)
					{
						retOARMEntityElements = new OARMEntityElements[0];
					}
					else
					{
						retOARMEntityElements = new OARMEntityElements[dataElemDefs.length];
						for (int i = 0; i < dataElemDefs.length; i++)
						{
							DataElemDef dataElemDef = dataElemDefs[i];
							VTDataDefElement vtDataDefElem = dataElemDef
									.getVTDataDefElement();
							OARMDataElemDef oarmDataElemDef = entityHelper
									.getOARMDataElemDefUIBean(vtDataDefElem);
							// Example: 3 elements where one has column 0 get that one stored as
							// column 3 and placed at index 2.
							if (oarmDataElemDef.getDataColumn() == 0)
							{
								// This is possible in the older data where some
								// elements
								// are set with dataColumn =0
								vtDataDefElem.setDataColumn(dataElemDefs.length);
								vtDataDefElem = trackerDataAccess
										.setVTDataDefElement(vtDataDefElem);
								oarmDataElemDef.setDataColumn(vtDataDefElem
										.getDataColumn());
								retOARMEntityElements[oarmDataElemDef
										.getDataColumn() - 1] = new OARMEntityElements(
										oarmEntityDef,
										oarmDataElemDef);
							}
							else
							{
								retOARMEntityElements[oarmDataElemDef
										.getDataColumn() - 1] = new OARMEntityElements(
										oarmEntityDef,
										oarmDataElemDef);
							}
						}
					}
					oarmResponse = new OARMResponse<OARMEntityElements[]>(
							retOARMEntityElements, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting ID Scheme Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while getting ID Scheme Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityElements[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + oarmEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Saves Data Definition Elements.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.SaveDataElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="dataElemDefs",attributeName=EventAttribute.DataElementDefArray)
    },outputMappings={})
	public OARMResponse<Boolean> saveDataElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, OARMDataElemDef[] dataElemDefs)
	{
		// Creates or updates each given data element of an entity definition: one with an id is
		// updated, one without is created, and the ext id flag goes with each call. A null array
		// gives SYSTEM_ERROR.
		String funcName = "saveDataElements(OARMClientContext, Long, OARMDataElemDef[])";
		OARMResponse<Boolean> oarmResponse = null;
		Boolean retObject = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			EntityDataHelper entityHelper = EntityDataHelper.getInstance();
			try
			{
				// The first AlvotoException ends the loop, and the elements already saved are
				// rolled back with it.
				for (int i = 0; i < dataElemDefs.length; i++)
				{
					OARMDataElemDef oarmDataElemDef = dataElemDefs[i];

					VTDataDefElement vtDataDefElem = entityHelper
							.getOARMDataElemDefDBBean(oarmDataElemDef);
					DataElemDef dataElemDef = new DataElemDef(vtDataDefElem);
					// The presence of an id is the only thing that picks update over create.
					if (oarmDataElemDef.getDataDefElementId() != null)
					{
						// This is for updating element
						VTDataDefElement dbDataDefElem = trackerDataAccess
								.getVTDataDefElement(oarmDataElemDef
										.getDataDefElementId());
						// The global id is copied from the stored element into the bean being
						// saved, so it comes from the database rather than from the caller. An id
						// with no stored element fails here with a NullPointerException and gives
						// SYSTEM_ERROR.
						vtDataDefElem.setGlobalId(dbDataDefElem.getGlobalId());
						tranUtil.updateDataElemDef4Entity(entityDefId,
								dataElemDef, oarmDataElemDef.isExtId());
					}
					else
					{
						// This is for creating an element
						tranUtil.createDataElemDef4Entity(entityDefId,
								dataElemDef, oarmDataElemDef.isExtId());
					}
				}
			}
			catch (AlvotoException be)
			{
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			else
			{
				oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "updating Entity Definition. " + "Exception message = ["
					+ e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] result = [" + retObject + "]");
		}
		return oarmResponse;
	}

	/*
	 * Search Entities.
	 * 
	 */
	@Override
	public OARMQueryResponse<OARMEntityDef[]> searchEntityDef(
			OARMClientContext oarmClientContext, SearchEntityQuery oarmQuery)
	{
		// Builds one AlvotoDBQuery from the search filters, optionally runs it as a count, then
		// runs it as a paged, ordered list unless only a count was asked for. The invocation id in
		// funcName ties the log lines of one call together.
		String funcName = "searchEntityDef "
				+ oarmClientContext.getInvocationContext().getInvocationId();
		OARMQueryResponse<OARMEntityDef[]> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		try
		{
			boolean addListId = false;
			// Both query strings use the alias entityDef, which every filter and order-by clause
			// is built against.
			String listQuery = "select entityDef from VTEntityDef entityDef";
			String countQuery = "select count(1) from VTEntityDef entityDef";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String dbAlias = "entityDef";
			List<OARMQueryExpression> searchFilters = oarmQuery.getAttrList();
			if (logger.isDebugEnabled())
			{
				logger.debug(funcName + ", Got " + searchFilters.size()
						+ " search filters");
			}
			// A null filter list fails at iterator() and ends as SYSTEM_ERROR; an empty list
			// leaves the query without conditions.
			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters
					.iterator();
			while (searchFiltersIterator.hasNext())
			{
				OARMQueryExpression filter = searchFiltersIterator.next();
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", filter = " + filter);
				}

				// Name and description filters go through addRBKeySearchClause with both the plain
				// column and its RBKey column; every other attribute is added as a plain
				// comparison.
				if (filter.getAttribute().equals(
						SearchEntityQuery.ENTITY_NAME))
				{
					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter,
							dbAlias, "name", "nameRBKey", super
									.getDataAccessMgr());
				}
				else if (filter.getAttribute().equals(
						SearchEntityQuery.ENTITY_DESCRIPTION))
				{
					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter,
							dbAlias, "description", "descriptionRBKey",
							super.getDataAccessMgr());
				}
				else
				{
					OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);
				}
			}

			Integer rowCount = null;

			if (logger.isDebugEnabled())
			{
				logger.debug(funcName + ", query.isCountRequired() = "
						+ oarmQuery.isCountRequired());
			}
			if (oarmQuery.isCountRequired())
			{
				// The same dbQuery, with its filters already added, serves the count and later the
				// list, so both see the same conditions.
				dbQuery.setQueryString(countQuery);
				List retList = super.getDataAccessMgr().executeDBQuery(dbQuery);
				rowCount = getIntegerObjectCount(retList);
			}

			if (logger.isDebugEnabled())
			{
				logger.debug(funcName + ", query.getCountOnly() = "
						+ oarmQuery.getCountOnly());
			}
			// Get the list if countOnly is not set
			if (!oarmQuery.getCountOnly())
			{
				dbQuery.setQueryString(listQuery);
				// Example: fromIndex 20 and pageSize 10 ask for at most 10 rows starting at row
				// 20. Either value null fails at intValue() and gives SYSTEM_ERROR.
				dbQuery.setFromIndex(oarmQuery.getFromIndex().intValue());
				dbQuery.setMaxRows(oarmQuery.getPageSize().intValue());
				List<OARMQueryOrderByClause> orderByClauses = oarmQuery
						.getOrderByClauses();
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", orderByClauses = "
							+ orderByClauses);
				}

				if (!orderByClauses.isEmpty())
				{
					for (OARMQueryOrderByClause orderByClause : orderByClauses)
					{
						// Each sort column is the alias, a dot and the attribute's column name,
						// and the clauses are applied in list order.
						String dbColumnName = dbAlias
								+ "."
								+ orderByClause.getOARMQueryAttribute()
										.getDBColumnName();
						if (orderByClause.isAscending())
						{
							dbQuery.addOrderByAsc(dbColumnName);
						}
						else
						{
							dbQuery.addOrderByDesc(dbColumnName);
						}
					}
				}
				List<VTEntityDef> retList = super.getDataAccessMgr()
						.executeDBQuery(dbQuery);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", retList = " + retList);
				}
				// A null list gives an empty array without page size, from index or count set on
				// the response.
				if (retList != null)
				{
					OARMEntityDef[] oarmEntityDefs = new OARMEntityDef[retList
							.size()];
					Iterator<VTEntityDef> it = retList.iterator();
					int i = 0;
					while (it.hasNext())
					{
						VTEntityDef entityDefBean = it.next();
						oarmEntityDefs[i] = EntityDataHelper
								.getInstance().getOARMEntityDefUIBean(
										entityDefBean);
						i++;
					}
					oarmResponse = new OARMQueryResponse<OARMEntityDef[]>(
							oarmEntityDefs, oarmClientContext);
					oarmResponse.setPageSize(oarmQuery.getPageSize());
					oarmResponse.setFromIndex(oarmQuery.getFromIndex());

					// The count is present only when isCountRequired was true.
					if (rowCount != null)
					{
						oarmResponse.setResultCount(rowCount.longValue());
						logger.debug(funcName + ", Result Count = ["
								+ rowCount + "]");
					}
				}
				else
				{
					oarmResponse = new OARMQueryResponse<OARMEntityDef[]>(
							new OARMEntityDef[0], oarmClientContext);
				}
			}
			else
			{
				// In count-only mode the value is null and only the count, if one was run, is set.
				oarmResponse = new OARMQueryResponse<OARMEntityDef[]>(null, oarmClientContext);
				if (rowCount != null)
				{
					oarmResponse.setResultCount(rowCount.longValue());
					logger.debug(funcName + ", Result Count = ["
							+ rowCount + "]");
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "searching Entities. " + "Exception message = ["
					+ dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMQueryResponse<OARMEntityDef[]>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "searching Entities. " + "Exception message = ["
					+ e.getMessage() + "]", e);
			oarmResponse = new OARMQueryResponse<OARMEntityDef[]>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, " + " Returning OARMQueryResponse = ["
					+ oarmResponse + "], context = [" + oarmClientContext + "], query = [" + oarmQuery + "]");
		}
		return oarmResponse;
	}

	/*
	 * Updates the Display List.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.UpdateDisplayElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="displayElemDefIds",attributeName=EventAttribute.DisplayElemDefIds)
    },outputMappings={})
	public OARMResponse<Boolean> updateDisplayElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, Long[] displayElemDefIds)
	{
		// Reorders display elements: the element at position i of the array is stored with
		// dataColumn i + 1. Every id is checked before any write, so one bad id stops the whole
		// reorder.
		String funcName = "updateDisplayElements(OARMClientContext, Long, OARMDataElemDef[])";
		OARMResponse<Boolean> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		Boolean retObject = Boolean.FALSE;
		try
		{
			// Check if the display elements to be updated exist
			if (displayElemDefIds != null)
			{
				// A null array skips validation and writes nothing, yet the response is TRUE.
				for (int i = 0; i < displayElemDefIds.length; i++)
				{
					if (displayElemDefIds[i] == null)
					{
						oarmMessageList.add(getMessage(
								OARMConstants.Message.ELEMENT_ID_REQUIRED));
					}
					else
					{
						VTDataDefElement vtDataDefElem = trackerDataAccess
								.getVTDataDefElement(displayElemDefIds[i]);
						if (logger.isDebugEnabled())
						{
							logger.debug(funcName + ", vtDataDefElem = "
									+ vtDataDefElem);
						}
						if (vtDataDefElem == null)
						{
							logger
									.error(funcName
											+ ", Data Element with elementDataDefId = "
											+ displayElemDefIds[i]
											+ " does not exist");
							oarmMessageList.add(getMessage(
									OARMConstants.Message.ELEMENT_NOT_FOUND,
									new String[]{displayElemDefIds[i].toString()}));
						}
					}
				}
			}

			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}

			// Get go ahead to perform the update, no errors
			if (oarmResponse == null)
			{
				if (displayElemDefIds != null)
				{
					// Each element is fetched again for the write. Example: [12, 7, 30] stores 12
					// as column 1, 7 as column 2 and 30 as column 3, whatever their columns were
					// before.
					for (int i = 0; i < displayElemDefIds.length; i++)
					{
						VTDataDefElement vtDataDefElem = trackerDataAccess
								.getVTDataDefElement(displayElemDefIds[i]);
						vtDataDefElem.setDataColumn(i + 1);
						trackerDataAccess.setVTDataDefElement(vtDataDefElem);
					}
				}
				retObject = Boolean.TRUE;
				oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while updating Display Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while updating Display Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] result = [" + retObject + "]");
		}
		return oarmResponse;
	}

	/*
	 * Update Entity Definition.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.UpdateEntityDef,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDef",attributeName=EventAttribute.EntityDef)
    },outputMappings={
            @AuditAttributeToOutputMapping(valueDescriptor="output.object",attributeName=EventAttribute.EntityDef)
    })
	public OARMResponse<OARMEntityDef> updateEntityDef(
			OARMClientContext oarmClientContext, OARMEntityDef oarmEntityDef)
	{
		// Converts the caller's definition, copies the stored global id onto it and updates it
		// through TransactionUIUtil, returning the converted result of the update. An entityDefId
		// with no stored definition fails at getGlobalId and gives SYSTEM_ERROR.
		String funcName = "updateEntityDef(OARMClientContext, OARMEntityDef)";
		OARMResponse<OARMEntityDef> oarmResponse = null;
		OARMEntityDef retOARMEntityDef = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			VTEntityDef vtEntityDef = EntityDataHelper
					.getInstance().getOARMEntityDefDBBean(oarmEntityDef);
			try
			{
				VTEntityDef dbEntityDef = trackerDataAccess
						.getVTEntityDef(vtEntityDef.getEntityDefId());
				// The global id always comes from the stored record, never from the caller's bean.
				vtEntityDef.setGlobalId(dbEntityDef.getGlobalId());
				EntityDef retEntityDef = tranUtil.updateEntityDef(new EntityDef(
						vtEntityDef));
				VTEntityDef retVTEntityDef = retEntityDef.getVTEntityDef();
				retOARMEntityDef = EntityDataHelper
						.getInstance().getOARMEntityDefUIBean(retVTEntityDef);
			}
			catch (AlvotoException be)
			{
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext, oarmMessageList);
			}
			else
			{
				oarmResponse = new OARMResponse<OARMEntityDef>(retOARMEntityDef, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "updating Entity Definition. " + "Exception message = ["
					+ e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityDef>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDef = [" + retOARMEntityDef + "]");
		}
		return oarmResponse;
	}

	/*
	 * Update Entity Definition Status.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.UpdateEntityDefStatus,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefIds",attributeName=EventAttribute.EntityDefIds),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="status",attributeName=EventAttribute.EntityDefStatus)
    },outputMappings={})
	public OARMResponse<Boolean> updateEntityDefStatus(
			OARMClientContext oarmClientContext, List<Long> entityDefIds,
			int status)
	{
		// Sets the status of several entity definitions after checking that all exist. Status 1
		// activates through TransactionUIUtil, status 2 disables, and any other value changes
		// nothing yet still answers TRUE. Failures for every entity are gathered before one
		// rollback.
		String funcName = "updateEntityDefStatus(OARMClientContext, List<Long>, int)";
		OARMResponse<Boolean> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();

		// A list rather than a set, so an id repeated in the request is processed once per
		// occurrence, in request order.
		List<VTEntityDef> entityDefList = new ArrayList<VTEntityDef>();
		try
		{
			// Determine if the entities exist. Only then the status would be
			// modified.
			for (int index = 0; index < entityDefIds.size(); index++)
			{
				Long entityDefId = entityDefIds.get(index);
				VTEntityDef entityDef = trackerDataAccess
						.getVTEntityDef(entityDefId);
				if (entityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityId = "
									+ entityDefId
									+ " does not exist");
					oarmMessageList.add(getMessage(
							OARMConstants.Message.ENTITY_NOT_FOUND,
							new String[]{entityDefId
									.toString()}));
				}
				else
				{
					entityDefList.add(entityDef);
				}
			}
			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			// Proceed with update status if all the entities have been
			// validated
			else
			{
				TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
				for (int index = 0; index < entityDefList.size(); index++)
				{
					VTEntityDef entityDef = entityDefList
							.get(index);
					try
					{
						if (status == 1)
						{
							// Activation receives the whole definition wrapped in EntityDef, while
							// disabling needs only its id.
							tranUtil.activateEntityDef(new EntityDef(entityDef));
						}
						if (status == 2)
						{
							tranUtil.disableEntityDef(entityDef.getEntityDefId());
						}
					}
					catch (AlvotoException be)
					{
						OARMMessage oarmMessage = null;

						OARMConstants.Message oarmMessageId = EntityDataHelper
								.getInstance().convertErrorMessageNoArgs(be);

						// The listed ids are activation and disabling errors whose messages get
						// the entity name as argument; any other error is converted without one.
						// Example: an entity named Account failing with NO_ID_ELEMENTS_ACTIVATE
						// yields that message with Account as its argument.
						if (oarmMessageId != OARMConstants.Message.DISPLAY_NAME_SCHEME_NOT_SET
								&& oarmMessageId != OARMConstants.Message.ID_SCHEME_NOT_SET
								&& oarmMessageId != OARMConstants.Message.NO_DATA_ELEMENTS_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.ROW_COL_NOT_UNIQUE_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.DUPLICATE_DATA_DEF_ELEMENT_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.INVALID_NUMERIC_INDEX_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.INVALID_NON_NUMERIC_INDEX_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.NO_DISPLAY_ELEMENTS_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.DUPLICATE_DISPLAY_DATA_ELEMENTS_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.DUP_DISPLAY_ORDER_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.NO_ID_ELEMENTS_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.DUP_ID_DATA_ELEMENTS_ACTIVATE
								&& oarmMessageId != OARMConstants.Message.ERROR_DISABLE_ENTITY
								&& oarmMessageId != OARMConstants.Message.DUP_ID_ORDER_ACTIVATE)
						{
							oarmMessage = EntityDataHelper
									.getInstance().convertErrorMessage(be);
						}
						else
						{
							oarmMessage = EntityDataHelper
									.getInstance().convertErrorMessage(be,
											entityDef.getName());
						}

						oarmMessageList.add(oarmMessage);
					}
				}
				if (oarmMessageList.size() > 0)
				{
					rollBackTransaction(funcName);
					oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
				}
				else
				{
					oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "updating the status for Entities. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "updating the status for Entities. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse + "]");
		}
		return oarmResponse;
	}

	/*
	 * Update ID Scheme Elements.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.UpdateIDSchemeElements,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefId",attributeName=EventAttribute.EntityDefId),
            @AuditAttributeToParameterMapping(parameterIndex=2,parameterValueDescriptor="idSchemeElemDefIds",attributeName=EventAttribute.IdSchemeElemDefIds),
            @AuditAttributeToParameterMapping(parameterIndex=3,parameterValueDescriptor="keyGenScheme",attributeName=EventAttribute.KeyGenScheme)
    },outputMappings={})
	public OARMResponse<Boolean> updateIDSchemeElements(
			OARMClientContext oarmClientContext,
			Long entityDefId, Long[] idSchemeElemDefIds, int keyGenScheme)
	{
		// Sets an entity definition's key generation scheme and reorders its ID scheme elements by
		// array position. The entity and every element id are checked before anything is written;
		// the definition is saved first, then each element gets dataColumn i + 1.
		String funcName = "updateDisplayElements(OARMClientContext, Long, OARMDataElemDef[])";
		OARMResponse<Boolean> oarmResponse = null;
		VTEntityDef vtEntityDef = null;
		Boolean retObject = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			if (entityDefId == null)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
						getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
			}
			else
			{
				// Check if there is a valid Entity for the entityDefId
				vtEntityDef = trackerDataAccess.getVTEntityDef(entityDefId);
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ", vtEntityDef = " + vtEntityDef);
				}
				if (vtEntityDef == null)
				{
					logger
							.error(funcName
									+ ", Entity with entityDefId = "
									+ entityDefId
									+ " does not exist");
					oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
							getMessage(
									OARMConstants.Message.ENTITY_NOT_FOUND,
									new String[]{entityDefId
											.toString()}));
				}
			}
			// Check if the ID Scheme Elements to be updated exist
			if (oarmResponse == null && idSchemeElemDefIds != null)
			{
				// Skipped when the entity check failed or the array is null; a null array still
				// lets the scheme update go ahead.
				for (int i = 0; i < idSchemeElemDefIds.length; i++)
				{
					if (idSchemeElemDefIds[i] == null)
					{
						oarmMessageList.add(getMessage(
								OARMConstants.Message.ELEMENT_ID_REQUIRED));
					}
					else
					{
						VTDataDefElement vtDataDefElem = trackerDataAccess
								.getVTDataDefElement(idSchemeElemDefIds[i]);
						if (logger.isDebugEnabled())
						{
							logger.debug(funcName + ", vtDataDefElem = "
									+ vtDataDefElem);
						}
						if (vtDataDefElem == null)
						{
							logger
									.error(funcName
											+ ", Data Element with elementDataDefId = "
											+ idSchemeElemDefIds[i]
											+ " does not exist");
							oarmMessageList.add(getMessage(
									OARMConstants.Message.ELEMENT_NOT_FOUND,
									new String[]{idSchemeElemDefIds[i]
											.toString()}));
						}
					}
				}
			}

			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}

			// Get go ahead to perform the update, no errors
			if (oarmResponse == null)
			{
				// Update the Entity Def Key Gen Id and Key Gen Properties
				int idEncScheme = keyGenScheme;
				// The scheme number is looked up in the identification scheme enum, and that
				// element's name is stored as the key generation parameters, replacing whatever
				// was there.
				UserDefEnumElement lUserDefEnumElement = UserDefEnum.getElement(
						"tracker.transaction.entity.identification.scheme.enum",
						idEncScheme);
				String idEncSchemeParam = lUserDefEnumElement.getName();

				vtEntityDef.setKeyGenScheme(idEncScheme);
				vtEntityDef.setKeyGenParams(idEncSchemeParam);
				// The bean returned by setVTEntityDef replaces the local one.
				vtEntityDef = trackerDataAccess.setVTEntityDef(vtEntityDef);

				if (idSchemeElemDefIds != null)
				{
					for (int i = 0; i < idSchemeElemDefIds.length; i++)
					{
						// Example: [40, 41] stores element 40 as column 1 and element 41 as column
						// 2.
						VTDataDefElement vtDataDefElem = trackerDataAccess
								.getVTDataDefElement(idSchemeElemDefIds[i]);
						vtDataDefElem.setDataColumn(i + 1);
						trackerDataAccess.setVTDataDefElement(vtDataDefElem);
					}
				}
				retObject = Boolean.TRUE;
				oarmResponse = new OARMResponse<Boolean>(retObject, oarmClientContext);
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while updating ID Scheme Data Elements. "
					+ "Exception message = [" + dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName
					+ ", Encountered exception while updating ID Scheme Data Elements. "
					+ "Exception message = [" + e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] result = [" + retObject + "]");
		}
		return oarmResponse;
	}

	/*
	 * Create Entity Definitions Mapping.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.CreateEntityDefsRelation,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="entityDefsMap",attributeName=EventAttribute.EntityDefsMap)
    },outputMappings={
            @AuditAttributeToOutputMapping(valueDescriptor="output.object",attributeName=EventAttribute.EntityDefsMap)
    })
	public OARMResponse<OARMEntityDefsMap> createEntityDefsRelation(
			OARMClientContext oarmClientContext,
			OARMEntityDefsMap oarmEntityDefsMap)
	{
		// Creates a map between two entity definitions unless the parent can already be reached
		// from the child, which includes both being the same definition. A null child or parent
		// bean gives SYSTEM_ERROR.
		String funcName = "createEntityDefsRelation(OARMClientContext, OARMEntityDefsMap)";
		OARMResponse<OARMEntityDefsMap> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering");
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			Long childEntDefId = oarmEntityDefsMap.getChildEntityDef()
					.getEntityDefId();
			Long parentEntDefId = oarmEntityDefsMap.getParentEntityDef()
					.getEntityDefId();

			if (areEntitiesLinked(childEntDefId, parentEntDefId))
			{
				logger
						.error(funcName
								+ ", Encountered problem while creating Entity Definition map. "
								+ "Linked entity maps cannot be created.");
				oarmResponse = new OARMResponse<OARMEntityDefsMap>(oarmClientContext,
						getMessage(OARMConstants.Message.LINKED_ENTITIES_NOT_ALLOWED));
				// This return skips the exiting debug log and any rollback; nothing has been
				// written at this point.
				return oarmResponse;

			}

			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			VTEntityDefEntityDefMap vtEntityDefsMap = EntityDataHelper
					.getInstance().getOARMEntityDefsMapDBBean(oarmEntityDefsMap);
			try
			{
				EntityMapDef retEntityMapDef = tranUtil.createEntityDefsMap(new EntityMapDef(
						vtEntityDefsMap));
				VTEntityDefEntityDefMap retVTEntityDef = retEntityMapDef
						.getEntityDefMap();
				// The converted result of creation replaces the input bean, so the response and
				// the exit log show what creation returned.
				oarmEntityDefsMap = EntityDataHelper
						.getInstance().getOARMEntityDefsMapUIBean(
								retVTEntityDef);
			}
			catch (AlvotoException be)
			{
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<OARMEntityDefsMap>(oarmClientContext,
						oarmMessageList);
			}
			else
			{
				oarmResponse = new OARMResponse<OARMEntityDefsMap>(
						oarmEntityDefsMap, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while creating "
					+ "Entity Definition map. " + "Exception message = ["
					+ e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityDefsMap>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDefsMap = [" + oarmEntityDefsMap + "]");
		}
		return oarmResponse;
	}

	/*
	 * Checks whether the parent is the child itself or is reachable from the
	 * child through existing entity maps.
	 */
	private boolean areEntitiesLinked(Long childEntDefId, Long parentEntDefId)
			throws AlvotoDBException
	{

		// Depth-first search from the child: each map whose first id is the current definition
		// leads to its second id, and the search succeeds when that id equals the parent. Example:
		// with maps 4 to 6 and 6 to 8, child 4 and parent 8 reach 8 through 6 and return true,
		// while child 8 and parent 4 find no maps from 8 and return false.
		boolean areEntitiesLinked = true;
		// Equal ids count as linked, so a definition cannot be mapped to itself.
		if (childEntDefId.longValue() == parentEntDefId.longValue())
		{
			return areEntitiesLinked;
		}

		List childDefIds = new ArrayList();
		childDefIds.add(childEntDefId);
		List entDefMaps = trackerDataAccess
				.getVTEntityDefEntityDefMapByEntityDefId1(childDefIds);

		Iterator mapItr = entDefMaps.iterator();
		while (mapItr.hasNext())
		{
			VTEntityDefEntityDefMap entDefMap = (VTEntityDefEntityDefMap) mapItr
					.next();
			Long entDefId2 = entDefMap.getEntityDefId2();
			if (entDefId2.longValue() == parentEntDefId.longValue())
			{
				return areEntitiesLinked;
			}
			// The recursion takes the reached definition as the new child and keeps the same
			// parent.
			if (areEntitiesLinked(entDefId2, parentEntDefId))
			{
				return areEntitiesLinked;
			}
		}

		areEntitiesLinked = false;
		return areEntitiesLinked;
	}

	/*
	 * Delete Entity Definition Mapping.
	 * 
	 */
	@Override
    @AuditInfo(event=AuditEvent.DeleteEntityDefsRelations,inputMappings={
            @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="mapIds",attributeName=EventAttribute.EntityDefsMapIds)
    },outputMappings={})
	public OARMResponse<Boolean> deleteEntityDefsRelations(
			OARMClientContext oarmClientContext, List<Long> mapIds)
	{
		// Deletes entity maps by id after checking that every id exists; any unknown id means none
		// are deleted. Each id is looked up again just before its delete, and a lookup that finds
		// nothing at that point is only logged at debug level.
		String funcName = "deleteEntityDefsRelations(OARMClientContext, List<Long>)";
		OARMResponse<Boolean> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering,  context = [" + oarmClientContext + "], policyIds = [" + mapIds + "]");
		}
		try
		{
			// The list is copied to an array so both passes walk the same snapshot of ids.
			Long[] mapIdList = new Long[mapIds.size()];
			mapIdList = mapIds.toArray(mapIdList);
			int len = mapIdList.length;
			List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
			for (int i = 0; i < len; i++)
			{
				VTEntityDefEntityDefMap entMap = trackerDataAccess
						.getVTEntityDefEntityDefMap(mapIdList[i]);
				if (entMap == null)
				{
					logger
							.error(funcName
									+ ", Entity Def Map with mapId = "
									+ mapIdList[i]
									+ " does not exist");
					oarmMessageList.add(getMessage(
							OARMConstants.Message.ENTITY_NOT_FOUND,
							new String[]{mapIdList[i]
									.toString()}));
				}
			}
			// An unknown id returns the messages before anything is deleted, so no rollback is
			// needed on this path.
			if (oarmMessageList.size() > 0)
			{
				oarmResponse = new OARMResponse<Boolean>(oarmClientContext, oarmMessageList);
			}
			else
			{
				List mapListToDelete = Arrays.asList(mapIdList);
				for (int i = 0; i < mapListToDelete.size(); i++)
				{
					Long mapId = (Long) mapListToDelete.get(i);
					if (logger.isDebugEnabled())
					{
						logger
								.debug(funcName
										+ ", Getting VTEntityDefEntityDefMap with mapId= "
										+ mapId);
					}

					VTEntityDefEntityDefMap entDefMap = trackerDataAccess
							.getVTEntityDefEntityDefMap(mapId);
					if (entDefMap != null)
					{
						if (logger.isDebugEnabled())
						{
							logger
									.debug(funcName
											+ ", Got the requested Entity def map from db: "
											+ entDefMap);
						}
						trackerDataAccess.deleteVTEntityDefEntityDefMap(mapId);

						if (logger.isDebugEnabled())
						{
							logger
									.debug(funcName
											+ ", Deleted Entity def map with mapId= "
											+ mapId);
						}
					}
					else
					{
						if (logger.isDebugEnabled())
						{
							logger
									.debug(funcName
											+ ", VTEntityDefEntityDefMap with mapId = "
											+ mapId
											+ " not found in DB. It must be already deleted.");
						}
					}
				}
				oarmResponse = new OARMResponse<Boolean>(Boolean.TRUE, oarmClientContext);
			}
		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "deleting the Policy data. " + "Exception message = ["
					+ dbe.getMessage() + "]", dbe);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while "
					+ "deleting the Policy data. " + "Exception message = ["
					+ e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<Boolean>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse + "], context = [" + oarmClientContext + "]");
		}
		return oarmResponse;
	}

	/*
	 * Update Entity Definition Mapping.
	 * 
	 */
	@Override
	@AuditInfo(event = AuditEvent.UpdateEntityDefsRelation, inputMappings = {
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "entityDefsMap", attributeName = EventAttribute.EntityDefsMap)
	}, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.EntityDefsMap) })
	public OARMResponse<OARMEntityDefsMap> updateEntityDefsRelation(
			OARMClientContext oarmClientContext,
			OARMEntityDefsMap oarmEntityDefsMap)
	{
		// Converts the caller's map, updates it through TransactionUIUtil and returns the
		// converted result; an AlvotoException becomes a message with rollback, any other
		// exception SYSTEM_ERROR.
		String funcName = "updateEntityDefsRelation(OARMClientContext, OARMEntityDefsMap)";
		OARMResponse<OARMEntityDefsMap> oarmResponse = null;
		if (logger.isDebugEnabled())
		{
			logger
					.debug(funcName + ": Entering, entityDefsMap="
							+ oarmEntityDefsMap);
		}
		List<OARMMessage> oarmMessageList = new ArrayList<OARMMessage>();
		try
		{
			TransactionUIUtil tranUtil = TransactionUIUtil.getInstance();
			VTEntityDefEntityDefMap vtEntityDefsMap = EntityDataHelper
					.getInstance().getOARMEntityDefsMapDBBean(oarmEntityDefsMap);
			try
			{
				// The map's name is overwritten with its relation type before saving, so any name
				// the caller sent is replaced.
				vtEntityDefsMap
						.setName(vtEntityDefsMap.getRelationType());
				EntityMapDef retEntityMapDef = tranUtil.updateEntityDefsMap(new EntityMapDef(
						vtEntityDefsMap));
				VTEntityDefEntityDefMap retVTEntityDef = retEntityMapDef
						.getEntityDefMap();
				oarmEntityDefsMap = EntityDataHelper
						.getInstance().getOARMEntityDefsMapUIBean(
								retVTEntityDef);
			}
			catch (AlvotoException be)
			{
				OARMMessage oarmMessage = EntityDataHelper
						.getInstance().convertErrorMessage(be);
				oarmMessageList.add(oarmMessage);
			}
			if (oarmMessageList.size() > 0)
			{
				rollBackTransaction(funcName);
				oarmResponse = new OARMResponse<OARMEntityDefsMap>(oarmClientContext,
						oarmMessageList);
			}
			else
			{
				oarmResponse = new OARMResponse<OARMEntityDefsMap>(
						oarmEntityDefsMap, oarmClientContext);
			}
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while creating "
					+ "Entity Definition map. " + "Exception message = ["
					+ e.getMessage() + "]", e);
			oarmResponse = new OARMResponse<OARMEntityDefsMap>(oarmClientContext,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Exiting, "
					+ " Returning OARMResponse = [" + oarmResponse
					+ "] oarmEntityDefsMap = [" + oarmEntityDefsMap + "]");
		}
		return oarmResponse;
	}
}
