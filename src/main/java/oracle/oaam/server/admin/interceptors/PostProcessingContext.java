package oracle.oaam.server.admin.interceptors;

import java.util.Date;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMResponse;

/**
 * This class represents the context to be passed to postProcess method
 */

public class PostProcessingContext {
	private OARMClientContext clientContext;
	private OARMResponse preResponse;
	private OARMResponse outResponse;
	private Date methodStartTime;
	private Date methodEndTime;
	private PreProcessingContext preContext;


	/**
	 * The pre-processing context, both responses and both times are stored as given, with no null
	 * checks.
	 */
	public PostProcessingContext(PreProcessingContext preContext,
			OARMClientContext clientContext, OARMResponse preResponse,
			OARMResponse response, Date methodStartTime, Date methodEndTime) {
		this.preContext = preContext;
		this.preResponse = preResponse;
		this.clientContext = clientContext;
		this.outResponse = response;
		this.methodStartTime = methodStartTime;
		this.methodEndTime = methodEndTime;
	}


	/**
	 * @return the clientContext
	 */
	public OARMClientContext getClientContext() {
		return clientContext;
	}


	/**
	 * @return the response from preProcess method
	 */
	public OARMResponse getPreResponse() {
		return preResponse;
	}


	/**
	 * Changes the response from method invocation
	 * 
	 * @param newResponse Response to replace with outResponse
	 */
	public void setOutResponse(OARMResponse newResponse) {
		// Later calls to getOutResponse return this replacement.
		this.outResponse = newResponse;
	}


	/**
	 * @return the response from method invocation
	 */
	public OARMResponse getOutResponse() {
		return outResponse;
	}


	/**
	 * @return The PreProcessingContext passed to this PostProcessingContext
	 *         object's constructor
	 */
	public PreProcessingContext getPreProcessingContext() {
		return preContext;

	}

	/**
	 * @return The time when the method execution started
	 */
	public Date getMethodStartTime() {
		return methodStartTime;
	}


	/**
	 * @return The time when the method execution ended
	 */
	public Date getMethodEndTime() {
		return methodEndTime;
	}


	/**
	 * Returns the time taken to execute the method in milliseconds
	 * 
	 * @return The duration of method execution in milliseconds
	 */
	public long getMethodDuration() {
		// Throws if either time is null; for example, 1500 minus 1200 gives 300 ms.
		return methodEndTime.getTime() - methodStartTime.getTime();
	}

}
