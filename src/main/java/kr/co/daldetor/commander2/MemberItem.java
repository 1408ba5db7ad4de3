/*
 * Plain data holder for one member; string fields default to empty, assets to null.
 */
package kr.co.daldetor.commander2;

import com.google.android.gms.wearable.Asset;

public class MemberItem {

    public String id = "", name = "", badge = "";
    public Asset assetImg = null, assetAudio = null;

    public MemberItem() {
        super();
    }
}
