// Stand-in for the AnyThink ad SDK's com.anythink.core.api.ATAdInfo (an ad service, not served):
// the description of a shown ad; the stand-in never shows one, so callers only see it as a parameter type.
package com.anythink.core.api;

public class ATAdInfo {
}
