/*
 * Pairs a VValueList database bean with an OARMGroup UI bean, deriving the missing side with a
 * fresh ValueListFactory rather than SessionDataFactory. That factory returns null for null input,
 * so a converter built from null holds null on both sides.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VValueList;

import oracle.oaam.server.admin.common.data.OARMGroup;

public class ValueListConverter extends AbstractBeanConverter {

    VValueList dbBean = null;
    OARMGroup uiBean = null;

    public static class DBBeanFactory extends Factory<VValueList> {

        @Override
        public AbstractBeanConverter create(VValueList bean) {
            return new ValueListConverter(bean);
        }

    }

    public static class UIBeanFactory extends Factory<OARMGroup> {

        @Override
        public AbstractBeanConverter create(OARMGroup bean) {
            return new ValueListConverter(bean);
        }

    }

    public ValueListConverter(OARMGroup uiBean) {
        this.uiBean = uiBean;
        this.dbBean = new ValueListFactory().getValueListDBBean(uiBean);
    }

    public ValueListConverter(VValueList dbBean) {
        this.dbBean = dbBean;
        this.uiBean = new ValueListFactory().getValueListUIBean(dbBean);
    }

    public Object getDBBean() {
        return dbBean;
    }

    /**
     * Delegates to the database bean, so a converter whose dbBean is null cannot answer this call.
     */
    public Long getPKId() {
        return dbBean.getPKId();
    }

    public Object getUIBean() {
        return uiBean;
    }

}
