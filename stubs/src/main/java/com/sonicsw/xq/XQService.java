/*
 * Stand-in for the ESB container's service interface: the project implements it; the container calls init, service and destroy (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public interface XQService {

	void init(XQInitContext initialContext) throws XQServiceException;

	void service(XQServiceContext ctx) throws XQServiceException;

	void destroy();
}
