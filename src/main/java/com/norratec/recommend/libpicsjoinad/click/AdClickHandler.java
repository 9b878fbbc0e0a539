package com.norratec.recommend.libpicsjoinad.click;

/**
 * Performs the action of one kind of ad click on the ad's target (a URL).
 */
public interface AdClickHandler {

    void handle(String target);
}
