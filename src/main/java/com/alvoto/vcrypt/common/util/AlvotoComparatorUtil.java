/*
 * Sorts VValueList objects by list name through comparators handed out by a lazily created
 * singleton. getInstance builds the one instance under a lock, and
 * getVValueListComparator4ListName caches one comparator per sort direction in a map, so callers
 * asking twice for the same direction get the same object.
 */
package com.alvoto.vcrypt.common.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Comparator;
import java.util.HashMap;

public class AlvotoComparatorUtil
{
	private static Logger mLogger = Logger.getLogger(AlvotoComparatorUtil.class);
	private static Object mLock = new Object();
	private static AlvotoComparatorUtil mThisInstance = null;

	private HashMap mComparatorMap = null;

	private AlvotoComparatorUtil()
	{
		mComparatorMap = new HashMap();
	}

	public static AlvotoComparatorUtil getInstance()
	{
		if( mThisInstance == null )
		{
			synchronized(mLock)
			{
				if( mThisInstance == null )
				{
					mThisInstance = new AlvotoComparatorUtil();
				}
			}
		}
		return mThisInstance;
	}

	public Comparator getVValueListComparator4ListName( boolean pIsAscending )
	{
		// The key holds the direction, e.g. "VValueList4ListName-true" for ascending, so at most
		// two comparators are stored.
		String lKey = "VValueList4ListName-" + pIsAscending;
		Object lComparatorObj = mComparatorMap.get( lKey );
		if( lComparatorObj == null )
		{
			lComparatorObj = new VValueListComparator4ListName( pIsAscending );
			mComparatorMap.put( lKey, lComparatorObj);
		}
		return ( ( Comparator ) lComparatorObj );
	}

	private class VValueListComparator4ListName implements Comparator
	{
		private boolean mIsAscending = true;

		VValueListComparator4ListName( boolean pIsAscending )
		{
			mIsAscending = pIsAscending;
		}

		@Override
		public int compare( Object pO1, Object pO2 )
		{
		   int returnVal = 0;

		   // Objects that are not both VValueList compare as equal, 0, after a warning.
		   if( pO1 instanceof VValueList && pO2 instanceof VValueList)
		   {
			  String lOne = ( ( VValueList ) pO1 ).getListName();
			  String lTwo = ( ( VValueList ) pO2 ).getListName();
			  // A null or empty name sorts before all others in ascending order and after them in
			  // descending order; two such names compare as equal.
			  boolean lOneEmpty = StringUtil.isEmpty( lOne );
			  boolean lTwoEmpty = StringUtil.isEmpty( lTwo );
			  if( ( !lOneEmpty ) && ( !lTwoEmpty ))
			  {
				  returnVal = ( mIsAscending ) ? lOne.compareTo( lTwo )
						  				   		: lTwo.compareTo( lOne ) ;
			  }
			  else if( lOneEmpty != lTwoEmpty )
			  {
				  // Example: ascending with lOne empty and lTwo "x" gives true == true, so -1 puts
				  // the empty name first; descending gives 1.
				  returnVal = ( lOneEmpty == mIsAscending ) ? -1 : 1;
			  }
		   }
		   else
		   {
			  AlvotoComparatorUtil.mLogger.warn( "Incompatible Objects For VValueListComparator." );
		   }
		   return returnVal;
		}
	}

}
