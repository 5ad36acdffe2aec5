/*
 * Mutable network settings: network starts null, and tags and uris start as immutable empty lists.
 */
package app.support;

import android.net.Network;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class NetworkConfig {

    public Network network;
    public List<String> tags = Collections.emptyList();
    public List<Uri> uris;

    {
        uris = Collections.emptyList();
    }

}
