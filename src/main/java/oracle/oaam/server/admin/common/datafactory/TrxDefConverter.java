/*
 * Couples a VTTrxDef database bean with an OARMTrxDef UI bean. The constructor given one of them
 * derives the other via SessionDataFactory.INSTANCE, and the two nested factories map each bean
 * type to the matching constructor.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VTTrxDef;

import oracle.oaam.server.admin.common.data.OARMTrxDef;

public class TrxDefConverter extends AbstractBeanConverter {

    VTTrxDef dbBean = null;
    OARMTrxDef uiBean = null;

    public static class DBBeanFactory extends Factory<VTTrxDef> {

        @Override
        public AbstractBeanConverter create(VTTrxDef bean) {
            return new TrxDefConverter(bean);
        }

    }

    public static class UIBeanFactory extends Factory<OARMTrxDef> {

        @Override
        public AbstractBeanConverter create(OARMTrxDef bean) {
            return new TrxDefConverter(bean);
        }

    }

    public TrxDefConverter(OARMTrxDef uiBean) {
        this.uiBean = uiBean;
        this.dbBean = SessionDataFactory.INSTANCE.getTrxDefDBBean(uiBean);
    }

    public TrxDefConverter(VTTrxDef dbBean) {
        this.dbBean = dbBean;
        this.uiBean = SessionDataFactory.INSTANCE.getTrxDefUIBean(dbBean);
    }

    public Object getDBBean() {
        return dbBean;
    }

    /**
     * The key always comes from the database-side bean, even when the converter was built from the
     * UI bean, so a derived dbBean must be non-null.
     */
    public Long getPKId() {
        return dbBean.getPKId();
    }

    public Object getUIBean() {
        return uiBean;
    }

}
