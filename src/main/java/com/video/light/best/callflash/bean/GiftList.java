/*
 * Collects gift beans under a category label: the list is created in the constructor, nulls are
 * dropped on add, and getGifts hands out that same live list rather than a copy.
 */
package com.video.light.best.callflash.bean;

import java.util.ArrayList;
import java.util.List;

public class GiftList {
    private String category = "";
    private List<GiftBean> gifts;

    public GiftList() {
        this.gifts = new ArrayList<>();
    }

    public void addGift(GiftBean gift) {
        if (null != gift) {
            gifts.add(gift);
        }
    }

    public void clearGifts() {
        if (null !=  gifts) {
            gifts.clear();
        }
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setCategory(String category) {
        this.category = (null == category) ? "" : category;
    }
}
