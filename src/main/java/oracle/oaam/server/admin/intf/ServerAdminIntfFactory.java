/*
 * Holds one eagerly built factory instance, reached through getInstance, that hands out
 * CustomerCareManager implementations.
 */
package oracle.oaam.server.admin.intf;

import java.io.Serializable;

import oracle.oaam.server.admin.cases.impl.CustomerCareManagerImpl;

public class ServerAdminIntfFactory implements Serializable  {

  private static final long serialVersionUID = 8851208214500110060L;

  private static final ServerAdminIntfFactory INSTANCE = new ServerAdminIntfFactory();

  private ServerAdminIntfFactory() {
  }

  public static ServerAdminIntfFactory getInstance() {
    return INSTANCE;
  }

  public CustomerCareManager getCustomerCareManager(){
    // Each call builds a new manager, so callers share no manager state through this factory.
    return new CustomerCareManagerImpl();
  }
}
