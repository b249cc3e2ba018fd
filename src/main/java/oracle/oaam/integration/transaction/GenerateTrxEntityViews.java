/*
 * Builds a SQL script of "create or replace force view" statements, one per transaction definition
 * and then one per entity definition found in the database, and writes it to a file. start checks
 * that the database URL property is set and that a password credential exists. It then calls
 * initialize and collects all statement text in one StringBuffer before a single write. Each view
 * flattens profile data by joining the row table once per row index up to the highest row used and
 * aliasing each data element as a generated column. Column naming shares the static viewSQLIdSet
 * and colUniqueIndex, which each view generator resets before its first getSQLIdentifier call.
 */
package oracle.oaam.integration.transaction;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.oaam.common.util.CSFUtil;
import oracle.security.jps.service.credstore.PasswordCredential;

public class GenerateTrxEntityViews {

	static Logger logger = Logger.getLogger(GenerateTrxEntityViews.class);

	/**
	 * getSQLIdentifier wraps any upper-cased name equal to one of these four constants.
	 */
	private static final String USER_ID = "USER_ID";
	private static final String USER_NAME = "USER_NAME";
	private static final String REQUEST_ID = "REQUEST_ID";
	// Transaction and Entity has same entity_id column name. So adding EntityId into same bucket.
	private static final String ENTITY_ID = "ENTITY_ID";
	/**
	 * UD_SUFFIX goes in front and UD_PREFIX after, so USER_ID becomes UD_USER_ID_UD.
	 */
	private static final String UD_SUFFIX = "UD_";
	private static final String UD_PREFIX = "_UD";
	/**
	 * Base of the join aliases row0, row1, and so on, one per profile row joined.
	 */
	private static final String ROW = "row";
	private static final String DATA = "DATA";
	/**
	 * Columns numbered above 10 read NUM_DATA0 upward instead of DATA1..DATA10; see getFieldName.
	 */
	private static final String NUM_DATA = "NUM_DATA";
	/**
	 * Put before every data element alias. A name capped at 28 by getSQLIdentifier plus these two
	 * characters stays within 30 characters.
	 */
	private static final String DATACOL_PREFIX = "D_";

	// To maintain unique column name generations
	private static Set<String> viewSQLIdSet = null;
	/**
	 * One counter per view shared by all names, so suffixes run _1, _2, ... whichever name
	 * repeats.
	 */
	private static int colUniqueIndex = 0;

	//Database components
	protected static VCryptDataAccessMgr mDataAccessMgr = null;
	/**
	 * Static and set only by initialize. Every query method below reads mDataAccessMgr, so
	 * initialize must run before any view generation.
	 */
	protected static VCryptTrackerDataAccess trackerDataAccess = null;

