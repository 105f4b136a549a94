/*
 * Holds one application ad block: its id, name, rate and show limit fixed at construction, plus
 * prior and generic supplier lists filled in later through package-level setters.
 */
package com.renronor.ads.core.config;

import java.util.List;

public class AppBlockConfig
{
    private String blockId;
    private String blockName;
    private float rate;
    private List<SupplierBlockInfo> mPriorBlockList;
    private List<SupplierBlockInfo> mGenericBlockList;
    private boolean priority = false;
    private int showLimit;
    private int index;
    private int weight;

    /**
     * Package-private, so only classes in this package can build one; both supplier lists stay
     * null until set.
     */
    AppBlockConfig(String blockId, String blockName, float rate, int showLimit)
    {
        this.blockId = blockId;
        this.blockName = blockName;
        this.rate = rate;
        this.showLimit = showLimit;
    }

    public String getBlockId()
    {
        return blockId;
    }

    public String getBlockName()
    {
        return blockName;
    }

    public List<SupplierBlockInfo> getGenericBlockList()
    {
        return mGenericBlockList;
    }

    public List<SupplierBlockInfo> getPriorBlockList()
    {
        return mPriorBlockList;
    }

    public boolean getPriority()
    {
        return priority;
    }

    public float getRate()
    {
        return rate;
    }

    public int getShowLimit()
    {
        return showLimit;
    }

    void setGenericBlockList(List<SupplierBlockInfo> genericBlockList)
    {
        mGenericBlockList = genericBlockList;
    }

    void setPriorBlockList(List<SupplierBlockInfo> list)
    {
        mPriorBlockList = list;
        // priority becomes true when a non-empty prior list is set, and a later null or empty list
        // does not reset it.
        if ((list != null) && (list.size() > 0))
            priority = true;
    }
}
