/*
 * Stand-in for the application server's web service annotation (oracle.webservices.annotations),
 * which cannot be had. It only describes the service; the services are published by Axis from
 * server-config.wsdd.
 */
package oracle.webservices.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PortableWebService {
    String name() default "";

    String serviceName() default "";

    String targetNamespace() default "";

    String endpointInterface() default "";
}
