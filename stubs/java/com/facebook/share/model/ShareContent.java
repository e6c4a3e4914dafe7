// Stand-in for the Facebook SDK (outside code): what a share or message dialog shares.
package com.facebook.share.model;

import java.util.List;

public abstract class ShareContent {
    private final List<String> peopleIds;

    protected ShareContent(Builder<?> builder) {
        peopleIds = builder.peopleIds;
    }

    public abstract static class Builder<B extends Builder<B>> {
        private List<String> peopleIds;

        /** The friends tagged in the share. */
        @SuppressWarnings("unchecked")
        public B setPeopleIds(List<String> peopleIds) {
            this.peopleIds = peopleIds;
            return (B) this;
        }
    }
}
