package oracle.oaam.server.admin.util;

/**
 * The messages constants hold the information about the message details.
 * @see OARMMessageFactory
 *
 */
public interface OARMMessageConstants {
	
	/**
	 * Defines the category for the message. Uses common names across a group of
	 * messages.
	 */
	 enum Category {
		/**
		 * Each display name is trimmed in the constructor, so surrounding spaces here have no
		 * effect.
		 */
		BACKUP_AND_RECOVERY("Backup and Recovery"),
		BROWSER("Browser"),
		CLONING("Cloning"),
		COMPLIANCE("Compliance"),
		CONFIGURATION("Configuration"),
		DATA("Data"),
		DEPLOYMENT("Deployment"),
		DISASTER_RECOVERY("Disaster Recovery"),
		FAILOVER("Failover"),
		FILES("Files"),
		INSTALLATION("Installation"),
		LOGGING("Logging"),
		MEMORY("Memory"),
		NETWORK("Network"),
		OPERATING_SYSTEM("Operating System"),
		OTHER("Other"),
		PERFORMANCE("Performance"),
		PORTS("Ports"),
		PROCESS("Process"),
		PROGRAMATIC("Programmatic"),
		REQUEST_RESPONSE("Requests/Responses"),
		SECURITY("Security"),
		SESSION("Session"),
		THREADS("Threads"),
		TOPOLOGY("Topology"),
		UPGRADE("Upgrade");
		
		private final String category;
		
		private Category(String msgCategory) {
			this.category = msgCategory.trim();
		}
		
		public String getCategory() {
			return this.category;
		}

		@Override
		public String toString() {
			return "MessageCategory=[" + getCategory() + "]";
		}

	}
	
	/**
	 * The severity level of the message, from 1 to 32.
	 */
	enum Level {
		/**
		 * Each constant carries its own number, so the level value does not depend on declaration
		 * order.
		 */
		Level1(1), Level2(2), Level3(3), Level4(4), Level5(5), Level6(6), Level7(7), Level8(
				8), Level9(9), Level10(10), Level11(11), Level12(12), Level13(
				13), Level14(14), Level15(15), Level16(16), Level17(17), Level18(
				18), Level19(19), Level20(20), Level21(21), Level22(22), Level23(
				23), Level24(24), Level25(25), Level26(26), Level27(27), Level28(
				28), Level29(29), Level30(30), Level31(31), Level32(32);
		
		private final int level;
		
		private Level(int msgLevel) {
			this.level = msgLevel;
		}
		
		public int getLevel() {
			return this.level;
		}

		@Override
		public String toString() {
			return "MessageLevel=[" + getLevel() + "]";
		}

	}
	
	/**
	 * The type of message that specifies how the message is handled.
	 */
	enum Type {
		/**
		 * The type string matches the constant name for every entry here.
		 */
		ERROR("ERROR"),
		INTERNAL_ERROR("INTERNAL_ERROR"),
		NOTIFICATION("NOTIFICATION"),
		TRACE("TRACE"),
		WARNING("WARNING"),
		// Custom types
		SET_AT_RUNTIME("SET_AT_RUNTIME"),
		INCIDENT_ERROR("INCIDENT_ERROR");

		private final String type;

		private Type(String msgType) {
			this.type = msgType;
		}

		public String getType() {
			return this.type;
		}

		@Override
		public String toString() {
			return "MessageType=[" + getType() + "]";
		}
	}
}
