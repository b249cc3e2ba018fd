/*
 * Pairs a VState database bean with its OARMState UI counterpart. Whichever bean a constructor
 * receives is kept, and the other is derived from it through SessionDataFactory.INSTANCE, so both
 * getters return a matched pair. The nested factories let callers build a converter starting from
 * either side.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VState;

import oracle.oaam.server.admin.common.data.OARMState;

public class StateConverter extends AbstractBeanConverter {

    VState dbBean = null;
    OARMState uiBean = null;

    public static class DBBeanFactory extends Factory<VState> {

        @Override
        public AbstractBeanConverter create(VState bean) {
            return new StateConverter(bean);
        }

    }

    public static class UIBeanFactory extends Factory<OARMState> {

        @Override
        public AbstractBeanConverter create(OARMState bean) {
            return new StateConverter(bean);
        }

    }

    public StateConverter(OARMState uiBean) {
        this.uiBean = uiBean;
        this.dbBean = SessionDataFactory.INSTANCE.getStateDBBean(uiBean);
    }

    public StateConverter(VState dbBean) {
        this.dbBean = dbBean;
        this.uiBean = SessionDataFactory.INSTANCE.getStateUIBean(dbBean);
    }

    public Object getDBBean() {
        return dbBean;
    }

    /**
     * Reads the key from the database-side bean, so this needs dbBean to be non-null even when the
     * converter started from the UI bean.
     */
    public Long getPKId() {
        return dbBean.getPKId();
    }

    public Object getUIBean() {
        return uiBean;
    }

}
