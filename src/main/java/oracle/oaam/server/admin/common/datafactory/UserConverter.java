/*
 * Wraps a VCryptUser database bean and derives its OARMUser UI form through
 * SessionDataFactory.INSTANCE. Unlike the other converters here, only a database-side factory and
 * constructor exist, so conversion runs one way: from the stored user to the UI bean.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VCryptUser;

import oracle.oaam.server.admin.common.data.OARMUser;

public class UserConverter extends AbstractBeanConverter {

    VCryptUser dbBean = null;
    OARMUser uiBean = null;

    public static class DBBeanFactory extends Factory<VCryptUser> {

        @Override
        public AbstractBeanConverter create(VCryptUser bean) {
            return new UserConverter(bean);
        }

    }

    public UserConverter(VCryptUser dbBean) {
        this.dbBean = dbBean;
        this.uiBean = SessionDataFactory.INSTANCE.getUserUIBean(dbBean);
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
