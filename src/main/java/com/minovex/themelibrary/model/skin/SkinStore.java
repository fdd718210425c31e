/*
 * Keeps a total and a list of skins, and merges another store's skins into this one.
 */
package com.minovex.themelibrary.model.skin;

import java.util.List;

public class SkinStore {

    private int total;
    private List<Skin> themeList;


    public int getTotal() {
        return total;
    }

    public List<Skin> getThemeList() {
        return themeList;
    }



    /**
     * Appends in order and keeps duplicates. A null store or a null list is skipped. This store's
     * own list must already be non-null.
     */
    public void merge(SkinStore result){
        if (result==null ||result.themeList ==null){
            return;
        }
        themeList.addAll(result.themeList);
    }

}
