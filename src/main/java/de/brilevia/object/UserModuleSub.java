package de.brilevia.object;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The Class UserModuleSub.
 */
public class UserModuleSub
{
    
    /** If the customerUser has this module subscription. */
    private boolean customerUserHasModuleSub;
    
    /**
     * Returns true if the customerUser has this module subscription.
     * @return the customerUserHasModuleSub
     */
    public boolean customerUserHasModuleSub() {
        // Holds false until setCustomerUserHasModuleSub is called, so an object that was never set
        // reads as having no subscription.
        return customerUserHasModuleSub;
    }
    
    /**
     * Set if the customerUser has this module subscription.
     * @param customerUserHasModuleSub
     *            the customerUserHasModuleSub to set
     */
    public void setCustomerUserHasModuleSub(boolean customerUserHasModuleSub) {
        this.customerUserHasModuleSub = customerUserHasModuleSub;
    }
    
    /** The module sub id. */
    private int moduleSubId;
    
    /**
     * Gets the module sub id.
     * 
     * @return the module sub id
     */
    public int getModuleSubId()
    {
        return moduleSubId;
    }
    
    /**
     * Sets the module sub id.
     * 
     * @param moduleSubId
     *            the new module sub id
     */
    public void setModuleSubId(int moduleSubId)
    {
        this.moduleSubId = moduleSubId;
    }
    
    /** The description. */
    private String desc;
    
    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDesc()
    {
        return desc;
    }
    
    /**
     * Sets the description.
     * 
     * @param desc
     *            the new description
     */
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    /** The max function calls. */
    private int maxFunctionCalls;
    
    /**
     * Gets the max function calls.
     * 
     * @return the max function calls
     */
    public int getMaxFunctionCalls()
    {
        // Holds 0 until set. Nothing here checks that the value is non-negative.
        return maxFunctionCalls;
    }
    
    /**
     * Sets the max function calls.
     * 
     * @param maxFunctionCalls
     *            the new max function calls
     */
    public void setMaxFunctionCalls(int maxFunctionCalls)
    {
        this.maxFunctionCalls = maxFunctionCalls;
    }
    
    /** The last function call reset. */
    private Date lastFunctionCallReset;
    
    /**
     * Gets the last function call reset.
     * 
     * @return the last function call reset
     */
    public Date getLastFunctionCallReset()
    {
        // Returns the stored Date object itself. Date is mutable, so changing it in place changes
        // this subscription. Null until set.
        return lastFunctionCallReset;
    }
    
    /**
     * Sets the last function call reset.
     * 
     * @param lastFunctionCallReset
     *            the new last function call reset
     */
    public void setLastFunctionCallReset(Date lastFunctionCallReset)
    {
        // The passed Date is kept as given, not copied. The demo and full period setters below
        // behave the same way.
        this.lastFunctionCallReset = lastFunctionCallReset;
    }
    
    /** The demo from. */
    private Date demoFrom;
    
    /**
     * Gets the demo from.
     * 
     * @return the demo from
     */
    public Date getDemoFrom()
    {
        return demoFrom;
    }
    
    /**
     * Sets the demo from.
     * 
     * @param demoFrom
     *            the new demo from
     */
    public void setDemoFrom(Date demoFrom)
    {
        this.demoFrom = demoFrom;
    }
    
    /** The demo to. */
    private Date demoTo;
    
    /**
     * Gets the demo to.
     * 
     * @return the demo to
     */
    public Date getDemoTo()
    {
        return demoTo;
    }
    
    /**
     * Sets the demo to.
     * 
     * @param demoTo
     *            the new demo to
     */
    public void setDemoTo(Date demoTo)
    {
        this.demoTo = demoTo;
    }
    
    /** The full from. */
    private Date fullFrom;
    
    /**
     * Gets the full from.
     * 
     * @return the full from
     */
    public Date getFullFrom()
    {
        return fullFrom;
    }
    
    /**
     * Sets the full from.
     * 
     * @param fullFrom
     *            the new full from
     */
    public void setFullFrom(Date fullFrom)
    {
        this.fullFrom = fullFrom;
    }
    
    /** The full to. */
    private Date fullTo;
    
    /**
     * Gets the full to.
     * 
     * @return the full to
     */
    public Date getFullTo()
    {
        return fullTo;
    }
    
    /**
     * Sets the full to.
     * 
     * @param fullTo
     *            the new full to
     */
    public void setFullTo(Date fullTo)
    {
        this.fullTo = fullTo;
    }
    
    /** The add ons. */
    private List<UserAddOn> addOns;
    
    /**
     * Gets the add ons.
     * 
     * @return the add ons
     */
    public List<UserAddOn> getAddOns()
    {
        // Returns the list held here, not a copy, so edits by the caller change this object. Null
        // until setAddOns is called.
        return addOns;
    }
    
    /**
     * Sets the add ons.
     * 
     * @param addOns
     *            the new add ons
     */
    public void setAddOns(List<UserAddOn> addOns)
    {
        this.addOns = addOns;
    }
    
    /** The keys. */
    private LinkedHashMap<Integer, KeyValue> keys;
    
    /**
     * Gets the keys.
     * 
     * @return the keys
     */
    public LinkedHashMap<Integer, KeyValue> getKeys()
    {
        // LinkedHashMap iterates in insertion order, so callers see the keys in the order they
        // were put in. The map itself is returned. Null until set.
        return keys;
    }
    
    /**
     * Sets the keys.
     * 
     * @param keys
     *            the keys
     */
    public void setKeys(LinkedHashMap<Integer, KeyValue> keys)
    {
        this.keys = keys;
    }
    
}
