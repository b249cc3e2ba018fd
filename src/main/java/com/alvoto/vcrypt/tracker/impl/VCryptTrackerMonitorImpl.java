/*
 * Routes each tracker API call through a named monitor interceptor before it reaches a real
 * tracker. Every public method captures its arguments in an anonymous MonitoredAction whose
 * perform() calls the same-named method on the single VCryptTrackerImpl held by the instance. It
 * then looks up an interceptor with MonitorInterceptor.acquireMonitorInterceptor, runs the action
 * through performActionNoFingerprint with a fixed label, and casts the returned Object to its own
 * declared return type. The three name-value profile methods use the "VCryptNameValueProfile"
 * interceptor and all other methods use "TrackerXmlMonitor". No method here inspects or changes
 * arguments or results.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.vcrypt.common.data.OAAMDeviceFingerprintData;
import com.alvoto.vcrypt.common.data.OAAMIPData;
import com.alvoto.vcrypt.common.data.OAAMSessionData;
import com.alvoto.vcrypt.common.data.OAAMUserData;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesRequestData;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesResultData;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.data.TransactionUpdateRequestData;
import com.alvoto.vcrypt.tracker.data.UserDevice;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;
import com.alvoto.vcrypt.tracker.util.CookieSet;

import java.util.Date;
import java.util.List;
import java.util.Map;

// This is the monitor implementation for the VCryptTracker. Each API exposed by the VCryptImpl, must
// have a corresponding monitor method.

public class VCryptTrackerMonitorImpl implements VCryptTracker {
	/**
	 * Every method forwards to this one delegate, which is built together with the monitor
	 * instance, so all calls made through the same monitor share it.
	 */
	VCryptTrackerImpl vcryptTracker = new  VCryptTrackerImpl();

	/**
	 * The result is whatever the delegate returned, as handed back by the interceptor under the
	 * label TrackerAPI.IsDeviceMarkedSafe.
	 */
	public VCryptBooleanResponse IsDeviceMarkedSafe(final String requestId) {

		// requestId is final so this anonymous class can capture it. The delegate is not called on
		// this line; it runs only if and when the interceptor calls perform().
		MonitoredAction executeRequest = new MonitoredAction() {

			public Object perform() {
				return vcryptTracker.IsDeviceMarkedSafe(requestId);
			}

		};

		// The interceptor is looked up by name on every call instead of being kept in a field.
		// Every tracker method in this class uses this same name, except the three name-value
		// profile methods.
		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// The cast throws ClassCastException if the interceptor returns anything other than a
		// VCryptBooleanResponse. A null result passes through the cast unchanged and reaches the
		// caller as null.
		VCryptBooleanResponse result = (VCryptBooleanResponse) monitorInt
				.performActionNoFingerprint("TrackerAPI.IsDeviceMarkedSafe",
						executeRequest);
		return (VCryptBooleanResponse) result;
	}


	/**
	 * Same wrap-and-forward shape as above, reported under the label
	 * TrackerAPI.clearSafeDeviceList.
	 */
	public VCryptResponse clearSafeDeviceList(final String requestId) {

		MonitoredAction executeRequest = new MonitoredAction() {

			public Object perform() {
				return vcryptTracker.clearSafeDeviceList(requestId);
			}

		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// The label string is the only per-method value the interceptor receives besides the
		// action, so it should stay distinct from the labels of unrelated calls.
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint("TrackerAPI.clearSafeDeviceList",
						executeRequest);
		return (VCryptResponse) result;
	}


	/**
	 * Thirteen-argument overload without a request time. Each argument reaches the delegate in the
	 * same position, so a change to this parameter list must be mirrored in the perform() call
	 * below.
	 */
	public CookieSet handleTrackerRequest(final String requestId,
			final String remoteIPAddr, final String remoteHost,
			final String secureCookie, final int secureClientType,
			final String secureClientVersion, final String digitalCookie,
			final int digitalClientType, final String digitalClientVersion,
			final int fingerPrintType, final String fingerPrint, final int fingerPrintType2,
			final String fingerPrint2) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						// Arguments are passed by position, and many share the types String or
						// int. Swapping two of them would still compile and would silently send
						// values to the wrong delegate parameter.
						return vcryptTracker.handleTrackerRequest(requestId,
								remoteIPAddr, remoteHost, secureCookie,
								secureClientType, secureClientVersion,
								digitalCookie, digitalClientType,
								digitalClientVersion, fingerPrintType, fingerPrint, fingerPrintType2, fingerPrint2);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// Both handleTrackerRequest overloads report under TrackerAPI.handleTrackerRequest, so
		// anything keyed on the label alone groups them together.
		CookieSet result = (CookieSet) monitorInt.performActionNoFingerprint(
				"TrackerAPI.handleTrackerRequest", executeRequest);
		return (CookieSet) result;
	}

	/**
	 * Overload with requestTime as the second parameter, forwarded in that same position. Its
	 * digitalSigCookie parameter fills the slot that the other overload names digitalCookie.
	 */
	public CookieSet handleTrackerRequest(final String requestId,
			final Date requestTime, final String remoteIPAddr,
			final String remoteHost, final String secureCookie,
			final int secureClientType, final String secureClientVersion,
			final String digitalSigCookie, final int digitalClientType,
			final String digitalClientVersion, final int fingerPrintType, final String fingerPrint, final int fingerPrintType2,
			final String fingerPrint2) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						// Fourteen arguments go to the delegate in declaration order. As in the
						// other overload, the String and int parameters lie next to each other and
						// could be swapped without a compile error.
						return vcryptTracker.handleTrackerRequest(requestId,
								requestTime, remoteIPAddr, remoteHost,
								secureCookie, secureClientType,
								secureClientVersion, digitalSigCookie,
								digitalClientType, digitalClientVersion,
								fingerPrintType, fingerPrint, fingerPrintType2, fingerPrint2);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		CookieSet result = (CookieSet) monitorInt.performActionNoFingerprint(
				"TrackerAPI.handleTrackerRequest", executeRequest);
		return (CookieSet) result;
	}

	/**
	 * contextMap is passed to the delegate as the same array reference. Java does not copy it, and
	 * this wrapper never checks it, so a null or empty array reaches the delegate as given.
	 */
	public VCryptResponse handleTransactionLog(final String requestId,
			final Map[] contextMap) {

		MonitoredAction executeRequest = new MonitoredAction() {

			public Object perform() {
				return vcryptTracker.handleTransactionLog(requestId,
						contextMap);
			}

		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// All three handleTransactionLog overloads share the label
		// TrackerAPI.handleTransactionLog.
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.handleTransactionLog", executeRequest);
		return (VCryptResponse) result;

	}

	/**
	 * Adds requestTime ahead of the context maps. A null Date is passed through untouched.
	 */
	public VCryptResponse handleTransactionLog(final String requestId,
			final Date requestTime, final Map[] contextMap) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.handleTransactionLog(requestId,
								requestTime, contextMap);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.handleTransactionLog", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * status is a boxed Integer, so a null status is forwarded to the delegate rather than failing
	 * in this wrapper.
	 */
	public VCryptResponse handleTransactionLog(final String requestId,
			final Date requestTime, final Integer status,
			final Map[] contextMap) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.handleTransactionLog(requestId,
								requestTime, status, contextMap);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.handleTransactionLog", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * Forwards init under the label TrackerAPI.init. The wrapper holds no state of its own that
	 * needs setting up first.
	 */
	public VCryptResponse init(final String requestId) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.init(requestId);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint("TrackerAPI.init", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * The only method here with a primitive return, so it has to turn the interceptor's Object
	 * back into a boolean.
	 */
	public boolean markDeviceSafe(final String requestId, final boolean isSafe) {

		MonitoredAction executeRequest = new MonitoredAction() {

			public Object perform() {
				// The delegate's boolean is autoboxed to Boolean, because perform() returns
				// Object.
				return vcryptTracker.markDeviceSafe(requestId, isSafe);
			}

		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// The cast expects a Boolean. Any other non-null type throws ClassCastException.
		Boolean result = (Boolean) monitorInt.performActionNoFingerprint(
				"TrackerAPI.markDeviceSafe", executeRequest);
		// Unboxing throws NullPointerException if the interceptor returned null, whereas the
		// object-returning methods here would just return null.
		return result.booleanValue();
	}

	/**
	 * transactionId and status are primitives, so they cannot be null and are captured by value
	 * when the anonymous class is created.
	 */
	public VCryptResponse processPatternAnalysis(final String requestId,
			final long transactionId, final int status,
			final String transactionType) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.processPatternAnalysis(requestId,
								transactionId, status, transactionType);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// Reported under TrackerAPI.processPatternAnalysis.
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.processPatternAnalysis", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * First of five updateAuthStatus overloads. All five, including the one that takes
	 * OAAMSessionData, report under the label TrackerAPI.updateAuthStatus.
	 */
	public VCryptResponse updateAuthStatus(final String requestId,
			final int resultStatus, final int clientType,
			final String clientVersion) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateAuthStatus(requestId,
								resultStatus, clientType, clientVersion);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateAuthStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * Same as the four-argument form, with analyzePatterns appended and forwarded last.
	 */
	public VCryptResponse updateAuthStatus(final String requestId,
			final int resultStatus, final int clientType,
			final String clientVersion, final boolean analyzePatterns) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateAuthStatus(requestId,
								resultStatus, clientType, clientVersion,
								analyzePatterns);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateAuthStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * requestTime comes second and analyzePatterns comes last, matching the delegate's parameter
	 * order.
	 */
	public VCryptResponse updateAuthStatus(final String requestId,
			final Date requestTime, final int resultStatus,
			final int clientType, final String clientVersion,
			final boolean analyzePatterns) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateAuthStatus(requestId,
								requestTime, resultStatus, clientType,
								clientVersion, analyzePatterns);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateAuthStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * Takes requestTime but no analyzePatterns flag. Only the parameter list picks which delegate
	 * overload runs.
	 */
	public VCryptResponse updateAuthStatus(final String requestId,
			final Date requestTime, final int resultStatus,
			final int clientType, final String clientVersion) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateAuthStatus(requestId,
								requestTime, resultStatus, clientType,
								clientVersion);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateAuthStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * Sixteen-argument overload without a request time. The int parameter named result holds a
	 * value passed in to the delegate, not the value this method returns.
	 */
	public CookieSet updateLog(final String requestId, 
			final String remoteIPAddr,
			final String remoteHost, final String secureCookie,
			final String digitalCookie, final String groupId,
			final String userId, final String loginId, final boolean isSecure,
			final int result, final int clientType,
			final String clientVersion, final int fingerPrintType,
			final String fingerPrint, final int fingerPrintType2,
			final String fingerPrint2) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						// resultStatus is not used here: the delegate receives the int parameter
						// result in the tenth position. The order must match the delegate's
						// signature exactly, because the String and int neighbours are not
						// type-checked against each other.
						return vcryptTracker.updateLog(requestId,
								remoteIPAddr, remoteHost, secureCookie,
								digitalCookie, groupId, userId, loginId,
								isSecure, result, clientType, clientVersion,
								fingerPrintType, fingerPrint,
								fingerPrintType2, fingerPrint2);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// The local is named resultCookies because result is already a parameter of this method,
		// and Java rejects a local that redeclares a parameter name.
		CookieSet resultCookies = (CookieSet) monitorInt
				.performActionNoFingerprint("TrackerAPI.updateLog",
						executeRequest);
		return (CookieSet) resultCookies;
	}

	/**
	 * Same as the overload above, with requestTime inserted second, for seventeen arguments in
	 * all. Both updateLog overloads share the label TrackerAPI.updateLog.
	 */
	public CookieSet updateLog(final String requestId, final Date requestTime,
			final String remoteIPAddr, final String remoteHost,
			final String secureCookie, 
			final String digitalCookie, final String groupId,
			final String userId, final String loginId, final boolean isSecure,
			final int result, final int clientType,
			final String clientVersion, final int fingerPrintType,
			final String fingerPrint, final int fingerPrintType2,
			final String fingerPrint2) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						// requestTime is forwarded right after requestId, and the other arguments
						// keep their relative order from the shorter overload.
						return vcryptTracker.updateLog(requestId,
								requestTime, remoteIPAddr, remoteHost,
								secureCookie, digitalCookie, groupId,
								userId, loginId, isSecure, result, clientType,
								clientVersion, fingerPrintType, fingerPrint,
								fingerPrintType2, fingerPrint2);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		CookieSet resultCookies = (CookieSet) monitorInt
				.performActionNoFingerprint("TrackerAPI.updateLog",
						executeRequest);
		return (CookieSet) resultCookies;
	}

	/**
	 * First of six updateTransactionStatus overloads, all reported under
	 * TrackerAPI.updateTransactionStatus. They differ only in whether they carry requestTime,
	 * context maps and the analyzePatterns flag.
	 */
	public VCryptResponse updateTransactionStatus(final String requestId, final long transactionId,
			final int status) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptTracker.updateTransactionStatus(requestId, transactionId, status);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateTransactionStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * Adds analyzePatterns as the last argument.
	 */
	public VCryptResponse updateTransactionStatus(final String requestId,
			final long transactionId, final int status,
			final boolean analyzePatterns) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateTransactionStatus(requestId,
								transactionId, status, analyzePatterns);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateTransactionStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * requestTime sits between requestId and transactionId here. A caller moving between overloads
	 * must follow each one's own order.
	 */
	public VCryptResponse updateTransactionStatus(final String requestId,
			final Date requestTime, final long transactionId,
			final int status) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateTransactionStatus(requestId,
								requestTime, transactionId, status);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateTransactionStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * contextMap is passed on as the same array reference. A null array is not rejected here.
	 */
	public VCryptResponse updateTransactionStatus(final String requestId,
			final long transactionId, final int status,
			final Map[] contextMap) {

		MonitoredAction executeRequest = new MonitoredAction() {

			public Object perform() {
				return vcryptTracker.updateTransactionStatus(requestId, transactionId, status, contextMap);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateTransactionStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * Combines requestTime with contextMap. The argument order is requestId, requestTime,
	 * transactionId, status, contextMap.
	 */
	public VCryptResponse updateTransactionStatus(final String requestId,
			final Date requestTime, final long transactionId,
			final int status, final Map[] contextMap) {

		MonitoredAction executeRequest = new MonitoredAction() {

			public Object perform() {
				return vcryptTracker.updateTransactionStatus(requestId, requestTime, transactionId, status,contextMap);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateTransactionStatus", executeRequest);
		return (VCryptResponse) result;
	}

	/**
	 * The fullest form: every optional piece of the other overloads, forwarded in declaration
	 * order.
	 */
	public VCryptResponse updateTransactionStatus(final String requestId,
			final Date requestTime, final long transactionId,
			final int status, final Map[] contextMap,
			final boolean analyzePatterns) {

		MonitoredAction executeRequest = new MonitoredAction() {

					public Object perform() {
						return vcryptTracker.updateTransactionStatus(requestId,
								requestTime, 
								transactionId, status, contextMap,
								analyzePatterns);
					}
				};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint(
						"TrackerAPI.updateTransactionStatus", executeRequest);
		return (VCryptResponse) result;
	}

    /**
     * Takes a single request object instead of loose arguments. The object reference itself goes
     * to the delegate.
     */
    public VCryptResponse createTransaction(final TransactionCreateRequestData transactionCreateRequestData) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptTracker.createTransaction(transactionCreateRequestData);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint("TrackerAPI.createTransaction", executeRequest);
		return (VCryptResponse) result;
    }

    /**
     * Batch form of createTransaction. The array is forwarded as one argument, so the interceptor
     * sees one monitored call for the whole batch, not one per element.
     */
    public VCryptResponse[] createTransactions(final TransactionCreateRequestData[] transactionCreateRequestDataList) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptTracker.createTransactions(transactionCreateRequestDataList);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		// The cast succeeds only if the runtime array is a VCryptResponse[] or an array of a
		// subtype. An Object[] holding responses would throw ClassCastException, and null passes
		// through.
		VCryptResponse[] result = (VCryptResponse[]) monitorInt
				.performActionNoFingerprint("TrackerAPI.createTransactions", executeRequest);
		return (VCryptResponse[]) result;
    }

    /**
     * Single-request update, reported under TrackerAPI.updateTransaction.
     */
    public VCryptResponse updateTransaction(final TransactionUpdateRequestData transactionUpdateRequestData) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptTracker.updateTransaction(transactionUpdateRequestData);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse result = (VCryptResponse) monitorInt
				.performActionNoFingerprint("TrackerAPI.updateTransaction", executeRequest);
		return (VCryptResponse) result;
    }

    /**
     * Batch update. As with createTransactions, the whole array is one monitored call, and the
     * result must come back as a VCryptResponse[].
     */
    public VCryptResponse[] updateTransactions(final TransactionUpdateRequestData[] transactionUpdateRequestList) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptTracker.updateTransactions(transactionUpdateRequestList);
			}
		};

		IMonitorInterceptor monitorInt = MonitorInterceptor
				.acquireMonitorInterceptor("TrackerXmlMonitor");
		VCryptResponse[] result = (VCryptResponse[]) monitorInt
				.performActionNoFingerprint("TrackerAPI.updateTransactions", executeRequest);
		return (VCryptResponse[]) result;
    }

    /**
     * One of three name-value profile methods that use the VCryptNameValueProfile interceptor and
     * labels starting with NameValueProfileAPI rather than TrackerAPI. extEntityId is a boxed
     * Long, so null is forwarded untouched.
     */
    public NameValueProfile getNameValueProfile(final String entityDefKey, final Long extEntityId, final String clientId) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.getNameValueProfile(entityDefKey, extEntityId, clientId);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("VCryptNameValueProfile");
        NameValueProfile nameValueProfile = (NameValueProfile) monitorInt
                .performActionNoFingerprint("NameValueProfileAPI.getNameValueProfile", executeRequest);
        return nameValueProfile;
    }

    /**
     * The returned profile is whatever the delegate returned. This wrapper does not require it to
     * be the same object as aProfile.
     */
    public NameValueProfile saveNameValueProfile(final NameValueProfile aProfile) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.saveNameValueProfile(aProfile);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("VCryptNameValueProfile");
        NameValueProfile nameValueProfile = (NameValueProfile) monitorInt
                .performActionNoFingerprint("NameValueProfileAPI.save", executeRequest);
        return nameValueProfile;
    }

    /**
     * Reported under NameValueProfileAPI.refresh. The profile reference is forwarded as given.
     */
    public NameValueProfile refreshNameValueProfile(final NameValueProfile aProfile) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.refreshNameValueProfile(aProfile);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("VCryptNameValueProfile");
        NameValueProfile nameValueProfile = (NameValueProfile) monitorInt
                .performActionNoFingerprint("NameValueProfileAPI.refresh", executeRequest);
        return nameValueProfile;
    }

    /**
     * Forwards the challenge grouping string unchanged. This method adds no validation of its own.
     */
    public VCryptResponse resetChallengeCounter(final String requestId, final String challengeGrouping) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.resetChallengeCounter(requestId, challengeGrouping);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        VCryptResponse resetChallengeCounterResp = (VCryptResponse) monitorInt
                .performActionNoFingerprint("TrackerAPI.resetChallengeCounter", executeRequest);
        return resetChallengeCounterResp;
    }

    /**
     * Counterpart to resetChallengeCounter, reported under TrackerAPI.incrementChallengeCounter.
     */
    public VCryptResponse incrementChallengeCounter(final String requestId, final String challengeType) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.incrementChallengeCounter(requestId, challengeType);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        VCryptResponse incrementChallengeCounterResp = (VCryptResponse) monitorInt
                .performActionNoFingerprint("TrackerAPI.incrementChallengeCounter", executeRequest);
        return incrementChallengeCounterResp;
    }    
    
    /**
     * Returns the delegate's raw String. The getOTPCode methods below return a
     * VCryptObjectResponse wrapper instead.
     */
    @Deprecated
    public String generateOTP(final String requestId, final String challengeType, final String appId) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.generateOTP(requestId, challengeType, appId);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        String otpCode = (String) monitorInt
                .performActionNoFingerprint("TrackerAPI.generateOTP", executeRequest);
        return otpCode;
    }
    
    /**
     * canInvalidate is a boxed Boolean, so null is forwarded to the delegate rather than unboxed
     * here.
     */
    public VCryptObjectResponse<String> getOTPCode(final String requestId, final String challengeType, final Boolean canInvalidate) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.getOTPCode(requestId, challengeType, canInvalidate);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        // This cast checks only the raw VCryptObjectResponse type at run time. The String type
        // argument is erased, so a payload of another type would fail later, where the value is
        // read as a String.
        VCryptObjectResponse<String> otpCode = (VCryptObjectResponse<String>) monitorInt
                .performActionNoFingerprint("TrackerAPI.getOTPCode", executeRequest);
        return otpCode;
    }
    
    /**
     * appId comes before challengeType here, and both are Strings. Mixing up the order compiles
     * and sends each value to the other's parameter. Both getOTPCode overloads share the label
     * TrackerAPI.getOTPCode.
     */
    public VCryptObjectResponse<String> getOTPCode(final String requestId, final String appId, final String challengeType, final Boolean canInvalidate) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.getOTPCode(requestId, appId, challengeType, canInvalidate);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        VCryptObjectResponse<String> otpCode = (VCryptObjectResponse<String>) monitorInt
                .performActionNoFingerprint("TrackerAPI.getOTPCode", executeRequest);
        return otpCode;
    }
    
    /**
     * Returns a raw VCryptObjectResponse, so callers get no compile-time payload type.
     */
    public VCryptObjectResponse validateOTPCode(final String requestId, final String challengeType, final String otpCodeToValidate) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.validateOTPCode(requestId, challengeType, otpCodeToValidate);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        // Both validateOTPCode overloads report under the same label string, exactly as spelled
        // here.
        VCryptObjectResponse otpResp = (VCryptObjectResponse) monitorInt
                .performActionNoFingerprint("TrackerAPI.valiateOTPCode", executeRequest);
        return otpResp;
    }
    
    /**
     * As in the four-argument getOTPCode, appId precedes challengeType, and both are Strings.
     */
    public VCryptObjectResponse validateOTPCode(final String requestId, final String appId, final String challengeType, final String otpCodeToValidate) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.validateOTPCode(requestId, appId, challengeType, otpCodeToValidate);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor
                .acquireMonitorInterceptor("TrackerXmlMonitor");
        VCryptObjectResponse otpResp = (VCryptObjectResponse) monitorInt
                .performActionNoFingerprint("TrackerAPI.valiateOTPCode", executeRequest);
        return otpResp;
    }
    
    /**
     * this would create or update the Entities in the Tracker
     *
     * @param entityRequestData the array of entity request objects to process.
     * @param isReplaceEntity   if true, if the entity is already existing, would be completely wiped out,
     *                          and the new entity created. If false, each of the attribute values will
     *                          be upserted/merged into the existing entity
     * @param commitBatchSize   the number of rows in the db this call can update, if this
     *                          is reached, the db transaction would be committed.
     * @param requestId         the unique id for the request, that is used to correlate the request and the response
     * @return return a wrapper object, that contains an array of response objects for each EntityData passed
     */
    public VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]> createOrUpdateEntities(final EntityData[] entityRequestData, final boolean isReplaceEntity, final int commitBatchSize, final String requestId) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.createOrUpdateEntities(entityRequestData, isReplaceEntity, commitBatchSize, requestId);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor.acquireMonitorInterceptor("TrackerXmlMonitor");        
        // Only the outer VCryptObjectResponse type is checked by this cast at run time. The nested
        // response and EntityHeader types are erased and are not verified here.
        return (VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]>) monitorInt.performActionNoFingerprint("TrackerAPI.createOrUpdateEntities", executeRequest);
    }
    
    /**
     * Forwards one EntityData as a lookup key. The result is cast unchecked to
     * VCryptObjectResponse<EntityHeader>, so only the raw wrapper type is checked.
     */
    public VCryptObjectResponse<EntityHeader> searchEntityByKey(final EntityData entityData) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.searchEntityByKey(entityData);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor.acquireMonitorInterceptor("TrackerXmlMonitor");        
        return (VCryptObjectResponse<EntityHeader>) monitorInt.performActionNoFingerprint("TrackerAPI.searchEntityByKey", executeRequest);
    }

    /**
     * cookieList and the data objects are passed to the delegate as the same references. The
     * wrapper copies nothing and checks nothing, so null or empty lists reach the delegate as
     * given.
     */
    public VCryptObjectResponse<CookieSet> createOAAMSession(final String newSessionId, final Date requestTime, final OAAMUserData user, final OAAMIPData ip, final List<OAAMDeviceFingerprintData> cookieList, final OAAMSessionData sessionData) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.createOAAMSession(newSessionId, requestTime, user, ip, cookieList, sessionData);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor.acquireMonitorInterceptor("TrackerXmlMonitor");        
        return (VCryptObjectResponse<CookieSet>) monitorInt.performActionNoFingerprint("TrackerAPI.createOAAMSession", executeRequest);    	
    }
    
    /**
     * Session-data form of updateAuthStatus. It uses the same label as the other four overloads.
     */
    public VCryptResponse updateAuthStatus(final String requestId, final OAAMSessionData sessionData) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.updateAuthStatus(requestId, sessionData);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor.acquireMonitorInterceptor("TrackerXmlMonitor");        
        return (VCryptResponse) monitorInt.performActionNoFingerprint("TrackerAPI.updateAuthStatus", executeRequest);    		
    }        

    /**
     * The request object is forwarded as is. The cast checks only the raw VCryptObjectResponse
     * type, not GetUserDevicesResultData.
     */
    public VCryptObjectResponse<GetUserDevicesResultData> getUserDevices(final GetUserDevicesRequestData request) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.getUserDevices(request);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor.acquireMonitorInterceptor("TrackerXmlMonitor");        
        return (VCryptObjectResponse<GetUserDevicesResultData>) monitorInt.performActionNoFingerprint("TrackerAPI.getUserDevices", executeRequest);    		
    }

    /**
     * devices is handed to the delegate as the same array reference, so the delegate sees any
     * later changes the caller makes to it while the call runs.
     */
    public VCryptResponse setUserDevices(final String userId, final UserDevice[] devices) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptTracker.setUserDevices(userId, devices);
            }
        };

        IMonitorInterceptor monitorInt = MonitorInterceptor.acquireMonitorInterceptor("TrackerXmlMonitor");        
        return (VCryptResponse) monitorInt.performActionNoFingerprint("TrackerAPI.setUserDevices", executeRequest);    		
    }
}
