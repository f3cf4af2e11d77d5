// Stand-in for the Facebook SDK's game request content (a social service, not served).
package com.facebook.share.model;

/**
 * Carries only title, message, object id and action type; the SDK's content also holds recipients,
 * data and filters.
 */
public final class GameRequestContent {
    public enum ActionType { SEND, ASKFOR, TURN }

    private final String title;
    private final String message;
    private final String objectId;
    private final ActionType actionType;

    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        objectId = b.objectId;
        actionType = b.actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getObjectId() {
        return objectId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public static final class Builder {
        private String title;
        private String message;
        private String objectId;
        private ActionType actionType;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
