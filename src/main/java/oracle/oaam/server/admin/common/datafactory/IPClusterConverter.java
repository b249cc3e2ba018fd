/*
 * Pairs an IP cluster's database bean with its UI bean. The UI type lives in the groups data
 * package rather than the common one. Either side can start a converter, and the constructor fills
 * in the other side through SessionDataFactory.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VIPCluster;

import oracle.oaam.server.admin.groups.data.OARMIPCluster;

public class IPClusterConverter extends AbstractBeanConverter {
	VIPCluster dbBean;
	OARMIPCluster uiBean;
	public static class DBBeanFactory extends AbstractBeanConverter.Factory<VIPCluster> {
		@Override
        public AbstractBeanConverter create(VIPCluster bean) {
            return new IPClusterConverter(bean);
        }
	}
	
	public static class UIBeanFactory extends AbstractBeanConverter.Factory<OARMIPCluster> {
		@Override
        public AbstractBeanConverter create(OARMIPCluster bean) {
            return new IPClusterConverter(bean);
        }
	}
	
	/**
	 * The DB bean derived here is the source of getPKId for converters built from the UI side.
	 */
	public IPClusterConverter(OARMIPCluster uiBean) {
		this.uiBean = uiBean;
		dbBean = SessionDataFactory.INSTANCE.getIPClusterDBBean(uiBean);
	}
	
	public IPClusterConverter(VIPCluster dbBean) {
		this.dbBean = dbBean;
		uiBean = SessionDataFactory.INSTANCE.getIPClusterUIBean(dbBean);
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
