// Stand-in for Google App Indexing (play-services-appindexing), which can't be had here: something the user did with a page.
package com.google.android.gms.appindexing;

/**
 * An action of a schema.org type on a page, with a status.
 */
public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String status;

    Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", object=" + object + ", status=" + status + "}";
    }

    public static final class Builder {

        private final String type;
        private Thing object;
        private String status;

        public Builder(String actionType) {
            this.type = actionType;
        }

        public Builder setObject(Thing thing) {
            this.object = thing;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.status = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, status);
        }
    }
}
