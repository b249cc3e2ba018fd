/*
 * Wraps a city in its database and UI forms. Each of the two factories feeds one constructor,
 * which keeps the given bean and derives its counterpart through SessionDataFactory, so the
 * converter is complete once built.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VCity;

import oracle.oaam.server.admin.common.data.OARMCity;

public class CityConverter extends AbstractBeanConverter {
	VCity dbBean;
	OARMCity uiBean;
	public static class DBBeanFactory extends AbstractBeanConverter.Factory<VCity> {
		@Override
        public AbstractBeanConverter create(VCity bean) {
            return new CityConverter(bean);
        }
	}
	
	public static class UIBeanFactory extends AbstractBeanConverter.Factory<OARMCity> {
		@Override
        public AbstractBeanConverter create(OARMCity bean) {
            return new CityConverter(bean);
        }
	}
	
	/**
	 * Starting from the UI side, the primary key later returned by getPKId depends on the DB bean
	 * obtained here.
	 */
	public CityConverter(OARMCity uiBean) {
		this.uiBean = uiBean;
		dbBean = SessionDataFactory.INSTANCE.getCityDBBean(uiBean);
	}
	
	public CityConverter(VCity dbBean) {
		this.dbBean = dbBean;
		uiBean = SessionDataFactory.INSTANCE.getCityUIBean(dbBean);
	}
	
	@Override
	public Object getDBBean() {
		return this.dbBean;
	}

	@Override
	public Long getPKId() {
		return this.dbBean.getPKId();
	}

	@Override
	public Object getUIBean() {
		return this.uiBean;
	}

}
