/*
 * Holds a country as a database bean and a UI bean. A converter can be created from either: the
 * bean passed in is stored as is, and the other is looked up in SessionDataFactory during
 * construction.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VCountry;

import oracle.oaam.server.admin.common.data.OARMCountry;

public class CountryConverter extends AbstractBeanConverter {
	VCountry dbBean;
	OARMCountry uiBean;
	public static class DBBeanFactory extends AbstractBeanConverter.Factory<VCountry> {
		@Override
        public AbstractBeanConverter create(VCountry bean) {
            return new CountryConverter(bean);
        }
	}
	
	public static class UIBeanFactory extends AbstractBeanConverter.Factory<OARMCountry> {
		@Override
        public AbstractBeanConverter create(OARMCountry bean) {
            return new CountryConverter(bean);
        }
	}
	
	public CountryConverter(OARMCountry uiBean) {
		this.uiBean = uiBean;
		dbBean = SessionDataFactory.INSTANCE.getCountryDBBean(uiBean);
	}
	
	public CountryConverter(VCountry dbBean) {
		this.dbBean = dbBean;
		uiBean = SessionDataFactory.INSTANCE.getCountryUIBean(dbBean);
	}
	
	@Override
	public Object getDBBean() {
		return this.dbBean;
	}

	/**
	 * Always taken from the DB form, so it reflects the derived bean when the converter was
	 * created from an OARMCountry.
	 */
	@Override
	public Long getPKId() {
		return this.dbBean.getPKId();
	}

	@Override
	public Object getUIBean() {
		return this.uiBean;
	}

}
