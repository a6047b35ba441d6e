/*
 * Declares a single route method constant whose wire id is 2123402765. The constructor ignores all
 * three arguments and stores that literal, and fromWireId returns the constant only for that id
 * and null for any other.
 */
package ib.push.message;

public enum PushRouteMethodId {
    METHOD_IPNSACCOUNTSERVICE_IpnsRouteSvc_PushClientRoute(
      /* index = */ 0, /* wireId = */ 2123402765, 2123402765);
    private static int PUSH_CLIENT_ROUTE_ID = 2123402765;

    private int index;

    private int getWireId() { return wireId; }

    private static PushRouteMethodId fromWireId(int wireId) {
        switch (wireId) {
            case 2123402765: return METHOD_IPNSACCOUNTSERVICE_IpnsRouteSvc_PushClientRoute;
            default: return null;
        }
    }

    private final int wireId;

    private PushRouteMethodId(final int index, final int wireId, final int wireId2) {
        this.wireId = 2123402765;
    }
}
