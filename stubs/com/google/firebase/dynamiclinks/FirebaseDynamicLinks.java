// Stand-in for Firebase Dynamic Links (firebase-dynamic-links, not served): a small working
// replacement. A built link carries its target in its "link" query parameter, and resolving a
// link reads that parameter back.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * @return a task whose result is the link's data, or null if the Uri is no dynamic link
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLinkUri) {
        String link = dynamicLinkUri.isHierarchical() ? dynamicLinkUri.getQueryParameter("link") : null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
