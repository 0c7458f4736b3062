/*
 * Points the inherited sticker design list at the product code smarttok_s1 and changes nothing
 * else.
 */
package fenralix.app.sticker.smattok;

import fenralix.app.sticker.StickerDesignSelectActivity;

/**
 * The smart-tok designs.
 */
public class SmarttokDesignSelectActivity extends StickerDesignSelectActivity {

    @Override
    protected String product() {
        return "smarttok_s1";
    }
}
