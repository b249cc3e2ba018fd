package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * ChartQueries creates query
 */
public class ChartQueries {
	
	static Logger logger = Logger.getLogger(ChartQueries.class);
	
	/**
	 * Static and null until assigned elsewhere. Only the locationType filter uses it, so it must
	 * be set before that filter runs.
	 */
	static VCryptLocationDataAccess locationDataAccess = null;
	
	/**
	 * These fields are rewritten on every call. The query strings are built up piece by piece
	 * across several methods. One instance therefore cannot serve two calls at the same time.
	 */
	private SortObject fingerPrintIdSort = null;
	private UserNodeLogQueryBuilder qb = null;
	private Map paramAttrMap = null;
	private VCity city = null;
	private VState state = null;
	private VCountry country = null;
	private String ipAddress = null;
	private Long nodeId = null;
	private Long alertTemplateId = null;
	private String userId = null;
	
	private String countQueryStr = null;
	private String queryStr = null;
	private String finalQueryStr = null;

	  /**
	   * fingerPrintId names the column that is counted and listed, either "fingerPrintId" or
	   * "digitalFingerPrintId". Returns null when a filter cannot be applied. Returns an empty
	   * list when neither fromIndex nor totalRecords is given.
	   */
	  private List getFingerprintIds(HashMapQueryParameters parameters, Integer fromIndex, Integer totalRecords,
	                                   List sortList, AlvotoDBQuery finalDBQuery, String fingerPrintId, Long fPrintType, String detailModule)
	          throws AlvotoDBException
	  {
	    if (logger.isDebugEnabled()) {
	      logger.debug("Entering method getFingerprintIdList. parameters=" + parameters + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords + ", sortList=" + sortList);
	    }
	    String[] strLocale = getParamatersAsStringArray(parameters.getParametersArray("locale"));
	    String[] strOS = getParamatersAsStringArray(parameters.getParametersArray("os"));
	    String[] strBrowser = getParamatersAsStringArray(parameters.getParametersArray("browser"));
	    String flashVersion = parameters.getParameter("flashVersion");
	    String[] fpDataList = getParamatersAsStringArray(parameters.getParametersArray("fpdata"));
	    Long fPrintId = parameters.getParameterAsLong("fingerPrintId");

	    // Browser values are only matched in the fingerPrintId branch, and flashVersion only in
	    // the digitalFingerPrintId branch. A filter the chosen column cannot honour returns null
	    // instead of an unfiltered list.
	    if ((("fingerPrintId".equals(fingerPrintId)) && (!StringUtil.isEmpty(flashVersion))) || (("digitalFingerPrintId".equals(fingerPrintId)) && (strBrowser != null) && (strBrowser.length > 0))) {
	      return null;
	    }
	    AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    // These must be set before setDetailFilter and the condition builders run, because those
	    // methods append joined tables to the FROM clause.
	    this.countQueryStr = ("select count(distinct userNodeLog." + fingerPrintId + ") FROM VCryptTrackerUserNodeLog userNodeLog");
	    this.queryStr = ("select distinct userNodeLog." + fingerPrintId + " from VCryptTrackerUserNodeLog userNodeLog");
	    
	    if(fingerPrintId.equals("fingerPrintId"))
	    {
	    	this.fingerPrintIdSort = new SortObject("fingerPrintId", false);
	    }
	    else if(fingerPrintId.equals("digitalFingerPrintId"))
	    {
	    	this.fingerPrintIdSort = new SortObject("digitalFingerPrintId", false);
	    }
	    
	    this.qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
	    this.paramAttrMap = this.qb.getParamAttributeMap();
	    // Registers the selected column under its own name, so the sort list can refer to it.
	    if("fingerPrintId".equals(fingerPrintId))
	    {
	    	this.paramAttrMap.put("fingerPrintId", "userNodeLog." + fingerPrintId);
	    }
	    else if("digitalFingerPrintId".equals(fingerPrintId))
	    {
	    	this.paramAttrMap.put("digitalFingerPrintId", "userNodeLog." + fingerPrintId);
	    }

	    List fingerPrintIdList = new ArrayList();
	    // With no paging bounds, no query is run at all.
	    if ((fromIndex != null) || (totalRecords != null)) {
	      // A detail filter that lacks its required value, or names an unknown location, returns
	      // null rather than an unfiltered result.
	      if (!setDetailFilter(detailModule, parameters, dbQuery, finalDBQuery))
	      {
	        return null;
	      }
	      parameters.addCompareIntegerArray("authStatus", "userNodeLog.authStatus", dbQuery);
	      parameters.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", dbQuery);

	      // An exact id match, applied on top of the other filters.
	      if (fPrintId != null)
	      {
	        dbQuery.addCompare("userNodeLog." + fingerPrintId, 1, fPrintId);
	      }
	      // Joins VCryptFingerPrint only when a type or fpdata filter is present. With neither,
	      // nothing is added.
	      buildFPCondition(fingerPrintId, fPrintType, fpDataList, dbQuery);

	      if(fingerPrintId.equals("fingerPrintId"))
	      {
	    	  buildFPCondition(strLocale, strOS, strBrowser, dbQuery);
	      }
	      else if(fingerPrintId.equals("digitalFingerPrintId"))
	      {
	    	  buildDigFPCondition(strLocale, strOS, flashVersion, dbQuery);
	      }

	      // An empty result leaves the empty list in place, so the caller never gets null from
	      // this point.
	      QueryResult result = handleReportQuery(dbQuery, this.countQueryStr, this.queryStr, fromIndex, totalRecords, this.paramAttrMap, sortList, this.fingerPrintIdSort);
	      if (result != null)
	      {
	        fingerPrintIdList = result.getResultList();
	      }
	    }
	    return fingerPrintIdList;
	  }

