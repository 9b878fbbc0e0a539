/*
 * Turns a click on an ad into an action. AdClickRouter picks a handler from the ad, and that
 * handler receives only the ad's target string. A null ad, or no handler, means nothing happens.
 */
package com.norratec.recommend.libpicsjoinad;

import com.norratec.recommend.libpicsjoinad.bean.NorratecAd;
import com.norratec.recommend.libpicsjoinad.click.AdClickHandler;
import com.norratec.recommend.libpicsjoinad.click.AdClickRouter;

public class AdActionDispatcher {
    public static void dispatch(NorratecAd ad /*操作会基于广告的信息而执行*/) {
        if (ad == null) {
            return;
        }

        AdClickHandler obj = AdClickRouter.resolve(ad);
        if (obj != null) {
            obj.handle(ad.getAdTarget());
        }
    }
}
