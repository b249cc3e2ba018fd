package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

/**
 * <p>Utility class to calculate distances 
 * between two (longitude,latitude) points.</p>
 *
 * <p>i.e. calculating distance between two cities given their coordinates.<p>
 *
 *
 */
 
public class DistanceCalculator
{
      /**
       * A single logger is shared by all calls. Every debug message below is wrapped in
       * isDebugEnabled() so the strings are only built when debug logging is on.
       */
      private static Logger mLogger =  Logger.getLogger(DistanceCalculator.class);
      
      /**
       * All methods are static, so the private constructor keeps the class from being
       * instantiated.
       */
      private DistanceCalculator()
      {}
      
      /**
       * Returns distance in kilometers between two points.
       * Each point is identified by its latitude and longitude
       * with a 'pipe symbol' as separator.
       *
       * For instance, coordinates of Mumbai would be "18.96|72.83" and 
       * coordinates of New-Delhi would be "28.61|77.20".
       * 
       * @param pCoordinatesOfA Coordinates of first point.
       * @param pCoordinatesOfB Coordinates of second point.
       * @return 	distance between points in kilometers.
       */
      public static double getDistanceInKiloMeters(String pCoordinatesOfA, String pCoordinatesOfB)
      {
        // The string form is "latitude|longitude", with latitude first. The overloads taking four
        // arguments take longitude first.
        double lAngleBetweenPoints = getAngleBetweenPoints(pCoordinatesOfA, pCoordinatesOfB);
        // Example: "18.96|72.83" and "28.61|77.20" subtend about 0.182 radians, which gives
        // roughly 1160 km.
        return getDistance(lAngleBetweenPoints, false);
      }
      
      /**
       * Returns distance in miles between two points.
       * Each point is identified by its latitude and longitude
       * with a 'pipe symbol' as separator.
       *
       * For instance coordinates of Mumbai would be "18.96|72.83" and 
       * coordinates of New-Delhi would be "28.61|77.20".
       * 
       * @param pCoordinatesOfA Coordinates of first point.
       * @param pCoordinatesOfB Coordinates of second point.
       * @return 	distance between the points in Miles.
       */
      public static double getDistanceInMiles(String pCoordinatesOfA, String pCoordinatesOfB)
      {
        double lAngleBetweenPoints = getAngleBetweenPoints(pCoordinatesOfA, pCoordinatesOfB);
        // The same two points give roughly 720 miles, because the angle is scaled by 3959 instead
        // of 6371.
        return getDistance(lAngleBetweenPoints, true);
      }
      
      /**
       * Returns distance between two points whose coordinates are
       * given by their latitutes and longitudes in kilometers.
       * @return 	distance between points in kilometers.
       */
      public static double getDistanceInKiloMeters(String pLongitudeA, String pLatitudeA, String pLongitudeB, String pLatitudeB)
      {
        // Argument order is longitude, then latitude, for each point. Swapping them gives a
        // different distance without any error.
        double lAngleBetweenPoints = getAngleBetweenPoints(pLongitudeA, pLatitudeA, pLongitudeB, pLatitudeB);
        return getDistance(lAngleBetweenPoints, false);
      }
      
      /**
       * Returns distance between two points whose coordinates are
       * given by their latitutes and longitudes in miles.
       * @return 	distance between points in miles.
       */
      public static double getDistanceInMiles(String pLongitudeA, String pLatitudeA, String pLongitudeB, String pLatitudeB)
      {
        double lAngleBetweenPoints = getAngleBetweenPoints(pLongitudeA, pLatitudeA, pLongitudeB, pLatitudeB);
        return getDistance(lAngleBetweenPoints, true);
      }
      
      /**
       * Returns distance between two points whose coordinates are
       * given by their latitutes and longitudes in kilometers.
       * @return 	distance between points in kilometers.
       */
      public static double getDistanceInKiloMeters(double pLongitudeA, double pLatitudeA, double pLongitudeB, double pLatitudeB)
      {
        // Coordinates are in decimal degrees, and no range check is made.
        double lAngleBetweenPoints = getAngleBetweenPoints(pLongitudeA, pLatitudeA, pLongitudeB, pLatitudeB);
        return getDistance(lAngleBetweenPoints, false);
      }
      
      /**
       * Returns distance between two points whose coordinates are
       * given by their latitutes and longitudes in miles.
       * @return 	distance between points in miles.
       */
      public static double getDistanceInMiles(double pLongitudeA, double pLatitudeA, double pLongitudeB, double pLatitudeB)
      {
        double lAngleBetweenPoints = getAngleBetweenPoints(pLongitudeA, pLatitudeA, pLongitudeB, pLatitudeB);
        return getDistance(lAngleBetweenPoints, true);
      }
      
      /******************** Private Methods *************/
      private static double getDistance(double pAngleBetweenPoints, boolean pIsDistanceInMiles)
      {
        // Distance on a sphere is the central angle in radians times the radius. 6371 and 3959 are
        // the mean Earth radius in kilometres and miles.
        double lDistance = 0.0;
        if (pIsDistanceInMiles)
        { 
          // Example: one degree of arc is 0.017453 radians, and 0.017453 * 3959 is about 69.1
          // miles.
          lDistance = pAngleBetweenPoints * 3959.0;
          if(mLogger.isDebugEnabled())
          {
            mLogger.debug("Distance in Miles is "+ lDistance);
          }
          
        }
        else
        {
          // Example: 0.017453 * 6371 is about 111.2 km.
          lDistance = pAngleBetweenPoints * 6371.0;
          if(mLogger.isDebugEnabled())
          {
            mLogger.debug("Distance in kilometers is "+ lDistance);
          }
        }
        return lDistance;
      }
      
