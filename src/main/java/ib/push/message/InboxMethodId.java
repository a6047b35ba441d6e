/*
 * Lists four inbox service methods, each tagged with an integer wire id. fromWireId maps an id
 * back to its constant and returns null for an unknown id. The constructor stores only its second
 * argument, and getWireId returns that value.
 */
package ib.push.message;

public enum InboxMethodId {
    METHOD_INBOXSERVICE_InboxSvc_GetInboxList(
      1710351384, 1710351384),
    METHOD_INBOXSERVICE_InboxSvc_GetInboxMessage(
      924631877, 924631877),
    METHOD_INBOXSERVICE_InboxSvc_DeleteInboxMessages(
      1067339361, 1067339361),
    METHOD_INBOXSERVICE_InboxSvc_GetInboxCategoryInfo(
      2010652392, 2010652392);

    private static int GET_INBOX_LIST_ID = 1710351384;
    private static int GET_INBOX_MESSAGE_ID = 924631877;
    private static int DELETE_INBOX_MESSAGES_ID = 1067339361;
    private static int GET_INBOX_CATEGORY_INFO_ID = 2010652392;

    private int index;

    private int getWireId() { return wireId; }

    /**
     * For example, 924631877 yields METHOD_INBOXSERVICE_InboxSvc_GetInboxMessage, and 0 yields
     * null.
     */
    private static InboxMethodId fromWireId(int wireId) {
        switch (wireId) {
            case 1710351384: return METHOD_INBOXSERVICE_InboxSvc_GetInboxList;
            case 924631877: return METHOD_INBOXSERVICE_InboxSvc_GetInboxMessage;
            case 1067339361: return METHOD_INBOXSERVICE_InboxSvc_DeleteInboxMessages;
            case 2010652392: return METHOD_INBOXSERVICE_InboxSvc_GetInboxCategoryInfo;
            default: return null;
        }
    }

    private final int wireId;

    private InboxMethodId(final int index, final int wireId) {
        this.wireId = wireId;
    }
}
