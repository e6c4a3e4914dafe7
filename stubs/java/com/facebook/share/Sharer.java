// Stand-in for the Facebook SDK (outside code): the result of a share or message dialog.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