      /**
       * Returns angle subtended between two points
       * 
       * @param pCoordinatesOfA Coordinates of first point.
       * @param pCoordinatesOfB Coordinates of second point.
       * @return Angle between the two points in radians
       */
      private static double getAngleBetweenPoints(String pCoordinatesOfA, String pCoordinatesOfB)
      { 
        //First is latitude, second is longitude
        double lLatitudeA = getLatitude(pCoordinatesOfA);
        // Both parts are parsed independently from the same string. A missing '|' makes
        // getLatitude throw before longitude is read.
        double lLongitudeA = getLongitude(pCoordinatesOfA);
        
        double lLatitudeB = getLatitude(pCoordinatesOfB);
        double lLongitudeB = getLongitude(pCoordinatesOfB);
      
        return getAngleBetweenPoints(lLongitudeA, lLatitudeA, lLongitudeB, lLatitudeB);
      }
      
      /**
       * Each string goes through new Double, so a non-numeric value throws NumberFormatException
       * and null throws NullPointerException.
       */
      private static double getAngleBetweenPoints(String pLongitudeA, String pLatitudeA, String pLongitudeB, String pLatitudeB)
      {
        double lLatitudeA = new Double(pLatitudeA).doubleValue();
        double lLongitudeA =  new Double(pLongitudeA).doubleValue();
        
        double lLatitudeB = new Double(pLatitudeB).doubleValue();
        double lLongitudeB = new Double(pLongitudeB).doubleValue();
      
        return getAngleBetweenPoints(lLongitudeA, lLatitudeA, lLongitudeB, lLatitudeB);
      }
      
      /**
       * Returns angle subtended between two points, in radians.
       */
      private static double getAngleBetweenPoints(double pLongitudeA, double pLatitudeA, double pLongitudeB, double pLatitudeB)
      {
      	// Math.sin and Math.cos take radians, so every degree value is converted first.
      	double lLatitudeAInRadians = getAngleInRadians(pLatitudeA);
        double lLatitudeBInRadians = getAngleInRadians(pLatitudeB);
      
        double lLongitudeAInRadians = getAngleInRadians(pLongitudeA);
        double lLongitudeBInRadians = getAngleInRadians(pLongitudeB);
        
        //Equation for two points whose longitute and latitude 
        //are known subtends an angle theta whose cosine is given by
        //Cos(theta) = Cos(latA)*Cos(latB)*Cos(longB-longA) + Sin(latA)*Sin(latB)
        double lCosOfAngle = 
          Math.cos(lLatitudeAInRadians) * Math.cos(lLatitudeBInRadians) * Math.cos(lLongitudeBInRadians - lLongitudeAInRadians)
           + Math.sin(lLatitudeAInRadians) * Math.sin(lLatitudeBInRadians);
          
      
          
        // Math.acos returns 0 to PI, so the result is the shorter arc. Identical points give 0,
        // and antipodal points give PI.
        double lAngleInRadians = Math.acos(Math.max(-1.0, Math.min(1.0, lCosOfAngle)));
      
        if(mLogger.isDebugEnabled())
        {
          mLogger.debug("cos(" + pLatitudeA + ")*cos(" + pLatitudeB + ")*cos("+(pLongitudeB - pLongitudeA) + ") + " 
                       + "sin(" + pLatitudeA+ ")*sin(" + pLatitudeB + "): " + lCosOfAngle);
      
          mLogger.debug("Angle between points in radians " + lAngleInRadians);
        }
      
        return lAngleInRadians;
      }
      
      
      //First is latitude, second is longitude
      private static double getLatitude(String pCoordinates)
      {
        // Latitude is everything before the first '|'. With no '|', indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        int lDelimiterIndex = pCoordinates.indexOf('|');
        String lLatitude =  pCoordinates.substring(0,lDelimiterIndex);
        if(mLogger.isDebugEnabled())
        {
          mLogger.debug("Latitude is " + lLatitude);
        }
        // trim() allows spaces around the separator, as in "18.96 | 72.83".
        double lLatitudeInDouble = new Double(lLatitude.trim()).doubleValue();
        return lLatitudeInDouble;
        
      }
      
      //First is latitude, second is longitude
      private static double getLongitude(String pCoordinates)
      {
        int lDelimiterIndex = pCoordinates.indexOf('|');
        // Longitude is everything after the first '|'. With no '|', the index becomes 0 and the
        // whole string is parsed.
        String lLongitude =  pCoordinates.substring(lDelimiterIndex+1, pCoordinates.length());
        if(mLogger.isDebugEnabled())
        {
          mLogger.debug("Longitude is " + lLongitude);
        }
        
        double lLongitudeInDouble = new Double(lLongitude.trim()).doubleValue();
        return lLongitudeInDouble;
        
      }
      
      /**
       * Converts angle in degrees to angle in radians
       * PI is 180 degrees.
       * @param pAngle Angle in degree.
       * @return 	Angle in radians.
       */
      private static double getAngleInRadians(double pAngle)
      {
        // Example: 180 degrees gives PI, and 90 degrees gives 1.5708.
        double lAngleInRadians = Math.PI * pAngle / 180.0;
        if(mLogger.isDebugEnabled())
        {
          mLogger.debug("Angle in radians is " + lAngleInRadians);
        }
        return lAngleInRadians;
      }

}
