/*
 * Static constants used to describe transaction filters. It loads five filter-related enums by id
 * when the class loads. It reads int codes for filter value types and key types from two of those
 * enums. It also names the map keys for a filter's parts and fetches localized strings for the
 * separator, two enum ids and the entity-data prefix.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMFilterConstants implements Serializable, TraceData {

	/**
	 * A marker value, distinct from the int code FILTER_VALUE_TYPE_FILTER_KEY read from the
	 * "current" element.
	 */
	public static String USE_CURRENT_VALUE = "#current#";

	protected static UserDefEnum conditionTypeEnum = UserDefEnum
			.getEnum("tracker.transaction.data.conditions.enum");
	protected static UserDefEnum simpleFiltersEnum = UserDefEnum
			.getEnum("tracker.transaction.rules.filter.simplefilter.enum");
	protected static UserDefEnum contextFiltersEnum = UserDefEnum
			.getEnum("tracker.transaction.rules.filter.contextfilter.enum");
	protected static UserDefEnum filterKeyTypeEnum = UserDefEnum
			.getEnum("tracker.transaction.filter.key.type.enum");
	protected static UserDefEnum filterValueTypeEnum = UserDefEnum
			.getEnum("tracker.transaction.filter.value.type.enum");

	/**
	 * Static fields initialize in textual order. These codes rely on filterValueTypeEnum, and the
	 * key-type codes below rely on filterKeyTypeEnum, both being declared above them. Moving these
	 * lines higher would call getElementValue on a null field and fail class initialization.
	 */
	public static int FILTER_VALUE_TYPE_SIMPLE_VALUE = filterValueTypeEnum
			.getElementValue("simple");
	public static int FILTER_VALUE_TYPE_GROUP_NAME = filterValueTypeEnum
			.getElementValue("group");
	public static int FILTER_VALUE_TYPE_FILTER_KEY = filterValueTypeEnum
			.getElementValue("current");

	public static int ALL_FILTER_KEYS = filterKeyTypeEnum
			.getElementValue("all");
	public static int DB_FIELDS_KEYS = filterKeyTypeEnum
			.getElementValue("dbfields");
	public static int TXN_NUMERIC_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("numeric");
	public static int TXN_ENTITY_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("entity");
	public static int TXN_DATA_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("trxdata");
	public static int TXN_ENTITY_DATA_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("entitydata");
	public static int TXN_ATTRIBUTE_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("attribute");
	public static int TXN_CONTEXT_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("context");
	public static int DEVICE_FINGERPRINT_FILTER_KEY = filterKeyTypeEnum
			.getElementValue("device_fingerprint");

	/**
	 * Five map keys name a filter's parts: key type, key, condition, value type and value.
	 */
	public static String FILTER_KEY_TYPE = "FILTER_KEY_TYPE";
	public static String FILTER_KEY = "FILTER_KEY";
	public static String FILTER_CONDITION = "FILTER_CONDITION";
	public static String FILTER_VALUE_TYPE = "FILTER_VALUE_TYPE";
	public static String FILTER_VALUE = "FILTER_VALUE";

	/**
	 * A fixed literal, not read from conditionTypeEnum like the other codes.
	 */
	public static int DEFAULT_CONDITION_ENUM = 1;

	/**
	 * Unlike the localized lookups below, this one passes no default value.
	 */
	public static String FILTER_SEPARATOR_VALUE = AlvotoConfig
			.getLocalized("filter.separator.key.value");

	public static String CONDITION_DESCRIPTOR_ENUM_ID = AlvotoConfig
			.getLocalized("condition_descriptor_enum_id",
					"tracker.filter.condition.enum");

	public static String TRX_DEF_ENUM_ID = AlvotoConfig.getLocalized(
			"trx_def_enum_id", "tracker.transaction.type.enum");

	/**
	 * A space is appended after the lookup, so the default gives "--- ".
	 */
	public static String ENTITY_DATA_PREFIX_STR = AlvotoConfig.getLocalized(
			"entity.data.prefix.str", "---")
			+ " ";

	@Override
	public String getTraceDataXml() {
		// Returns null, so no trace XML is produced.
		return null;
	}
}
