// Stand-in for the Parse SDK's installation (the game's server, not served): one per install.
package com.parse;

import java.util.UUID;

public class ParseInstallation extends ParseObject {
    private static ParseInstallation current;
    private final String installationId = UUID.randomUUID().toString();

    private ParseInstallation() {
        super("_Installation");
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