	  /**
	   * Applies the same id or location filter to both dbQuery and finalDBQuery, so the two
	   * queries stay in step. The alertId filter is added to dbQuery only. Returns false when a
	   * required value is missing. Returns false straight away when a city, state or country is
	   * not found or the location type is unknown.
	   */
	  private boolean setDetailFilter(String detailModule, HashMapQueryParameters parameters, AlvotoDBQuery dbQuery, AlvotoDBQuery finalDBQuery) throws AlvotoDBException
	  {
	    boolean isSuccess = true;

	    Date from = parameters.getParameterAsDate("fromDate");
	    Date to = parameters.getParameterAsDate("toDate");

	    if (detailModule == "nodeId")
	    {
	      this.nodeId = parameters.getParameterAsLong("nodeId");
	      if (this.nodeId == null)
	      {
	        isSuccess = false;
	      }
	      else
	      {
	        dbQuery.addCompare("userNodeLog.nodeId", 1, this.nodeId);
	        finalDBQuery.addCompare("userNodeLog.nodeId", 1, this.nodeId);
	      }
	    }

	    if (detailModule == "userId")
	    {
	      this.userId = parameters.getParameter("userId");
	      if (this.userId == null)
	      {
	        isSuccess = false;
	      }
	      else
	      {
	        dbQuery.addCompare("userNodeLog.userId", 1, this.userId);
	        finalDBQuery.addCompare("userNodeLog.userId", 1, this.userId);
	      }
	    }

	    if (detailModule == "alertId")
	    {
	      this.alertTemplateId = parameters.getParameterAsLong("alertId");
	      AlvotoDBQuery alertsSubQuery = new AlvotoDBQuery();
	      alertsSubQuery.setQueryString("select distinct vAlert.requestId from VAlert vAlert");
	      alertsSubQuery.addCompareAttributes("userNodeLog.requestId", 1, "vAlert.requestId");
	      alertsSubQuery.addCompare("vAlert.templateId", 1, this.alertTemplateId);
	      // Keeps only log rows whose requestId has an alert for the given template.
	      dbQuery.addInSubquery("", 13, alertsSubQuery);
	    }

	    Long locationId = null;

	    if (detailModule == "locationType")
	    {
	      // A missing or non-numeric locationType throws NumberFormatException here.
	      int locationType = Integer.valueOf(parameters.getParameter("locationType"))
	        .intValue();

	      this.ipAddress = parameters.getParameter("remoteIPAddr");

	      // When several ids are given, the most specific one wins: city over state over country.
	      // For example, countryId=1 with stateId=5 gives locationId=5. That id is then read as
	      // whatever level locationType names.
	      Long country_Id = parameters.getParameterAsLong("countryId");
	      if (country_Id != null)
	      {
	        locationId = country_Id;
	      }
	      Long state_Id = parameters.getParameterAsLong("stateId");
	      if (state_Id != null)
	      {
	        locationId = state_Id;
	      }
	      Long city_Id = parameters.getParameterAsLong("cityId");
	      if (city_Id != null)
	      {
	        locationId = city_Id;
	      }

	      String locationIdField = null;
	      // An IP filter matches remoteIPAddr directly and needs no join with the location map.
	      if (locationType == IAlvotoConstants.LOCATION_TYPE_IP)
	      {
	        if (StringUtil.isEmpty(this.ipAddress))
	        {
	          logger.warn("IP Address not given in getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          isSuccess = false;
	        }

	        if (!IPUtil.isValidIP(this.ipAddress))
	        {
	          logger.warn("Invalid IP Address given in getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          isSuccess = false;
	        }

	        locationIdField = "userNodeLog.remoteIPAddr";
	        addCompareIPAddress(this.ipAddress, locationIdField, dbQuery);
	        addCompareIPAddress(this.ipAddress, locationIdField, finalDBQuery);

	        // Looks up the city, state and country of the IP for use outside the query filter.
	        Object[] locations = locationDataAccess.getLocationByIPAddress(this.ipAddress);
	        this.city = ((VCity)ArrayUtil.findObject(locations, VCity.class));
	        this.state = ((VState)ArrayUtil.findObject(locations, VState.class));
	        this.country = ((VCountry)ArrayUtil.findObject(locations, VCountry.class));
	      }
	      else
	      {
	        if (locationId == null)
	        {
	          logger.warn("LocationId is null getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          isSuccess = false;
	        }

	        Long cityId = null;
	        Long stateId = null;
	        Long countryId = null;

	        // Each branch loads the bean for the chosen level. For a city, stateId is taken from
	        // it so the parent levels can be filled in below.
	        if (locationType == IAlvotoConstants.LOCATION_TYPE_CITY)
	        {
	          locationIdField = "location.cityId";
	          cityId = locationId;

	          this.city = locationDataAccess.getVCity(cityId);
	          if (this.city == null)
	          {
	            logger.warn("City not found. getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	            return false;
	          }
	          stateId = this.city.getStateId();
	        }
	        else if (locationType == IAlvotoConstants.LOCATION_TYPE_STATE)
	        {
	          locationIdField = "location.stateId";
	          stateId = locationId;
	          this.state = locationDataAccess.getVState(stateId);
	          if (this.state == null)
	          {
	            logger.warn("State not found. getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	            return false;
	          }
	        }
	        else if (locationType == IAlvotoConstants.LOCATION_TYPE_COUNTRY)
	        {
	          locationIdField = "location.countryId";
	          countryId = locationId;

	          this.country = locationDataAccess.getVCountry(countryId);
	          if (this.country == null)
	          {
	            logger.warn("Country not found. getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	            return false;
	          }
	        }
	        else
	        {
	          logger.error("Invalid locationType in getFingerPrints() locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          return false;
	        }
	        // Fills in the parent state and country when only a lower level was loaded.
	        if ((this.state == null) && (stateId != null))
	        {
	          this.state = locationDataAccess.getVState(stateId);
	          countryId = this.state.getCountryId();
	        }
	        if ((this.country == null) && (countryId != null))
	        {
	          this.country = locationDataAccess.getVCountry(countryId);
	        }

	        // Joins the IP location map on baseIPAddr and then restricts it by the chosen city,
	        // state or country id.
	        this.countQueryStr += ", VIPLocationMap location";
	        this.queryStr += ", VIPLocationMap location";
	        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
	        addLongEqualTo(locationId, locationIdField, dbQuery);

	        this.finalQueryStr += ", VIPLocationMap location";
	        finalDBQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
	        addLongEqualTo(locationId, locationIdField, finalDBQuery);
	      }
	    }

	    return isSuccess;
	  }
	  
	  /**
	   * This method builds the fingerprint condition
	   * 
	   * @param strLocale
	   * @param strOS
	   * @param strBrowser
	   * @param dbQuery
	   */
	  private void buildFPCondition(String[] strLocale, String[] strOS, String[] strBrowser, AlvotoDBQuery dbQuery) {

		  // The fingerprint table is joined only when at least one locale, OS or browser filter
		  // has entries. Matching is case-insensitive because both the column and the pattern are
		  // lowercased. Each filter is added only if it produced at least one compare.
		  if((strLocale!= null && strLocale.length > 0)
					||(strOS!= null && strOS.length > 0)
					||(strBrowser!= null && strBrowser.length > 0))
		  {
			  this.countQueryStr += ", VCryptFingerPrint fPrint";
			  this.queryStr += ", VCryptFingerPrint fPrint";
			  dbQuery.addCompareAttributes("userNodeLog.fingerPrintId", 1, "fPrint.fingerPrintId");

			  if(strLocale!=null && strLocale.length > 0)
			  {
				  AlvotoConditionExpr localeCondition = new AlvotoConditionExpr(101);

				  int localeLength = strLocale.length;
				  String[] localeConstants = {"localcountry", "locallang", "localvariant"};
				  for(int i = 0; i<localeLength ; i++)
				  {
					  String locale = strLocale[i];
					  StringBuilder sbuffer = new StringBuilder("");
					  if(locale!= null && !locale.isEmpty())
					  {
						  String str = null;
						  String localeInfo[] = StringUtil.split(locale, "_");

						  if(localeInfo.length == 1) // There is no country value, only the language
						  {
							  str = localeInfo[0];
							  sbuffer.append("locallang").append("#^#")
							  			.append(str).append("#^#") ;
							  String localeFilter = sbuffer.toString();
							  String escapeChar = AlvotoDBQuery.getEscapeChar(localeFilter);
							  // For example, "en" gives the pattern %locallang#^#en#^#%.
							  localeCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(localeFilter.toLowerCase(),escapeChar) + "%", escapeChar);
						  }
					    else if(localeInfo.length > 1) // Language, country and optionally variant
						  {
							  // The first two parts are swapped so the country comes first, as in
							  // the stored data. For example, "en_US" gives
							  // %localcountry#^#us#^#locallang#^#en#^#%. "en_US_POSIX" also adds
							  // localvariant#^#posix#^#.
							  String[] sortedLocaleInfo = new String[localeInfo.length];
							  sortedLocaleInfo[0] = localeInfo[1];
							  sortedLocaleInfo[1] = localeInfo[0];
							  for(int j = 2; j< localeInfo.length; j++)
							  {
								  sortedLocaleInfo[j] = localeInfo[j];
							  }

							  // Parts past the third are ignored, because only three locale keys
							  // exist.
							  for(int k = 0; k< sortedLocaleInfo.length && k<3; k++ )
							  {
								  str = sortedLocaleInfo[k];
								  if(str != null)
								  {
									  sbuffer.append(localeConstants[k]).append("#^#")
									  			.append(str).append("#^#") ;
								  }
								  else
								  {
									  sbuffer.append(localeConstants[k])
									  			.append("#^#").append("#^#") ;
								  }
							  }

							  String localeFilter = sbuffer.toString();
							  String escapeChar = AlvotoDBQuery.getEscapeChar(localeFilter);
							  localeCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(localeFilter.toLowerCase(),escapeChar) + "%", escapeChar);
						  }
					  }
				  }

				  if(!localeCondition.getCompareList().isEmpty()) {
					  dbQuery.addCondition(localeCondition, 100);
				  }
			  }
			  
			  if(strOS!=null && strOS.length > 0)
			  {
				  AlvotoConditionExpr osCondition = new AlvotoConditionExpr(101);

				  int osLength = strOS.length;

				  for(int i = 0; i<osLength ; i++)
				  {
				  	  String OS = strOS[i];
				  	  StringBuilder sbuffer = new StringBuilder("");
				  	  // A null or empty OS entry still adds a compare, with the pattern %%.
				  	  if(OS != null && !OS.isEmpty())
				  	  {
				  	  	sbuffer.append(OS);
				  	  }
				  	  String osFilter = sbuffer.toString();
					  String escapeChar = AlvotoDBQuery.getEscapeChar(osFilter);
					  osCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(osFilter.toLowerCase(),escapeChar) + "%", escapeChar);
				  }

				  if(!osCondition.getCompareList().isEmpty()) {
				  	dbQuery.addCondition(osCondition, 100);
				  }
			  }
			  
			  if(strBrowser!=null && strBrowser.length > 0)
			  {
				  AlvotoConditionExpr browserCondition = new AlvotoConditionExpr(101);

				  int browserLength = strBrowser.length;

				  for(int i = 0; i<browserLength ; i++)
				  {
				  	  String browser = strBrowser[i];
				  	  StringBuilder sbuffer = new StringBuilder("");
				  	  // A null or empty browser entry likewise yields %%.
				  	  if(browser != null && !browser.isEmpty())
				  	  {
				  	  	sbuffer.append(browser);
				  	  }
				  	  String browserFilter = sbuffer.toString();
					  String escapeChar = AlvotoDBQuery.getEscapeChar(browserFilter);
					  browserCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(browserFilter.toLowerCase(),escapeChar) + "%", escapeChar);
				  }

				  if(!browserCondition.getCompareList().isEmpty()) {
				  	dbQuery.addCondition(browserCondition, 100);
				  }
			  }
	
		  }
		  
	  }
	  
	  /**
	   * Builds the digital fingerprint condition
	   * 
	   * @param strLocale
	   * @param strOS
	   * @param flashVersion
	   * @param dbQuery
	   */
	  private void buildDigFPCondition(String[] strLocale, String[] strOS, String flashVersion, AlvotoDBQuery dbQuery) {
		  // Unlike the browser fingerprint, a non-null flashVersion alone causes the join, even
		  // when it is empty.
		  if((strLocale!= null && strLocale.length > 0)
					||(strOS!= null && strOS.length > 0)
					|| flashVersion != null )
			  {
				  this.countQueryStr += ", VCryptFingerPrint fPrint";
				  this.queryStr += ", VCryptFingerPrint fPrint";
				  dbQuery.addCompareAttributes("userNodeLog.digitalFingerPrintId", 1, "fPrint.fingerPrintId");
				  
				  // Compare Flash Version first
				  if(flashVersion != null && !flashVersion.isEmpty())
				  {
					  AlvotoConditionExpr flashVerCondition = new AlvotoConditionExpr(101);
					  StringBuilder vfbuffer = new StringBuilder("");
					 
					  // For example, version "10.1" gives %#^#v#^#10.1%. There is no trailing
					  // delimiter, so longer versions such as 10.10 also match.
					  vfbuffer.append("#^#").append("v").append("#^#").append(flashVersion);

					  String versionFilter = vfbuffer.toString();
					  String escapeChar = AlvotoDBQuery.getEscapeChar(versionFilter);
					  flashVerCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(versionFilter.toLowerCase(),escapeChar) + "%", escapeChar);

					  dbQuery.addCondition(flashVerCondition, 100);
				  }
				  if(strLocale!= null && strLocale.length > 0)
				  {
					  AlvotoConditionExpr localeCondition = new AlvotoConditionExpr(101);

					  int localeLength = strLocale.length;

					  for(int i = 0; i< localeLength ; i++ )
					  {
						  String locale = strLocale[i];
						  StringBuilder lfbuffer = new StringBuilder("");
						  if(locale!= null && !locale.isEmpty())
						  {
							  String str = null;
							  String localeInfo[] = StringUtil.split(locale, "_");
							  // Only the language is compared. For example, "en_US" gives
							  // %l#^#en#^#%.
							  str = localeInfo[0];		// Extract only language here
							  if(str != null )
							  {
								  lfbuffer.append("l").append("#^#")
								  					.append(str).append("#^#") ;
								  	String localeFilter = lfbuffer.toString();
								  	String escapeChar = AlvotoDBQuery.getEscapeChar(localeFilter);
								  	localeCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(localeFilter.toLowerCase(),escapeChar) + "%", escapeChar);
							  }
						  }
					  }

					  if(!localeCondition.getCompareList().isEmpty()) {
						  dbQuery.addCondition(localeCondition, 100);
					  }
				}
				if(strOS!=null && strOS.length > 0)
				{
					AlvotoConditionExpr osCondition = new AlvotoConditionExpr(101);

					int osLength = strOS.length;

					for(int i = 0; i<osLength ; i++)
					{
						  String OS = strOS[i];
						  StringBuilder sbuffer = new StringBuilder("");
						  if(OS != null && !OS.isEmpty())
						  {
							  // There is no trailing delimiter here either, so "win" matches any
							  // OS value that starts with it.
							  sbuffer.append("os").append("#^#").append(OS);
							  	String osFilter = sbuffer.toString();
							  	String escapeChar = AlvotoDBQuery.getEscapeChar(osFilter);
							  	osCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(osFilter.toLowerCase(),escapeChar) + "%", escapeChar);
						  }
					}

					if(!osCondition.getCompareList().isEmpty()) {
							dbQuery.addCondition(osCondition, 100);
					}
				}
			  }
			
	  }

	  
	  /**
	   * Builds OR conditions for fingerprint data
	   * 
	   * @param fingerPrintId
	   * @param fPrintType
	   * @param fpData
	   * @param dbQuery
	   */
	  private void buildFPCondition(String fingerPrintId, Long fPrintType, String[] fpData, AlvotoDBQuery dbQuery)
    {
      // Returns without a join when there is no type and no data. A type alone joins the
      // fingerprint table and filters on fingerPrintType.
      if (((fpData == null) || (fpData.length == 0)) && (fPrintType == null))
      {
        return;
      }
      this.countQueryStr += ", VCryptFingerPrint fPrint";
      this.queryStr += ", VCryptFingerPrint fPrint";
      dbQuery.addCompareAttributes("userNodeLog." + fingerPrintId, 1, "fPrint.fingerPrintId");
      if (fPrintType != null)
      {
        dbQuery.addCompare("fPrint.fingerPrintType", 1, fPrintType);
      }
      if ((fpData == null) || (fpData.length == 0)) {
        return;
      }
      AlvotoConditionExpr fpCondition = new AlvotoConditionExpr(101);
      int fpDataLength = fpData.length;
      for (int i = 0; i < fpDataLength; i++)
      {
        String fpDataValue = fpData[i];
        String escapeChar = AlvotoDBQuery.getEscapeChar(fpDataValue);
        // After escaping, the escaped percent signs are turned back into plain "%". A "%" the user
        // typed therefore still acts as a wildcard inside the surrounding %...% pattern.
        fpCondition.addCompare("lower(fPrint.dataValue)", 3, "%" + AlvotoDBQuery.escapeStringForLikeComparision(fpDataValue.toLowerCase(), escapeChar).replaceAll(escapeChar + "%", "%") + "%", escapeChar);

        if (!fpCondition.getCompareList().isEmpty()) {
          dbQuery.addCondition(fpCondition, 100);
        }
      }
    }

}
