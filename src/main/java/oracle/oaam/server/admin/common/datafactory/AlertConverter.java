/*
 * Pairs a database alert bean with its UI form. Only a database-side factory exists, so an alert
 * converter is always built from the DB bean, and its UI bean is fetched once in the constructor.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VAlert;

import oracle.oaam.server.admin.common.data.OARMAlert;

public class AlertConverter extends AbstractBeanConverter {
	VAlert dbBean;
	OARMAlert uiBean;
	public static class DBBeanFactory extends AbstractBeanConverter.Factory<VAlert> {
		@Override
        public AbstractBeanConverter create(VAlert bean) {
            return new AlertConverter(bean);
        }
	}	
	
	public AlertConverter(VAlert dbBean) {
		this.dbBean = dbBean;
		uiBean = SessionDataFactory.INSTANCE.getAlertUIBean(dbBean);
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
