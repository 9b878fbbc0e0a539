// Stand-in for the AnyThink ad SDK's com.anythink.core.api.ATAdInfo (an ad service, not served):
// the shown ad's description; the stand-in never shows an ad, so it only carries the placement id.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + placementId + "}";
    }
}
