/*
 * Lists three registration methods, each carrying an integer code. fromWireValue maps a code back
 * to its constant.
 */
package ib.push.message;

public enum RegistMethod{
	
	//客户端注册
	METHOD_IPNSACCOUNTSERVICE_RegistSvc_PushClientRegist(2136215682,2136215682),
	//支持推送的客户端注册
	METHOD_IPNSACCOUNTSERVICE_RegistSvc_PushEnabledAppRegist(1395340840,1395340840),
	//支持推送的客户端注销
	METHOD_IPNSACCOUNTSERVICE_RegistSvc_PushEnabledAppDeregist(1047450162,1047450162),
	
	;
	
	private static int clientRegistCode = 2136215682;
	private static int pushEnabledRegistCode = 1395340840;
	private static int pushEnabledDeregistCode = 1047450162;
	
	/**
	 * Only methodCode is stored, and in every constant both arguments are equal.
	 */
	private RegistMethod(int k,int methodCode){
		this.wireValue = methodCode;
	}
	
	private int getWireValue() { 
	    return wireValue;
	}

    /**
     * Any code not listed yields null, which callers must handle.
     */
    private static RegistMethod fromWireValue(int value) {
        switch (value) {
	        case 2136215682: return METHOD_IPNSACCOUNTSERVICE_RegistSvc_PushClientRegist;
	        case 1395340840: return METHOD_IPNSACCOUNTSERVICE_RegistSvc_PushEnabledAppRegist;
	        case 1047450162: return METHOD_IPNSACCOUNTSERVICE_RegistSvc_PushEnabledAppDeregist;
            default: return null;
       }
    }
    private final int wireValue;
	private int cachedSize;
}