	public void initialize() throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Initializing database connections...");
		}

		mDataAccessMgr = new VCryptDataAccessMgr();
		trackerDataAccess = mDataAccessMgr.getVCryptTrackerDataAccess();
	}

	/**
	 * Arguments are ignored; all settings come from configuration properties.
	 */
	public static void main(String[] args) {
		GenerateTrxEntityViews trxEntityViews = new GenerateTrxEntityViews();
		trxEntityViews.start();
	}

	public void start() {

		FileOutputStream fos = null;
		try {

			//Check if database information has already been set.
			String jdbcURL = AlvotoConfig.get("oaam.db.url");
			// Returns before touching the database or the output file.
			if (StringUtil.isEmpty(jdbcURL)) {
				logger.error("Please set the property 'oaam.db.url' in oaam_cli.properties and try again");
				return;
			}

			// The map name and key fall back to "oaam" and "oaam_db_key" when their properties are
			// absent.
			String oaamDBCredentialKey = AlvotoConfig.get("oaam.csf.dbcredential.key", "oaam_db_key");
			String oaamCSFMapName = AlvotoConfig.get("oaam.csf.map.name", "oaam");

			//Check if credentials are already set or not
			PasswordCredential oaamCredentials = (PasswordCredential) CSFUtil.getCredential(oaamCSFMapName,
					oaamDBCredentialKey);
			if (oaamCredentials == null) {
				logger.error("OAAM DB Password Credential not found with mapName [" + oaamCSFMapName + "], Key ["
						+ oaamDBCredentialKey + "]. Please set the Credentials using Enterprise Manager and try again");
				return;
			}

			// An exception from initialize is logged here and not rethrown, so control goes on to
			// the file step.
			try {
				initialize();
			} catch (Exception ex) {
				logger.error("Error initializing the Database connection", ex);
			}

			// A bare file name resolves against the working directory.
			String fileName = AlvotoConfig.get("oaam.trxentityview.filename", "createTrxEntityViews.sql");

			String fileAbsPath = fileName;
			File file = new File(fileAbsPath);
			// An existing file is kept; FileOutputStream below truncates it when opened.
			if (!file.exists()) {
				boolean createFile = file.createNewFile();
				if (!createFile) {
					logger.error("Error creating file :" + fileAbsPath);
					return;
				}
			}

			fos = new FileOutputStream(file);
			StringBuffer sb = new StringBuffer(1048);

			// Transaction views come before entity views. Nothing is written until both finish, so
			// an exception leaves the file already truncated and empty.
			generatedTransactionViews(sb);
			generatedEntityViews(sb);

			// getBytes uses the platform default charset.
			fos.write(sb.toString().getBytes());

			logger.info("The " + file.getAbsolutePath() + " created successfully.");

		} catch (Exception e) {
			logger.error("Error generating the transaction entity view sql file", e);
		} finally {
			FileUtil.closeStream(fos);
		}
	}

	/**
	 * Emits one view per transaction definition, e.g. key "bill pay" gives view oaam_trx_BILL_PAY.
	 * The 21-character cap plus the 9-character prefix keeps the view name within 30 characters.
	 */
	private void generatedTransactionViews(StringBuffer sb) {
		logger.info("Creating transaction views");
		List<VTTrxDef> trxDefs = getTrxDefinitions();
		for (VTTrxDef trxDef : trxDefs) {
			String trxDefKey = trxDef.getTrxDefKey();
			Long trxDefId = trxDef.getTrxDefId();
			int maxRowIdx = 0;

			// each view gets its own set of generated column names
			viewSQLIdSet = new TreeSet<String>();
			// The view name itself also enters the set, so a data element with the same generated
			// name gets a numeric suffix.
			colUniqueIndex = 0;

			//Generate column data, multiple rows
			sb.append("create or replace force view ").append("oaam_trx_").append(
					getSQLIdentifier(trxDefKey, 21)).append(" as (").append(
					"select trx.LOG_ID, " + "trx.USER_ID, " + "trx.REQUEST_ID, " + "trx.EXT_TRX_ID, "
							+ "trx.TRX_TYPE, " + "trx.STATUS, " + "trx.SCORE, " + "trx.RULE_ACTION, " + "trx.TRX_FLAG, " + 
							"trx.POST_PROCESS_STATUS, " + "trx.POST_PROCESS_RESULT");
			// Elements come ordered by row then column, which fixes the order of the data columns
			// in the view.
			List<VTDataDefElement> ddes = getTrxDataDefElements(trxDefId);
			for (VTDataDefElement dde : ddes) {

				boolean isDate = false;
				// Date elements are parsed from text with the fixed 'DD MON YYYY HH24:MI:SS TZR'
				// mask, so stored values must match it for the view to select.
				if (dde.getDataType() == UserDefEnum.getElement("tracker.transaction.entity.profile.data.type.enum",
						"date").getValue()) {
					isDate = true;
				}

				if (isDate) {
					sb
							.append(", to_timestamp_tz(").append(getFieldName(dde.getDataRow(), dde.getDataColumn()))
							.append(", 'DD MON YYYY HH24:MI:SS TZR') ").append(DATACOL_PREFIX).append(
									getSQLIdentifier(dde.getName(), 28));
				} else {
					sb.append(", ").append(getFieldName(dde.getDataRow(), dde.getDataColumn())).append(" ").append(
							DATACOL_PREFIX).append(
							getSQLIdentifier(dde.getName(), 28));
				}
				// Example: elements in rows 0 and 2 give maxRowIdx 2, so row0, row1 and row2 are
				// all joined, including the unused row1.
				if (maxRowIdx < dde.getDataRow()) {
					maxRowIdx = dde.getDataRow();
				}
			}

			// Each relation adds a scalar subquery column named RELATION_entity_id (20 + 10
			// characters at most). A scalar subquery must return at most one row per mapping and
			// transaction.
			List<VTTrxDefEntityDefMap> entDefMaps = getTrxDefEntityDefMaps(trxDefId);
			for (VTTrxDefEntityDefMap entDefMap : entDefMaps) {

				sb
						.append(", (select entTrxMap.MAP_OBJ_ID from VT_ENT_TRX_MAP entTrxMap where entTrxMap.DEF_MAP_ID = ")
						.append(" ").append(entDefMap.getMapId()).append(
								" and entTrxMap.TRX_ID = trx.LOG_ID) ").append(
								getSQLIdentifier(entDefMap.getRelationType(), 20)).append("_entity_id");
			}

			// Adding other columns
			sb.append(", trx.CREATE_TIME");
			sb.append(", trx.UPDATE_TIME");
			// These truncations give hour, day, ISO week, month and year buckets of the creation
			// time.
			sb.append(", trunc(trx.create_time, 'HH24') created_hour");
			sb.append(", trunc(trx.create_time, 'DDD') created_day");
			sb.append(", trunc(trx.create_time, 'IW') created_week");
			sb.append(", trunc(trx.create_time, 'MM') created_month");
			sb.append(", trunc(trx.create_time, 'YYYY') created_year");

			//Tables
			sb.append(" from VT_TRX_DEF trxDef, VT_TRX_LOGS trx");

			//Now add data tables
			for (int rowIdx = 0; rowIdx <= maxRowIdx; rowIdx++) {
				sb.append(" left outer join VT_TRX_DATA ").append(getRowName(rowIdx));
				sb.append(" on (").append(getRowName(rowIdx)).append(".TRX_ID = trx.LOG_ID and ").append(
						getRowName(rowIdx)).append(".ROW_ORDER = ").append(rowIdx).append(")");
			}

			//where conditions
			sb.append(" where trxDef.TRX_DEF_KEY='").append(escapeSQLLiteral(trxDefKey)).append("'").append(
					" and trx.TRX_DEF_ID = trxDef.TRX_DEF_ID)");
			// Each statement ends with a semicolon and a blank line.
			sb.append(";").append(System.getProperty("line.separator"));
			sb.append(System.getProperty("line.separator"));
		}
	}

	/**
	 * Same steps as generatedTransactionViews, but over entity tables. Relation columns come from
	 * VT_USER_ENTITY1_MAP keyed by ENTITY_ID, and joins only take profile rows whose EXPIRE_TIME
	 * is null.
	 */
	private void generatedEntityViews(StringBuffer sb) {
		logger.info("Creating entity views");
		List<VTEntityDef> entDefs = getEntityDefinitions();
		for (VTEntityDef entDef : entDefs) {
			String entDefKey = entDef.getEntityDefKey();
			Long entDefId = entDef.getEntityDefId();
			int maxRowIdx = 0;

			// each view gets its own set of generated column names
			viewSQLIdSet = new TreeSet<String>();
			// Reset so names from a previous view do not force suffixes here.
			colUniqueIndex = 0;

			//Generate column data, multiple rows
			sb.append("create or replace force view ").append("oaam_ent_").append(
					getSQLIdentifier(entDefKey, 21)).append(" as (").append(
					"select ent.ENTITY_ID, " + "ent.EXT_ENTITY_ID, " + "ent.ENTITYNAME, " + "ent.ENTITY_KEY, "
							+ "ent.ENTITY_TYPE");

			List<VTDataDefElement> ddes = getEntityDataDefElements(entDefId);
			for (VTDataDefElement dde : ddes) {

				boolean isDate = false;
				if (dde.getDataType() == UserDefEnum.getElement("tracker.transaction.entity.profile.data.type.enum",
						"date").getValue()) {
					isDate = true;
				}

				if (isDate) {
					sb
							.append(", to_timestamp_tz(").append(getFieldName(dde.getDataRow(), dde.getDataColumn()))
							.append(", 'DD MON YYYY HH24:MI:SS TZR') ").append(DATACOL_PREFIX).append(
									getSQLIdentifier(dde.getName(), 28));
				} else {
					sb.append(", ").append(getFieldName(dde.getDataRow(), dde.getDataColumn())).append(" ").append(
							DATACOL_PREFIX).append(
							getSQLIdentifier(dde.getName(), 28));
				}
				if (maxRowIdx < dde.getDataRow()) {
					maxRowIdx = dde.getDataRow();
				}
			}

			// Only maps where this definition is entityDefId1 are taken, ordered by displayOrder.
			List<VTEntityDefEntityDefMap> entDefMaps = getEntityDefEntityDefMaps(entDefId);
			for (VTEntityDefEntityDefMap entDefMap : entDefMaps) {

				sb
						.append(", (select entOneMap.MAP_OBJ_ID from VT_USER_ENTITY1_MAP entOneMap where entOneMap.DEF_MAP_ID = ")
						.append(" ").append(entDefMap.getMapId()).append(
								" and entOneMap.ENTITY_ID = ent.ENTITY_ID) ").append(
								getSQLIdentifier(entDefMap.getRelationType(), 20)).append("_entity_id");
			}

			// Adding other columns
			sb.append(", ent.CREATE_TIME, ent.UPDATE_TIME, ent.EXPIRY_TIME, ent.RENEW_TIME");

			//Tables
			sb.append(" from VT_ENTITY_DEF entDef, VT_ENTITY_ONE ent");

			//Now add data tables
			for (int rowIdx = 0; rowIdx <= maxRowIdx; rowIdx++) {
				// The EXPIRE_TIME is null condition limits each alias to profile rows with no
				// expiry time.
				sb.append(" left outer join VT_ENTITY_ONE_PROFILE ").append(getRowName(rowIdx));
				sb.append(" on (").append(getRowName(rowIdx)).append(".ENTITY_ID = ent.ENTITY_ID and ").append(
						getRowName(rowIdx)).append(".ROW_ORDER = ").append(rowIdx).append(" and ").append(
						getRowName(rowIdx)).append(".EXPIRE_TIME is null)");
			}

			//where conditions
			sb.append(" where entDef.ENTITY_DEF_KEY='").append(escapeSQLLiteral(entDefKey)).append("'").append(
					" and ent.ENTITY_DEF_ID = entDef.ENTITY_DEF_ID)");
			sb.append(";").append(System.getProperty("line.separator"));
			sb.append(System.getProperty("line.separator"));
		}
	}

	/**
	 * This method get the trx definition list
	 * 
	 * @return List<VTTrxDef>, or null if the query failed
	 */
	private List<VTTrxDef> getTrxDefinitions() {
		if (logger.isDebugEnabled()) {
			logger.debug("fetch tracker transaction definitions");
		}
		String queryString = "select trxDef from VTTrxDef trxDef";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = null;
		try {
			// Any AlvotoDBException is logged and then swallowed, so callers get null instead of
			// an exception.
			retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (AlvotoDBException e) {
			logger.error("Error fetching the VTTrxDef", e);
		}
		return retList;
	}

    /**
     * This method fetches the transaction profile
     * 
     * @param trxDefId
     * @return List<VTDataDefElement>
     */
    private List<VTDataDefElement> getTrxDataDefElements(Long trxDefId) {
        if (logger.isDebugEnabled()) {
            logger.debug("fetch tracker transaction data def elements");
        }
        String queryString = "select dde from VTDataDefMap ddm, VTDataDefElement dde";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // These compares and the dataDefId attribute match link elements to this transaction
        // definition through maps of relation type DATA_DEF_DATA.
        dbQuery.addCompare("ddm.parentObjectId", 1, trxDefId);
        dbQuery.addCompare("ddm.parentObjectType", 1, Integer.valueOf(UserDefEnum
                .getElement("alvoto.object.type.enum", "VTTrxDef").getValue()));
        dbQuery.addCompare("ddm.relationType", 1, EntityDef.DATA_DEF_DATA);
        dbQuery.addCompareAttributes("ddm.dataDefId", 1, "dde.dataDefId");
        dbQuery.addOrderByString("dde.dataRow, dde.dataColumn", true);

        // Stays null if the query throws, as in getTrxDefinitions.
        List retList = null;

		try {
			retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (AlvotoDBException e) {
			logger.error("Error fetching the VTDataDefMap", e);
		}
		return retList;
	}

	/**
	 * This method fetches the relationship attribute between transaction and entity
	 * 
	 * @param trxDefId
	 * @return List<VTTrxDefEntityDefMap> object
	 */
	private List<VTTrxDefEntityDefMap> getTrxDefEntityDefMaps(Long trxDefId) {
		if (logger.isDebugEnabled()) {
			logger.debug("fetch tracker transaction def entity def maps ");
		}
		String queryString = "select entDefMap from VTTrxDefEntityDefMap entDefMap";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Ordering by displayOrder fixes the order of the relation columns in the view.
		dbQuery.addCompare("entDefMap.trxDefId", 1, trxDefId);
		dbQuery.addOrderBy("entDefMap.displayOrder", true);

		List retList = null;

        try {
			retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (AlvotoDBException e) {
			logger.error("Error fetching the VTTrxDefEntityDefMap", e);
		}
		return retList;
	}

	/**
	 * This method fetches the relationship attribute between 2 entities
	 * 
	 * @param entityDefId
	 * @return List<VTEntityDefEntityDefMap>
	 */
	private List<VTEntityDefEntityDefMap> getEntityDefEntityDefMaps(Long entityDefId) {
		if (logger.isDebugEnabled()) {
			logger.debug("fetch tracker entity def entity def maps");
		}
		String queryString = "select entDefMaps from VTEntityDefEntityDefMap entDefMaps";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("entDefMaps.entityDefId1", 1, entityDefId);
		dbQuery.addOrderBy("entDefMaps.displayOrder", true);

		List retList = null;

		try {
			retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (AlvotoDBException e) {
			logger.error("Error fetching the VTTrxDefEntityDefMap", e);
		}
		return retList;
	}

	/**
	 * This method returns the list of entity def
	 * @return List<VTEntityDef>
	 */
	private List<VTEntityDef> getEntityDefinitions() {

		if (logger.isDebugEnabled()) {
			logger.debug("fetch tracker entity definitions");
		}
		String queryString = "select entDef from VTEntityDef entDef";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = null;

		try {
			retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (AlvotoDBException e) {
			logger.error("Error fetching the VTEntityDef", e);
		}
		return retList;
	}

	/**
	 * This method fetches the profile data for entity
	 * 
	 * @param trxDefId
	 * @return List<VTDataDefElement>
	 */
	private List<VTDataDefElement> getEntityDataDefElements(Long trxDefId) {
		if (logger.isDebugEnabled()) {
			logger.debug("fetch tracker transaction data def elements");
		}
		String queryString = "select dde from VTDataDefMap ddm, VTDataDefElement dde";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// trxDefId is compared as an entity definition id here, since the parent type below is
		// VTEntityDef.
		dbQuery.addCompare("ddm.parentObjectId", 1, trxDefId);
		dbQuery.addCompare("ddm.parentObjectType", 1, Integer.valueOf(UserDefEnum
				.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()));
		dbQuery.addCompare("ddm.relationType", 1, EntityDef.DATA_DEF_DATA);
		dbQuery.addCompareAttributes("ddm.dataDefId", 1, "dde.dataDefId");
		dbQuery.addOrderByString("dde.dataRow, dde.dataColumn", true);

        // Stays null if the query throws.
        List retList = null;

        try {
			retList = mDataAccessMgr.executeDBQuery(dbQuery);
		} catch (AlvotoDBException e) {
			logger.error("Error fetching the VTDataDefMap", e);
		}
		return retList;
	}

	private String getRowName(int rowId) {
		return ROW + rowId;
	}

	/**
	 * Examples: (0, 3) gives row0.DATA3, (1, 11) gives (row1.NUM_DATA0 / 1000.0), and (2, 14)
	 * gives (row2.NUM_DATA3 / 1000.0).
	 */
	private String getFieldName(int rowId, int colId) {
		String fieldName = null;

		if (colId <= 10) {
			fieldName = new StringBuilder().append(getRowName(rowId)).append(".").append(DATA).append(colId)
					.toString();
		} else {
			// columns above 10 are stored scaled in the numeric data columns
			fieldName = new StringBuilder().append("(").append(getRowName(rowId)).append(".").append(NUM_DATA).append(
					colId - 11).append(" / 1000.0)").toString();
		}

		return fieldName;
	}

	// Quotes a value for use inside a single-quoted SQL literal
	private String escapeSQLLiteral(String value) {
		// Doubles each single quote, e.g. it's becomes it''s, so the value cannot end the literal
		// early.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	private String getSQLIdentifier(String identifier, int lenMax) {
		// A null name yields an empty string and is not added to viewSQLIdSet.
		if (identifier == null) {
			return "";
		}

		// Example: "user-id" becomes USER_ID, which the check below turns into UD_USER_ID_UD.
		identifier = identifier.toUpperCase().replace(' ', '_').replace('.', '_').replace('-', '_');

		if (identifier.equals(USER_ID) || identifier.equals(USER_NAME) || identifier.equals(REQUEST_ID)
				|| identifier.equals(ENTITY_ID)) {
			// wrap reserved names so they do not clash with the view's own columns
			identifier = UD_SUFFIX + identifier + UD_PREFIX;
		}

		// A name longer than lenMax keeps its first 9 characters, adds "__", then keeps the last
		// lenMax - 13 characters. With lenMax 28 that gives 9 + 2 + 15 = 26 characters, and with
		// lenMax 20 it gives 9 + 2 + 7 = 18. The two spare characters leave room for the prefix
		// that callers put in front. Names of lenMax characters or fewer are only upper-cased and
		// have separators replaced before being made unique.
		if (identifier.length() > lenMax) {
			// Take first 9 characters + last (lenMax - 13) characters
			identifier = identifier.substring(0, 9) + "__"
					+ identifier.substring(identifier.length() - (lenMax - 13));
		}
		// Uniqueness is checked after truncation, so two long names sharing their first 9 and last
		// characters collide and the later one gets a suffix. The set holds names without the D_
		// prefix callers add.
		identifier = convertGenNameToUnique(identifier);
		// add the identifier to the set, for generating unique column name
		viewSQLIdSet.add(identifier);
		return identifier;
	}

	/**
	 * This method generates a unique column name
	 * 
	 * @param genName
	 * @return the name, with a numeric suffix if it was already used
	 */
	private String convertGenNameToUnique(String genName) {
		// Example: with AMOUNT already in the set and the counter at 0, the suffix is "_1" and the
		// result is AMOUN_1. The result keeps the original length, except when the name is not
		// longer than the suffix, which is then appended to the whole name.
		String convertedName = genName;
		if (viewSQLIdSet.contains(genName)) {
			String colstr = "_" + Integer.toString(++colUniqueIndex);
			if (genName.length() > colstr.length()) {
				convertedName = genName.substring(0, genName.length() - colstr.length());
			}
			convertedName += colstr;
		}

		return convertedName;
	}
}
