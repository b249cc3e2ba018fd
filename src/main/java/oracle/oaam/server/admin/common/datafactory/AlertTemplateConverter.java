/*
 * Keeps an alert template in both its database and UI forms. Either factory hands its bean to the
 * matching constructor, which stores it and asks SessionDataFactory for the other form. Both
 * fields are therefore set at construction, and the getters only return them.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VAlertTemplate;

import oracle.oaam.server.admin.common.data.OARMAlertTemplate;

public class AlertTemplateConverter extends AbstractBeanConverter {
	VAlertTemplate dbBean;
	OARMAlertTemplate uiBean;
	public static class DBBeanFactory extends AbstractBeanConverter.Factory<VAlertTemplate> {
		@Override
        public AbstractBeanConverter create(VAlertTemplate bean) {
            return new AlertTemplateConverter(bean);
        }
	}
	
	public static class UIBeanFactory extends AbstractBeanConverter.Factory<OARMAlertTemplate> {
		@Override
        public AbstractBeanConverter create(OARMAlertTemplate bean) {
            return new AlertTemplateConverter(bean);
        }
	}
	public AlertTemplateConverter(OARMAlertTemplate uiBean) {
		this.uiBean = uiBean;
		dbBean = SessionDataFactory.INSTANCE.getAlertTemplateDBBean(uiBean);
	}

	public AlertTemplateConverter(VAlertTemplate dbBean) {
		this.dbBean = dbBean;
		uiBean = SessionDataFactory.INSTANCE.getAlertTemplateUIBean(dbBean);
	}

	
	@Override
	public Object getDBBean() {
		return this.dbBean;
	}

	@Override
	public Long getPKId() {
		// The key is read from the DB bean even when the converter started from a UI bean; in that
		// case it is the bean SessionDataFactory supplied.
		return this.dbBean.getPKId();
	}

	@Override
	public Object getUIBean() {
		return this.uiBean;
	}

}
