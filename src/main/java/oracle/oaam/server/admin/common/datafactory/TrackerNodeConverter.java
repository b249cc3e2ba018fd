/*
 * Holds a VCryptTrackerNode database bean together with its OARMTrackerNode UI form. It takes one
 * from the caller and derives the other through SessionDataFactory.INSTANCE at construction.
 * DBBeanFactory and UIBeanFactory choose which side the conversion starts from. After that, the
 * getters hand back the stored pair and the primary key of the database bean.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VCryptTrackerNode;

import oracle.oaam.server.admin.common.data.OARMTrackerNode;

public class TrackerNodeConverter extends AbstractBeanConverter {
    VCryptTrackerNode dbBean = null;
    OARMTrackerNode uiBean = null;

    public static class DBBeanFactory extends Factory<VCryptTrackerNode> {

        @Override
        public AbstractBeanConverter create(VCryptTrackerNode bean) {
            return new TrackerNodeConverter(bean);
        }

    }

    public static class UIBeanFactory extends Factory<OARMTrackerNode> {

        @Override
        public AbstractBeanConverter create(OARMTrackerNode bean) {
            return new TrackerNodeConverter(bean);
        }

    }

    public TrackerNodeConverter(OARMTrackerNode uiBean) {
        this.uiBean = uiBean;
        this.dbBean = SessionDataFactory.INSTANCE.getTrackerNodeDBBean(uiBean);
    }

    public TrackerNodeConverter(VCryptTrackerNode dbBean) {
        this.dbBean = dbBean;
        this.uiBean = SessionDataFactory.INSTANCE.getTrackerNodeUIBean(dbBean);
    }

    public Object getDBBean() {
        return dbBean;
    }

    public Long getPKId() {
        return dbBean.getPKId();
    }

    public Object getUIBean() {
        return uiBean;
    }
}
