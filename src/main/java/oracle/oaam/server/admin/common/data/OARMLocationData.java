/*
 * Bundles the city, state, country and IP-to-location row that describe where an address resolves,
 * fixed at construction because there are no setters. Any part may be null. toString marks a
 * missing part as " null ". getTraceDataXml instead substitutes the shared empty placeholder of
 * that type, so it contributes one entry per part, in the order city, state, country, map, inside
 * one OARMLocationData element.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMLocationData implements Serializable, TraceData{

     
        private OARMCity city;
        
        private OARMState state;
        
        private OARMCountry country;
        
        private OARMIPLocationMap ipLocationMap;
    
        /**
         * Arguments are stored as given, with no null check and no copying, so the same objects
         * stay shared with the caller.
         */
        public OARMLocationData(OARMCity aCity,
                                OARMState aState,
                                OARMCountry aCountry,
                                OARMIPLocationMap aMap) 
        {
                city = aCity;
                state = aState;
                country = aCountry;
                ipLocationMap = aMap;                        
        }
                
        public OARMCity getCity() {
                return city;
        }
        
        public OARMState getState() {
                return state;
        }
        
        public OARMCountry getCountry() {
                return country;
        }
        
        public OARMIPLocationMap getIpLocationMap() {
                return ipLocationMap;
        }
        
        public String toString() 
        {
                // Each part is printed with its own toString inside [name=...] brackets; a missing
                // state, for example, gives [state= null ].
                StringBuffer buf = new StringBuffer("OARMLocationData={");
                
                buf.append("[city=" + ( city == null ? " null " : city.toString() ) + "]");
                buf.append(", [state=" + ( state  == null ? " null " : state.toString() ) + "]");
                buf.append(", [country=" + ( country  == null ? " null " : country.toString() ) + "]");
                buf.append(", [ipLocationMap=" + ( ipLocationMap  == null ? " null " : ipLocationMap.toString() ) + "]");
                
                buf.append("}");
                
                return buf.toString() ;
        }        
        
        /**
         * Returns this object's string representation
         * between tags.
         *
         * @return string between tags
         */        
        public String getTraceDataXml()
        {
            StringBuffer buffer = new StringBuffer();
            // Falling back to the placeholder rather than skipping a missing part keeps each part
            // at a fixed position in the trace.
            if ( city != null )
            {
                buffer.append( city.getTraceDataXml() );
            }
            else
            {
                buffer.append( OARMCity.NULL_CITY.getTraceDataXml()  );
            }

            if ( state != null )
            {
                buffer.append( state.getTraceDataXml() );
            }
            else
            {
                buffer.append( OARMState.NULL_STATE.getTraceDataXml()  );
            }

            if ( country != null )
            {
                buffer.append( country.getTraceDataXml() );
            }
            else
            {
                buffer.append( OARMCountry.NULL_COUNTRY.getTraceDataXml()  );
            }

            if ( ipLocationMap != null )
            {
                buffer.append( ipLocationMap.getTraceDataXml() );
            }
            else
            {
                buffer.append( OARMIPLocationMap.NULL_IP_LOCATION_MAP.getTraceDataXml()  );
            }

            return VCryptCommonUtil.getXmlElement( "OARMLocationData", buffer ).toString();
        }     
    
}
